package oracle.jdeveloper.rcasadapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.directory.Attributes;
import javax.naming.spi.DirObjectFactory;
import javax.naming.spi.InitialContextFactory;

import oracle.adf.rc.EnvironmentConstants;
import oracle.adfinternal.rc.cache.Cache;
import oracle.adfinternal.rc.cache.Cacheable;

/**
 * JNDI entry point for the adapter. Initial contexts come from the delegate, and objects are built
 * from References. The Cache side holds nothing, and lookup always misses.
 */
public class AppServerInitialContextFactory<T extends Cacheable>
  implements InitialContextFactory, DirObjectFactory, 
             EnvironmentConstants, Cache<T>
  {
  private final static String SOURCE_CLASS =
    AppServerInitialContextFactory.class.getName();
	
  private final static String GET_INITIAL_CONTEXT = "getInitialContext()";
  private HashMap _initialContexts;
  
  private oracle.rc.asadapter.context.InitialContextFactory _delegate;

  public AppServerInitialContextFactory() 
  {
    _delegate = new oracle.rc.asadapter.context.InitialContextFactory();
    _initialContexts = new HashMap();
  }
  
  /**
   * Method from the InitialContextFactory interface; delegates to the
   * adapter's own initial context factory.
   * @param env The environment variables for the context.
   * @return Context The initial context for the environment.
   */
  public Context getInitialContext(Hashtable env) throws NamingException
    {
			return _delegate.getInitialContext(env);
    }
                                                
  public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable env) throws Exception
    {
    return getObjectInstance(obj, name, nameCtx, env, null);
    }

                                                
	public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable env, Attributes attrs) throws Exception
		{
		// Returning null for anything but a Reference lets JNDI try other object factories.
		if(!(obj instanceof Reference))
			{
			return null;
			}
			
		Reference ref = (Reference)obj;
		
		// Every Reference yields a new provider, which carries the Reference's addresses.
		return new AppServerProvider(ref);
		}


  /**
  * Looks up a cached object by its <i>cacheKey</i>. This factory
  * does not cache objects, so <b>NULL</b> is always returned.
  * 
  * @return T Always <b>NULL</b>.
  */
  public T lookup(String cacheKey)
    {
    return null;
    }
  

  /**
  * Does nothing; this factory does not cache objects.
  * @param obj The cacheble object.
  */
  public void add(T obj)
    {
    
    }
  


  /**
   * Does nothing; this factory does not cache objects.
   *
   * @param entry The specified entry to remove.
   *
   * @return T Always <b>NULL</b>.
   */
  public T remove(T entry)
    {
    return null;
    }


  /**
   * Removes the object with the corresponding cache key from the cache. 
   * The removed object (if any) is returned.
   *
   * @param cacheKey The cacheKey of the entry to remove.
   *
   * @return T The removed object.
   */
  public T remove(String cacheKey)
    {
    // Since lookup always returns null, this always returns null without removing anything.
    T existing = lookup(cacheKey);
		
    if(existing != null)
      {
      remove(existing);
      }

    return existing;
    }


  /**
   * Does nothing; this factory does not cache objects.
   * 
   * @param entry The new instance of the cache entry. 
   *
   * @return T Always <b>NULL</b>.
   */
  public T replace(T entry)
    {
    return null;
    }
  
  /**
  * Clears all elements from the cache.
  */
  public void clear()
    {
    // No method here adds to this map, so clear, size and values act on an empty map: size is 0
    // and values is empty.
    _initialContexts.clear();
    }
  
  /**
  * Checks if an object with the same cacheKey as <i>entry</i>
  * is amongst the objects in this cache.
  * 
  * @param entry The object to search the cache for.
  * 
  * @return boolean <b>TRUE</b> if an object with the cacheKey of
  * <i>entry</i> is amongst the elements in this Cache.
  */
  public boolean exists(T entry)
    {
    // entry must be non-null because its key is read first. The lookup always misses, so the
    // result is false.
    return exists(entry.getCacheKey());
    }
  
  /**
  * Checks if an existing object with a cacheKey equal to the given one is
  * amongst the elements in the cache.
  * 
  * @param cacheKey The cacheKey of the object to look for in the cache.
  * 
  * @return boolean <b>TRUE</b> if <i>cacheKey</i> is amongst the elements
  * in this Cache. 
  */
  public boolean exists(String cacheKey)
    {
    T existing = lookup(cacheKey);
    if(existing == null)
      return false;
    else
      return true;
    }

  /**
  * Checks if an object with the same cacheKey as <i>entry</i>
  * is amongst the objects in this cache.
  * 
  * @param entry The object to search the cache for.
  * 
  * @return boolean <b>TRUE</b> if an object with the cacheKey of
  * <i>entry</i> is amongst the elements in this Cache.
  */
  public boolean contains(T entry)
    {
    return exists(entry);
    }


  /**
  * Checks if an existing object with a cacheKey equal to the given one is
  * amongst the elements in the cache.
  * 
  * @param cacheKey The cacheKey of the object to look for in the cache.
  * 
  * @return boolean <b>TRUE</b> if <i>cacheKey</i> is amongst the elements
  * in this Cache. 
  */
  public boolean containsKey(String cacheKey)
    {
      return exists(cacheKey);
    }


  /**
   * Returns the number of elements in the cache.
   *
   * @return int The number of elements in the cache.
   */
  public int size()
    {
    return _initialContexts.size();
    }


  /**
  * Returns the current set of values in the cache.
  * @return Collection A copy of the current collection
  * of values in the cache.
  */
  public Collection<T> values()
    {
    // Returns a fresh list; changing it does not touch the map.
    return new ArrayList<T>(_initialContexts.values());
    }
}
