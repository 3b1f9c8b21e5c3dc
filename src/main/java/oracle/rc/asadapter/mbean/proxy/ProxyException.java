package oracle.rc.asadapter.mbean.proxy;

/**
 * Unchecked base of the proxy library's errors.
 */
public class ProxyException extends RuntimeException
{
  public ProxyException(String msg)
  {
    super(msg);
  }

  public ProxyException(String msg, Throwable cause)
  {
    super(msg, cause);
  }

  public ProxyException(Throwable cause)
  {
    super(cause);
  }
}
