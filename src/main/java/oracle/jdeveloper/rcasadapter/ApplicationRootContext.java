/*
 * Presents the applications deployed on one server as a naming directory whose children are
 * ApplicationContext instances. On a local JBoss server, the server's web modules are also exposed
 * as ModuleContext instances. getChildren discovers the children, either from the APPLICATIONS
 * attribute or, for the JBoss_4.0.x_Local type, by querying the management server for MBean names,
 * and caches the contexts in _apps and _modules. Lookups, listings and searches resolve names
 * against those caches, and searches recurse into each cached application. The class also resolves
 * the AppServerProvider through the connection manager and reads connection properties from a JNDI
 * Reference.
 */
package oracle.jdeveloper.rcasadapter;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.management.ObjectName;
import javax.naming.CompositeName;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.swing.Icon;

import oracle.adf.rc.connection.ConnectionManager;
import oracle.adf.rc.core.CatalogReference;
import oracle.adf.rc.core.RepositoryReference;
import oracle.adf.rc.exception.CatalogException;
import oracle.adf.rc.query.Predicate;
import oracle.adf.rc.query.QueryParser;
import oracle.adf.rc.util.SimpleEnumeration;
import oracle.adf.share.jndi.SecureRefAddr;
import oracle.jdeveloper.rcasadapter.res.ASAdapterBundle;

public class ApplicationRootContext extends AbstractCatalogContextImpl
{
  /**
   * Server context handed as the parent to every ApplicationContext created here.
   */
  private Oc4jComponentContext _server;
  /**
   * Application contexts keyed by a one-component CompositeName of the application's name; entries
   * are added and never removed.
   */
  private Map _apps = new HashMap();
  /**
   * Web modules found on a local JBoss server. The field stays null until the JBoss branch of
   * getChildren runs, which replaces it with a new map on each call.
   */
  private Map _modules = null;
  private String weblogicServer = "weblogic.management.mbeanservers.domainruntime";
  private String _host = null;

  public ApplicationRootContext()
  {
  }

  public ApplicationRootContext(ObjectName name,
                                ManagementAccess mgmt,
                                Oc4jComponentContext parent,
                                AppServerResource res,
                                RepositoryReference reposRef,
                                CatalogReference catalogRef,
                                Hashtable env)
  {
    super(reposRef, catalogRef, env);
    _name = name;
    _mgmt = mgmt;
    _server = parent;
    _res = res;
    copyVars(_server);
  }

  /**
   * Closes this DirContext object.
   *
   * @throws NamingException when an error occurs.
   */
  public void close() throws NamingException
  {
  }

  public Attributes getAttributes() throws CatalogException
  {
    return _res.getAttributes();
  }

  /**
   * For an empty name, only Title, SourceIdentifier and Identifier are answered, each with the
   * catalog namespace string from the environment; other ids, or a missing namespace, add nothing.
   * A null attrIds means all attributes. A non-empty name is used whole as the key of a cached
   * application.
   */
  public Attributes getAttributes(Name name, String[] attrIds) throws NamingException
  {
    //Put our updated attributes in a modifiable set
    Attributes attrs = new BasicAttributes();

    if (attrIds == null)
      attrIds = ALL_ATTRIBUTES;

    if (name.isEmpty())
    {
      for (int i = 0; i < attrIds.length; i++)
      {

        String id = attrIds[i];
        String value = null;

        if ("Title".equals(id) || "SourceIdentifier".equals(id) ||
            "Identifier".equals(id))
        {
          value = (String)_mEnv.get("oracle.adf.rc.catalogNamespace");
        }

        if (value != null)
        {
          attrs.put(new BasicAttribute(id, value));
        }
      }
    }
    else
    {
      DirContext ctx = lookupChildContext(name);
      if (ctx == null)
        throw new NamingException("Context " + name.toString() + " not found.");
      attrs = ctx.getAttributes("", attrIds);
    }

    return attrs;
  }

  protected Object lookupImpl(Name name) throws NamingException
  {
    // Math.min keeps getPrefix from asking for one component of an empty name, so an empty name
    // yields an empty prefix and returns this context.
    Name prefix = name.getPrefix(Math.min(1, name.size()));

    // An empty name refers to this context
    if (prefix.size() == 0)
    {
      return this;
    }
    Name suffix = name.getSuffix(1);

    // check if this is an application
    DirContext ctx = lookupChildContext(prefix);
    if (ctx == null)
      throw new NamingException("Context " + name.toString() + " not found.");

    // For "shop/web", the application "shop" resolves "web"; for "shop" alone, the application
    // context itself is returned.
    return suffix.size() > 0 ? ctx.lookup(suffix) : ctx;
  }

  protected DirContext lookupChildContext(Name name) throws NamingException
  {
    // Looks only in _apps and returns null when no application is cached under the name.
    return (DirContext)_apps.get(name);
  }

  protected NamingEnumeration listImpl(String filter) throws NamingException
  {
    SimpleEnumeration results = new SimpleEnumeration();
    NamingEnumeration ne = createEnumeration();

    getChildren(ne, filter, APPLICATIONS);

    while (ne.hasMore())
    {
      AppServerResource res = (AppServerResource)((SearchResult)ne.next()).getObject();

      String name = res.getName();
      // Every entry is listed with the ApplicationContext class name.
      NameClassPair ncp =
        new NameClassPair(name, ApplicationContext.class.getName());
      results.addObject(ncp);
    }

    return results;
  }

  /**
   * Each call rediscovers the children through getChildren, which also fills the caches; the
   * filter is passed on and applied there.
   */
  public NamingEnumeration listBindingsImpl(String filter) throws NamingException
  {
    // Parse the specified where clause
    Predicate pred = (filter != null) ?
      QueryParser.parse(filter) : null;

    NamingEnumeration results = new SimpleEnumeration();
    NamingEnumeration ne = createEnumeration();

    getChildren(ne, filter, APPLICATIONS);

    while (ne.hasMore())
    {
      SearchResult sr = (SearchResult)ne.next();
      AppServerResource res = (AppServerResource)sr.getObject();

      String name = res.getName();

      Name appName = new CompositeName(name);
      // Applications are found in _apps; a name missing there is taken from the JBoss web modules
      // in _modules.
      AbstractCatalogContextImpl ctx =
        (AbstractCatalogContextImpl)_apps.get(appName);
      if (ctx == null)
        ctx = (AbstractCatalogContextImpl)_modules.get(appName);

      SearchResult b = new SearchResult(name, ctx, null);

      addObjectToEnum(results, b);
    }

    return results;
  }

  private void getChildren(NamingEnumeration ne,
                           String filter, String childType) throws NamingException
  {
    // Without management access there is nothing to query, so no children are added.
    if (_mgmt == null)
    {
      return;
    }

    // Parse the specified where clause
    Predicate pred = (filter != null) ?
      QueryParser.parse(filter) : null;

    // Other server types list application ObjectNames in the attribute named by childType; a local
    // JBoss server is instead queried by MBean pattern.
    if (!_type.equals("JBoss_4.0.x_Local"))
    {
      Object obj = getAttributeValue(childType);

      if (obj != null && obj instanceof Object[])
      {
        Object[] objs = (Object[])obj;
        ObjectName[] result = new ObjectName[objs.length];

        for (int i = 0; i < objs.length; i++)
        {
          result[i] = convertToObjectName(objs[i]);

          // A conversion that gives null is skipped. ObjectNames that carry a J2EEApplication key
          // are skipped too, so only names without that key become applications.
          if ((result[i] != null) &&
              (result[i].getKeyProperty("J2EEApplication") == null))
          {
            AppServerResource res = new AppServerResource();
            res.init(result[i], this, getCatalogReference(), _baseReposRef);

            String name = result[i].getKeyProperty(NAME);

            Name appName = new CompositeName(name);
            // The filter below is evaluated on the cached context's attributes. A context made on
            // an earlier call therefore answers with the resource it was built from, not the res
            // created just now.
            ApplicationContext ctx = (ApplicationContext)_apps.get(appName);

            SearchResult b = new SearchResult(name, res, null);

            if (ctx == null)
            {
              ctx =
                  new ApplicationContext(result[i], _mgmt, _server, res, _baseReposRef,
                                         getCatalogReference(), getEnvironment());
              _apps.put(appName, ctx);
            }

            // Only include the entry if the where clause evaluates to true
            if (pred == null || pred.evaluate(ctx.getAttributes()))
              addObjectToEnum(ne, b);
          }
        }
      }
    }
    else
    {
      //
      //  For a local JBoss server, query the MBean server for the
      //  applications and web modules.
      //
      _modules = new HashMap();
      // _modules was just replaced, so each call rebuilds the set of web modules from scratch.
      try
      {
        // Every MBean in the jboss.management.local domain is scanned, and only those of type
        // J2EEApplication become applications. Here the entry is named by the full ObjectName
        // string.
        Set apps = _mgmt.queryNames(new ObjectName("jboss.management.local:*"),
                                    null);
        Iterator iter = apps.iterator();
        while (iter.hasNext())
        {
          ObjectName oName = (ObjectName)iter.next();

          String type = oName.getKeyProperty(TYPE);
          if (type != null && type.equals("J2EEApplication"))
          {
            String app = oName.getKeyProperty(NAME);

            AppServerResource res = new AppServerResource();
            res.init(oName, this, _baseCatalogRef, _baseReposRef);

            Name appName = new CompositeName(app);
            ApplicationContext ctx = (ApplicationContext)_apps.get(appName);
            if (ctx == null)
            {
              ctx = new ApplicationContext(oName, _mgmt, _server, res, _baseReposRef, _baseCatalogRef, getEnvironment());
              _apps.put(appName, ctx);
            }

            SearchResult b = new SearchResult(oName.toString(), res, null);

            // Only include the entry if the where clause evaluates to true
            if (pred == null || pred.evaluate(ctx.getAttributes()))
              addObjectToEnum(ne, b);
          }
        }
      }
      catch (Exception ex)
      {
        // A failure in the application query is printed and skipped, so the web module query still
        // runs. Children added before the failure stay in ne.
        ex.printStackTrace();
      }

      try
      {
        Set modules = _mgmt.queryNames(new ObjectName("jboss.web:*"), null);
        Iterator iter = modules.iterator();
        while (iter.hasNext())
        {
          ObjectName oName = (ObjectName)iter.next();

          String type = oName.getKeyProperty(TYPE);

          // Web modules become ServletResource entries with a ModuleContext whose parent is this
          // root context. An entry is added only when its name is new in the current call, so a
          // second MBean with the same name is dropped.
          if (type != null && type.equals(WEBMODULE))
          {
            String module = oName.getKeyProperty(NAME);

            AppServerResource res = new ServletResource();
            res.init(oName, this, _baseCatalogRef, _baseReposRef);

            Name modName = new CompositeName(module);
            ModuleContext ctx = (ModuleContext)_modules.get(modName);
            if (ctx == null)
            {
              ctx = new ModuleContext(oName, _mgmt, this, res, _baseReposRef, _baseCatalogRef, getEnvironment());
              _modules.put(modName, ctx);

              SearchResult b = new SearchResult(oName.toString(), res, null);

              // Only include the entry if the where clause evaluates to true
              if (pred == null || pred.evaluate(ctx.getAttributes()))
                addObjectToEnum(ne, b);

            }
          }
        }

      }
      catch (Exception ex)
      {
        // Failures are printed and swallowed, so a caller sees whatever was found before the
        // error.
        ex.printStackTrace();
      }
    }
  }


  /**
   * Searches every cached application, first merging that application's own matches, then adding
   * the application itself when its resource passes the attribute filter. It reads _apps as cached
   * without calling getChildren, and it does not visit the web modules in _modules.
   */
  public NamingEnumeration search(Name name,
                                  Attributes matchingAttributes,
                                  String[] attributesToReturn) throws NamingException
  {
    ensureOpen();

    String[] attrsToReturn = attributesToReturn;

    if (attrsToReturn == null || attrsToReturn.length == 0)
      attrsToReturn = ALL_ATTRIBUTES;

    NamingEnumeration results = createEnumeration();

    // Attribute filtering
    AppServerAttributeFilter filter = new AppServerAttributeFilter(matchingAttributes);
    Collection apps = _apps.values();
    Iterator iter = apps.iterator();
    while (iter.hasNext())
    {
      AbstractCatalogContextImpl currentCtx =
        (AbstractCatalogContextImpl)iter.next();

      //Do the search on the current search context's children 
      NamingEnumeration ne =
        currentCtx.search(name, matchingAttributes, attributesToReturn);

      //Iterate through our children    
      while (ne.hasMore())
      {
        SearchResult obj = (SearchResult)ne.next();
        addObjectToEnum(results, obj);
      }

      AppServerResource current = currentCtx.getResource();

      if (filter.accept(current))
      {
        //Add the application itself
        SearchResult result =
          new SearchResult(current.getName(), currentCtx, current.getAttributes());
        addObjectToEnum(results, result);
      }

    }
    return results;
  }

  public NamingEnumeration search(Name name,
                                  String filterExpr, Object[] filterArgs,
                                  SearchControls cons) throws NamingException
  {
    ensureOpen();

    String[] attrsToReturn = ALL_ATTRIBUTES;

    NamingEnumeration results = createEnumeration();

    // Attribute filtering
    AppServerExpressionFilter filter =
      new AppServerExpressionFilter(filterExpr, filterArgs);
    Collection apps = _apps.values();
    Iterator iter = apps.iterator();
    while (iter.hasNext())
    {
      ApplicationContext currentCtx = (ApplicationContext)iter.next();
      // An application is descended into only with no controls or with SUBTREE_SCOPE; the
      // application itself is filtered under any scope.
      if (cons == null || (cons.getSearchScope() == SearchControls.SUBTREE_SCOPE))
      {
        //Do the search on the current search context's children 
        NamingEnumeration ne =
          currentCtx.search(name, filterExpr, filterArgs, cons);

        //Iterate through our children    
        while (ne.hasMore())
        {
          SearchResult obj = (SearchResult)ne.next();
          addObjectToEnum(results, obj);
        }
      }
      AppServerResource current = currentCtx.getResource();

      if (filter.accept(current))
      {
        //Add the application itself
        SearchResult result = new SearchResult(current.getName(), currentCtx,
                                               current.getAttributes());
        addObjectToEnum(results, result);
      }
    }
    return results;
  }

  public RepositoryReference getRepositoryReference() throws NamingException
  {
    return _baseReposRef;
  }

  public String getShortLabel()
  {
    // The label is looked up in ASAdapterBundle under the key APPLICATIONS.
    return ASAdapterBundle.get("APPLICATIONS");
  }

  public String getLongLabel()
  {
    return getShortLabel();
  }

  public Icon getIcon()
  {
    return null;
  }

  /**
   * Returns null for a null reference or a missing property. A missing password falls back to a
   * SecureRefAddr stored under "secure", used only when that address's name is "password". For
   * example, a Reference holding only such a secure address yields its value for "password" but
   * null for "user".
   */
  public static String getRefProperty(Reference ref, String property)
  {
    String value = null;
    if (ref == null)
    {
      return value;
    }
    RefAddr refaddr = ref.get(property);
    if (refaddr != null)
    {
      // The content is cast to String, so content of any other type raises ClassCastException.
      value = (String)refaddr.getContent();
    }
    else if (property.equals("password"))
    {
      //Fall back to the password held in the secure refaddr
      refaddr = ref.get("secure");
      if (refaddr != null && refaddr instanceof SecureRefAddr)
      {
        SecureRefAddr secRefAddr =
          (SecureRefAddr)refaddr;
        if (secRefAddr.getName().equals("password"))
          value = secRefAddr.getValue();
      }
    }
    return value;
  }

  /**
   * Resolves the provider once and caches it in _asProvider: the repository id from the
   * environment's repository reference is looked up in the environment's connection manager.
   * Anything that is not an AppServerProvider, including null, raises a NamingException naming the
   * class found, or null. Nothing is cached in that case, so the next call tries again.
   */
  public AppServerProvider getProviderInstance() throws NamingException
  {
    if (_asProvider == null)
    {
      ConnectionManager connMgr =
        (ConnectionManager)lookupInEnvironment("oracle.adf.rc.connectionManager");

      //Get the Connection ID from the environment
      RepositoryReference reposRef =
        (RepositoryReference)lookupInEnvironment("oracle.adf.rc.repositoryReference");

      String connId = reposRef.getRepositoryId();

      //Obtain the connection properties from the connection manager
      Object providerObj = connMgr.lookup(connId);

      //Make sure we have the correct type of connection object
      if (!(providerObj instanceof AppServerProvider))
      {
        throw new NamingException(MessageFormat.format(ASAdapterBundle.get("PROVIDER_ERROR"),
                                                       new String[]{providerObj != null ?
                                                       providerObj.getClass().getName() :
                                                       "null"}));

      }

      //Since the providerObj has passed the test this cast is safe
      _asProvider = (AppServerProvider)providerObj;
    }

    return _asProvider;
  }

  public String getType()
  {
    // getChildren compares _type against "JBoss_4.0.x_Local" to choose how children are
    // discovered.
    return _type;
  }
}
