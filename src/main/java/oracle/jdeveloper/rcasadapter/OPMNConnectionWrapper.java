package oracle.jdeveloper.rcasadapter;

import javax.naming.Reference;

/**
 * The connection wrapper of the IAS_OPMN, Oracle_AS_10g and IAS_OPMN11 connection types. It opens its presentations as
 * J2EEConnectionWrapper does, from the connection's addresses.
 */
public class OPMNConnectionWrapper extends J2EEConnectionWrapper
{
  public OPMNConnectionWrapper(Reference ref)
  {
    super(ref);
  }
}
