package oracle.rc.asadapter.mbean.proxy;

import javax.management.ObjectName;

public interface ProxyInfo
{
  /**
   * The factory ignores getInterface's boolean and fails only when no interfaces were added.
   */
  public ObjectName getMBeanName(Class intf, NameBindingContext context);
  
  /**
   * Adds the interfaces of the named MBean to the binding context.
   * 
   * @param name MBean name
   * @param context MBean binding context
   */
  public boolean getInterface(ObjectName name, InterfaceBindingContext context);
}
