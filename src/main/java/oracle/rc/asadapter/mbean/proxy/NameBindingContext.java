/*
 * Gives ProxyInfo its factory; fetching a connection through it goes via the factory, which marks
 * the connection taken.
 */
package oracle.rc.asadapter.mbean.proxy;

import javax.management.MBeanServerConnection;

public class NameBindingContext
{
  final MBeanProxyFactory factory_;
  
  NameBindingContext(MBeanProxyFactory factory)
  {
    factory_ = factory;
  }
  
  public MBeanProxyFactory getMBeanProxyFactory()
  {
    return factory_;
  }

  public MBeanServerConnection getMBeanServerConnection()
  {
    return factory_.getConnection();
  }
}
