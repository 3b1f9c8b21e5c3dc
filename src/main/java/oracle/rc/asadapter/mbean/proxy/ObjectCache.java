package oracle.rc.asadapter.mbean.proxy;

import javax.management.ObjectName;

public interface ObjectCache
{
  /**
   * Gets object cache by MBean name.
   * 
   * @return the cached object or <code>null</code> if not found.
   */
  public Object get(ObjectName name);

  /**
   * Adds object cache to the factory object pool.
   */
  public void put(ObjectName name, Object proxy);
  
  /**
   * After clearing, every lookup builds and caches a new proxy.
   */
  public void clear();
}
