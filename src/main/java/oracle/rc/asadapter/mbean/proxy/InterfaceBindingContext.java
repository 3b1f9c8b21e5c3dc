package oracle.rc.asadapter.mbean.proxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

/**
 * Collects the interfaces that ProxyInfo binds to one MBean, and gives the MBean's name and the
 * factory's connection to whoever needs them: ProxyInfo while binding, the invocation handler
 * afterwards.
 */
public class InterfaceBindingContext
{
  final ObjectName name_;
  final MBeanProxyFactory factory_;
  final NameBindingContext nameContext_;
  final List<Class> interfaces_;

  InterfaceBindingContext(ObjectName name, NameBindingContext nameContext)
  {
    this(name, nameContext.getMBeanProxyFactory(), nameContext, null);
  }

  /**
   * @param nameContext the context in which the name was found, or null when it was given
   * @param interfaces the list to collect into, or null for a new one
   */
  InterfaceBindingContext(ObjectName name, MBeanProxyFactory factory,
                          NameBindingContext nameContext, List<Class> interfaces)
  {
    name_ = name;
    factory_ = factory;
    nameContext_ = nameContext;
    interfaces_ = (interfaces == null) ? new ArrayList<Class>() : interfaces;
  }

  public ObjectName getObjectName()
  {
    return name_;
  }

  public NameBindingContext getNameBindingContext()
  {
    return nameContext_;
  }

  public MBeanProxyFactory getMBeanProxyFactory()
  {
    return factory_;
  }

  /**
   * Goes through the factory, so the factory marks its connection for later release.
   */
  public MBeanServerConnection getMBeanServerConnection()
  {
    return factory_.getConnection();
  }

  /**
   * An interface added twice is kept once.
   */
  public void addInterface(Class intf)
  {
    if (!interfaces_.contains(intf))
      interfaces_.add(intf);
  }

  public int getInterfacesCount()
  {
    return interfaces_.size();
  }

  public Iterator<Class> getInterfaces()
  {
    return interfaces_.iterator();
  }
}
