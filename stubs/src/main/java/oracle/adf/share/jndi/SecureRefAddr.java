// Stand-in for the host's SecureRefAddr: an address of type "secure" that keeps a named secret,
// such as a connection's password, apart from the plain addresses.
package oracle.adf.share.jndi;

import javax.naming.RefAddr;

public class SecureRefAddr extends RefAddr
{
  private final String _name;
  private final String _value;

  public SecureRefAddr(String name, String value)
  {
    super("secure");
    _name = name;
    _value = value;
  }

  public String getName()
  {
    return _name;
  }

  public String getValue()
  {
    return _value;
  }

  public Object getContent()
  {
    return _value;
  }
}
