package oracle.rc.asadapter.mbean.proxy;

/**
 * No interface could be bound to an MBean, so no proxy can be made for it.
 */
public class BindingException extends ProxyException
{
  public BindingException(String msg)
  {
    super(msg);
  }
}
