package oracle.jdeveloper.rcasadapter;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.swing.Icon;

import oracle.adf.rc.core.CatalogReference;
import oracle.adf.rc.core.RepositoryReference;

/**
 * Abstract base class for contexts that browse catalog that is backed by an 
 * application server instance.
 */
public abstract class AppServerContext extends AbstractCatalogContextImpl
	{
  /**
   * Constructor which accepts the required parameters.
   * @param provider The AppServerProvider creating this context.
   * @param reposRef RepositoryReference The RepositoryReference from the 
   * AppServerProvider to this context.
   * @param catalogRef CatalogReference The CatalogReference from 
   * AppServerProvider to this context.
   * @param env The environment variables of this context.
   */
	public AppServerContext(AppServerProvider provider, 
                          RepositoryReference reposRef, 
                          CatalogReference catalogRef, 
                          Hashtable env)
		{
		super( reposRef, catalogRef, env );
    _asProvider = provider;
		}

	public RepositoryReference getRepositoryReference() throws NamingException
		{
    return _baseReposRef;
		}

	public String getLongLabel()
		{
    return getShortLabel();
		}
		
	public String getShortLabel()
		{
		try
			{
			// The label is the provider ID from the environment. A NamingException gives an empty
			// label instead of propagating.
			return (String)lookupInEnvironment("oracle.adf.rc.providerId");
			}
		catch(NamingException ex)
			{
			return "";
			}
		}

	public Icon getIcon()
		{
		return null;
		}
		

	public void close() throws NamingException
		{
		}

	public Attributes getAttributes(Name name, String[] attrIds) throws NamingException
		{
		Attributes attrs = new BasicAttributes();
		int i;
		// A null ID list means all attributes.
		if(attrIds==null)
			{
			attrIds = ALL_ATTRIBUTES;
			}
		// The empty name is this context itself. Only Title, SourceIdentifier and Identifier can
		// be filled, all from the catalog namespace. Other IDs, or a missing namespace, add
		// nothing.
		if(name.isEmpty() )
			{
			// Populate attributes that are readily available from the Environment variables 
			for(i=0;i<attrIds.length;i++)
				{
				String id = attrIds[i];
				String value = null;
				if("Title".equals(id) ||
					 "SourceIdentifier".equals(id) ||
					 "Identifier".equals(id) )
					{
					value = (String)_mEnv.get("oracle.adf.rc.catalogNamespace");
					}


				if(value!=null)
					{
					attrs.put(new BasicAttribute(id, value));
					}
				}
			}
		else
			{
			// Other names go to the child context, which is asked for its own attributes under the
			// empty name.
			DirContext ctx = lookupChildContext(name);
			attrs = ctx.getAttributes("", attrIds);
			}
		return attrs;
		}

	
	//---------------------------------------------------------------------------------------
	// Utility method for context factories that want to register with AppServerContext.
	//---------------------------------------------------------------------------------------
		
  /**
   * Method that can be used by other classes to register 
   * Factory implementations with AppServerContext.  The registered 
   * factories are consulted by the factory returned from getContextFactory.
   * @see #getContextFactory
   *
   * @param factory The factory to register.
   */
  public static void registerContextFactory(Factory factory)
    {
    // The list is shared static state, and every access locks on it. Registration order is the
    // order in which create consults factories.
    synchronized(factories_)
      {
      factories_.add(factory);
      }
    }
  
  /**
   * Method that can be used by other classes to remove
   * a registered Factory implementation.
   * @see #registerContextFactory
   * @param factory The factory to remove.
   */
  public static void unregisterContextFactory(Factory factory)
    {
    synchronized(factories_)
      {
      factories_.remove(factory);
      }
    }
  
  /**
  * Method that can be used by other classes to retrieve
  * the AppServerContext.Factory implementation that delegates to all 
  * registered AppServerContext factories.
  * @see #registerContextFactory
  * @see #unregisterContextFactory
  */
  public static AppServerContext.Factory getContextFactory()
    {
    // Each call returns a new delegate that reads the live list, so factories registered later are
    // still consulted.
    return new AppServerContext.FactoryImpl();
    }
  

		
	  private static ArrayList<Factory> factories_ = new ArrayList<Factory>();
		
		
  /**
   * This block must follow the factories_ declaration. Static initializers run in text order, and
   * earlier the list would still be null.
   */
  static
    {
    registerContextFactory(new Oc4jComponentContext.Factory());
		registerContextFactory(new MASInstanceContext.Factory());
    }
  
  
       
  /**
   * Creates an AppServerContext given the specified provider, 
   * repository reference, catalog reference and env. 
   * Implementations return null if they do not handle the parameters.
   * @see #registerContextFactory
   * @see #unregisterContextFactory
   *
   * @param provider The Provider creating the context.
   * @param reposRef The RepositoryReference of this context.
   * @param catalogRef The CatalogReference for this context.
   * @param env The environment variables to use for this context.
   *
   * @return AppServerContext An implementation of the 
   * AppServerContext that corresponds to the parameters. 
   */
  public static interface Factory
    {
    public AppServerContext create(AppServerProvider provider,
                                   RepositoryReference reposRef, 
                                   CatalogReference catalogRef, 
                                   Hashtable env) throws NamingException;
    }
  
  private static class FactoryImpl implements AppServerContext.Factory
    {
    public AppServerContext create(AppServerProvider provider,
                                   RepositoryReference reposRef, 
                                   CatalogReference catalogRef,
                                   Hashtable env) throws NamingException
      {
      // The lock is held through each create call, so registration from other threads waits until
      // the search ends. The first non-null context wins. Null means no factory handled the
      // parameters.
      synchronized(factories_)
        {
        for(int i = 0; i < factories_.size(); ++i)
          {
          AppServerContext ret = 
            factories_.get(i).create(provider,
                                     reposRef, catalogRef, env);
          
          if(ret != null)
            {
            return ret;
            }
          }

        return null;
        }
      }
    }
  
	}
