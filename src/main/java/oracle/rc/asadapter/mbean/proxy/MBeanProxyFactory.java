/*
 * Hands out JMX proxies for MBeans, found by ObjectName or by an interface that ProxyInfo maps to
 * a name. Each proxy is a java.lang.reflect.Proxy over an MBeanInvocationHandler, kept in an
 * ObjectCache by name so later requests reuse it. The factory also tracks whether it has taken a
 * connection for its Session, so that switching provider or session first releases that
 * connection.
 */
package oracle.rc.asadapter.mbean.proxy;

import java.lang.reflect.Proxy;
import java.util.Iterator;
import java.util.WeakHashMap;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

public class MBeanProxyFactory
{
  private ProxyInfo proxyInfo_;
  private ConnectionProvider<MBeanServerConnection> connProvider_;
  /**
   * The default cache holds keys weakly, so an entry drops once no other code keeps its
   * ObjectName.
   */
  private ObjectCache cache_ = new ObjectCache()
  {
    WeakHashMap<ObjectName, Object> impl_ = new WeakHashMap<ObjectName, Object>();
    
    public Object get(ObjectName name)
    {
      return impl_.get(name);
    }
    public void put(ObjectName name, Object proxy)
    {
      impl_.put(name, proxy);
    }
    public void clear()
    {
      impl_.clear();
    }
  };
  private Session session_ = new Session() {};
  /**
   * Set by getConnection, so a later provider or session change knows a connection may need
   * releasing.
   */
  private boolean connProviderDirty_ = false;
  /**
   * Cleared by setSession, after which the setters never release the session supplied from
   * outside.
   */
  private boolean sessionOwner_ = true;

  public static MBeanProxyFactory newInstance()
  {
    return new MBeanProxyFactory();
  }

  public void setProxyInfo(ProxyInfo proxyInfo)
  {
    proxyInfo_ = proxyInfo;
  }

  public void setConnectionProvider(ConnectionProvider<MBeanServerConnection> connProvider)
  {
    // The old provider is asked to release before it is replaced, since it handed out the
    // connection.
    if (connProviderDirty_ && sessionOwner_)
    {
      connProvider_.releaseConnection(session_);
      connProviderDirty_ = false;
    }
    connProvider_ = connProvider;
  }
  
  ConnectionProvider<MBeanServerConnection> getConnectionProvider()
  {
    return connProvider_;
  }

  public MBeanServerConnection getConnection()
  {
    connProviderDirty_ = true;
    return connProvider_.getConnection(session_);
  }

  public void setCache(ObjectCache cache)
  {
    cache_ = cache;
  }

  public ObjectCache getCache()
  {
    return cache_;
  }
  
  public void clearCache()
  {
    cache_.clear();
  }

  public void setSession(Session session)
  {
    if (session == null)
      throw new IllegalArgumentException("Session is null");
    if (connProviderDirty_ && sessionOwner_)
    {
      connProvider_.releaseConnection(session_);
      connProviderDirty_ = false;
    }
    sessionOwner_ = false;
    session_ = session;
  }

  public Session getSession()
  {
    return session_;
  }

  public void release()
  {
    connProvider_.releaseConnection(session_);
  }
  
  public <T> T findOrCreate(Class<T> intf)
  {
    assert proxyInfo_ != null;
    // Lets ProxyInfo reach this factory's connection while it resolves the MBean name.
    NameBindingContext nbc = new NameBindingContext(this);
    ObjectName name = proxyInfo_.getMBeanName(intf, nbc);
    return findOrCreate(name, intf, new InterfaceBindingContext(name, nbc));
  }

  public Object findOrCreate(ObjectName name)
  {
    return findOrCreate(name, null);
  }

  public <T> T findOrCreate(ObjectName name, Class<T> intf)
  {
    return findOrCreate(name, intf, new InterfaceBindingContext(name, this, null, null));
  }

  <T> T findOrCreate(ObjectName name, Class<T> intf, InterfaceBindingContext ibc)
  {
    assert cache_ != null;
    // Lookup and creation share the cache object's lock, so threads using one cache don't build
    // two proxies for a name.
    synchronized (cache_)
    {
      Object proxy = cache_.get(name);
      // A cached proxy is reused when no interface is asked for or it already implements the one
      // requested; otherwise a new proxy replaces it.
      if (proxy != null && intf == null)
        return (T) proxy;
      else if (proxy != null && intf != null
          && intf.isAssignableFrom(proxy.getClass()))
        return (T) proxy;
      else
      {
        proxyInfo_.getInterface(name, ibc);
        Class[] defaultIntfs = new Class[ibc.getInterfacesCount()];
        if (ibc.getInterfacesCount() == 0)
          throw new BindingException("No interface defined for '" + name + "'");
        else
        {
          Iterator<Class> iter = ibc.getInterfaces();
          // Fills from the end, reversing iteration order: interfaces yielded as A then B give {B,
          // A}.
          for (int i = defaultIntfs.length - 1; i >= 0; i--)
            defaultIntfs[i] = iter.next();
        }
        proxy = createAndCache(name, defaultIntfs, ibc);
        return (T) proxy;
      }
    }
  }

  private Object createAndCache(ObjectName name, Class[] intfs,
      InterfaceBindingContext context)
  {
    if (name == null)
      throw new UnsupportedOperationException();
    // Create and cache proxy here
    MBeanInvocationHandler handler = new MBeanInvocationHandler(name, context);
    // Defined in this class's loader, so every interface must be visible to it.
    Object o = Proxy.newProxyInstance(this.getClass().getClassLoader(), intfs,
        handler);
    cache(name, o);
    return o;
  }

  private void cache(ObjectName name, Object proxy)
  {
    cache_.put(name, proxy);
  }

}
