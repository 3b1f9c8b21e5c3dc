package oracle.jdeveloper.rcasadapter;

import javax.naming.Reference;

/**
 * The connection wrapper of the IAS_MAS connection types. It opens its presentations as
 * J2EEConnectionWrapper does, from the connection's addresses.
 */
public class MASConnectionWrapper extends J2EEConnectionWrapper
{
  public MASConnectionWrapper(Reference ref)
  {
    super(ref);
  }
}
