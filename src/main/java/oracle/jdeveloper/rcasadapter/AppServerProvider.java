package oracle.jdeveloper.rcasadapter;

import javax.naming.Reference;

/**
 * The connection object that the host gets for a stored connection. Its Reference carries the
 * connection's addresses (ConnectionType, host, ports, user, password, ...), which the contexts
 * read.
 */
public class AppServerProvider
{
  private Reference _ref;

  public AppServerProvider(Reference ref)
  {
    _ref = ref;
  }

  public Reference getReference()
  {
    return _ref;
  }
}
