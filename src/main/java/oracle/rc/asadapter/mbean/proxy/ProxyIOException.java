/*
 * ProxyException for I/O failures, with the same message and cause constructors.
 */
package oracle.rc.asadapter.mbean.proxy;

public class ProxyIOException extends ProxyException
{
  public ProxyIOException(String msg)
  {
    super(msg);
  }

  public ProxyIOException(String msg, Throwable cause)
  {
    super(msg, cause);
  }

  public ProxyIOException(Throwable cause)
  {
    super(cause);
  }
}
