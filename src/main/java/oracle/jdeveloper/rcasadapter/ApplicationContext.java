/*
 * Presents one deployed application as a naming directory whose children are its modules and its
 * data sources. openImpl creates the _modules cache and fills it through listBindingsImpl, which
 * calls getChildren. getChildren reads the application's module list and, except on WebLogic 9.x,
 * the server's resources tagged with this application's name, and creates a ModuleContext for each
 * module name not yet cached. Lookups, listings and searches resolve names against that cache, and
 * searches recurse into each cached module before adding the module and the data sources
 * themselves. _modules is assigned only in openImpl, so every method that reads it depends on
 * openImpl having run first.
 */
package oracle.jdeveloper.rcasadapter;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.management.ObjectName;
import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.swing.Icon;

import oracle.adf.rc.core.CatalogReference;
import oracle.adf.rc.core.RepositoryReference;
import oracle.adf.rc.exception.CatalogException;
import oracle.adf.rc.query.Predicate;
import oracle.adf.rc.query.QueryParser;
import oracle.adf.rc.util.SimpleEnumeration;

public class ApplicationContext extends AbstractCatalogContextImpl
{
  /**
   * Parent server context: its type picks the WebLogic 9.x or general branch of getChildren, its
   * resources supply data sources, and its path prefixes getPath.
   */
  private Oc4jComponentContext _server;
  /**
   * Module contexts keyed by a one-component CompositeName of the module name. The map is created
   * in openImpl and is only added to in getChildren, so entries persist across later listings.
   */
  private Map _modules;

  public ApplicationContext()
  {}

  public ApplicationContext(ObjectName name,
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

  public Attributes getAttributes() throws CatalogException
  {
    return _res.getAttributes();
  }

  /**
   * A null attrIds means all attributes. For an empty name, ids that this context's resource does
   * not have are skipped rather than reported as errors. Any other name is used whole as the key
   * of a cached module, and a name that is no cached module raises NamingException.
   */
  public Attributes getAttributes(Name name, String[] attrIds) throws NamingException
  {
    //Put our updated attributes in a modifiable set
    Attributes attrs = new BasicAttributes();

    if (attrIds == null)
      attrIds = ALL_ATTRIBUTES;

    if (name.isEmpty())
    {
      Attributes localAttrs = getAttributes();

      //Process all the attributes that the user is interested in
      for (int i = 0; i < attrIds.length; i++)
      {
        String id = attrIds[i];

        Attribute attr = localAttrs.get(id);

        if (attr != null)
        {
          //Add it to our attributes list
          attrs.put(attr);
        }
      }
    }
    else
    {
      // Need to lookup child and get attributes
      ensureOpen();
      DirContext ctx = lookupChildContext(name);
      if (ctx == null)
        throw new NamingException("Context " + name.toString() + " not found.");
      // The child is asked with an empty name, so it answers for itself with the same attrIds.
      attrs = ctx.getAttributes("", attrIds);
    }

    return attrs;
  }

  public void close() throws NamingException
  {}

  protected Object lookupImpl(Name name) throws NamingException
  {
    // The first component names a module or data source, and any remaining components are resolved
    // inside that module. For "web/servlet1" the prefix is "web" and the suffix is "servlet1".
    Name prefix = name.getPrefix(1);
    Name suffix = name.getSuffix(1);

    // Look up a module or resource from this context
    if (suffix.size() > 0)
    {
      // check if this is a module
      DirContext ctx = lookupChildContext(prefix);
      if (ctx == null)
        throw new NamingException("Context " + name.toString() + " not found.");

      return ctx.lookup(suffix);
    }
    else
    {
      // A one-component name is matched against freshly rebuilt bindings by comparing its string
      // with each resource's name. Modules are matched through their wrapped resource's name, and
      // the first match wins.
      NamingEnumeration ne = listBindingsImpl(null);

      while (ne.hasMore())
      {
        SearchResult b = (SearchResult)ne.next();
        Object obj = b.getObject();
        if (obj instanceof DataSourceResource)
        {
          DataSourceResource res = (DataSourceResource)obj;
  
          String resname = res.getName();
  
          if (resname.equals(name.toString()))
            return res;
        }
        else if (obj instanceof ModuleContext)
        {
          ModuleContext modCtx = (ModuleContext)obj;
          AppServerResource res = modCtx.getResource();
          String ctxname = res.getName();
  
          if (ctxname.equals(name.toString()))
            return modCtx;
        }
      }

      throw new NamingException("Resource " + name.toString() + " not found.");
    }
  }

  protected DirContext lookupChildContext(Name name) throws NamingException
  {
    // Returns null rather than throwing when no module is cached under the name; callers turn that
    // into a NamingException.
    return (DirContext)_modules.get(name);
  }

  public NamingEnumeration listImpl(String filter) throws NamingException
  {
    ensureOpen();

    NamingEnumeration ne = createEnumeration();
    SimpleEnumeration results = new SimpleEnumeration();

    getChildren(ne, filter);

    while (ne.hasMore())
    {
      AppServerResource res = (AppServerResource)((SearchResult)ne.next()).getObject();

      String name = res.getName();

      Name modName = new CompositeName(name);

      // Each child is classified by whether a module context is cached under its name: children
      // with one are listed as ModuleContext, all others as DataSourceResource.
      ModuleContext ctx = (ModuleContext)_modules.get(modName);
      NameClassPair ncp = null;
      if (ctx != null)
        ncp = new NameClassPair(name, ModuleContext.class.getName());
      else
        ncp = new NameClassPair(name, DataSourceResource.class.getName());

      results.addObject(ncp);
    }

    return results;
  }

  public NamingEnumeration listBindingsImpl(String filter) throws NamingException
  {
    NamingEnumeration results = new SimpleEnumeration();
    NamingEnumeration ne = createEnumeration();

    getChildren(ne, filter);

    while (ne.hasMore())
    {
      SearchResult sr = (SearchResult)ne.next();

      AppServerResource res = (AppServerResource)sr.getObject();

      String name = res.getName();

      Name modName = new CompositeName(name);
      ModuleContext ctx = (ModuleContext)_modules.get(modName);
      SearchResult b = null;

      // Modules are bound to their cached ModuleContext so callers can descend into them; data
      // sources are bound to the resource object itself.
      if (ctx != null)
      {
        b = new SearchResult(name, ctx, null);
      }
      else
      {
        b = new SearchResult(name, res, null);
      }

      addObjectToEnum(results, b);
    }

    return results;
  }

  /**
   * Appends one SearchResult per child to ne, filtered by the optional where clause parsed with
   * QueryParser. Module entries come from the MODULES attribute, whose value must be an Object[];
   * any other value contributes no modules. A module is cached in _modules whether or not the
   * filter accepts it.
   */
  private void getChildren(NamingEnumeration ne, String filter) throws NamingException
  {
    // Parse the specified where clause
    Predicate pred = (filter != null)?
      QueryParser.parse(filter):
      null;

    Object obj = getAttributeValue(MODULES);

    if (obj != null && obj instanceof Object[])
    {
      Object[] objs = (Object[])obj;
      ObjectName[] result = new ObjectName[objs.length];

      for (int i=0; i<objs.length; i++)
      {
        result[i] = convertToObjectName(objs[i]);

        String name = result[i].getKeyProperty(NAME);

        Name modName = new CompositeName(name);

        AppServerResource res = null;

        String type = result[i].getKeyProperty(TYPE);

        // On WebLogic 9.x, entries of type DATASOURCES in the module list are data sources and get
        // no ModuleContext. Every other entry is treated as a module.
        if (_server.getType().equals("WebLogic_9.x") && type != null &&
            type.equals(DATASOURCES))
        {
          res = new DataSourceResource();
          res.init(result[i], this, getCatalogReference(), _baseReposRef);
        }
        else
        {
          res = new AppServerResource();
          res.init(result[i], this, getCatalogReference(), _baseReposRef);

          // An existing context is reused, so repeated listings keep the same ModuleContext
          // instance for each name.
          ModuleContext ctx = (ModuleContext)_modules.get(modName);
          if (ctx == null)
          {
            ctx = new ModuleContext(result[i], _mgmt, this, res, _baseReposRef, getCatalogReference(), getEnvironment());
            _modules.put(modName, ctx);
          }
        }

        SearchResult b = new SearchResult(name, res, null);

        // Only include the entry if the where clause evaluates to true
        if (pred == null || pred.evaluate(res.getAttributes()))
          addObjectToEnum(ne, b);
      }
    }

    //  For servers other than WebLogic 9.x process the datasources associated with this application
    ObjectName[] resources = null;
    // On other servers, data sources are read from the server's resources. A resource belongs here
    // when its J2EEApplication key equals this application's name key and its j2eeType is not
    // JCAResource.
    if (!_server.getType().equals("WebLogic_9.x"))
      resources = _server.getResources();

    if (resources != null)
    {
      String appName = _name.getKeyProperty(NAME);

      for (int i=0; i<resources.length; i++)
      {
        if (appName.equals(resources[i].getKeyProperty("J2EEApplication")) &&
            !"JCAResource".equals(resources[i].getKeyProperty("j2eeType")))
        {
          DataSourceResource res = new DataSourceResource();
          res.init(resources[i], this, _baseCatalogRef, _baseReposRef);

          // This entry is named by the full ObjectName string, while listImpl and listBindingsImpl
          // rename it by the resource's name.
          SearchResult b = new SearchResult(resources[i].toString(), res, null);

          // Only include the entry if the where clause evaluates to true
          if (pred == null || pred.evaluate(res.getAttributes()))
            addObjectToEnum(ne, b);
        }
      }
    }

  }

  /**
   * Results are gathered eagerly. For each cached module, its own search results come first, then
   * the module itself if its resource passes the attribute filter. Data sources from this
   * context's bindings follow.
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
    Collection modules = _modules.values();
    Iterator iter = modules.iterator();
    while (iter.hasNext())
    {
      ModuleContext currentCtx = (ModuleContext)iter.next();

      //Do the search on the current search context's children
      NamingEnumeration ne = currentCtx.search(name, matchingAttributes, attributesToReturn);
            
      //Iterate through our children
      while (ne.hasMore())
      {
        SearchResult obj = (SearchResult)ne.next();
        addObjectToEnum(results, obj);
      }

      AppServerResource current = currentCtx.getResource();

      if (filter.accept(current))
      {
        //Add the module itself
        SearchResult result = new SearchResult(current.getName(),
                  currentCtx,
                  current.getAttributes());
        addObjectToEnum(results, result);
      }
    }
    
    //
    //  For Datasources
    //
    // This context's own bindings; the name is handed on to the children's searches.
    NamingEnumeration ne = listBindings("");
    while (ne.hasMore())
    {
      Binding b = (Binding)ne.next();
      Object obj = b.getObject();
      // Each binding whose object is an AppServerResource is tested against the same attribute
      // filter as the modules.
      if (obj instanceof AppServerResource)
      {
        AppServerResource current = (AppServerResource)obj;
        if (filter.accept(current))
        {
          //Add the resource itself
          SearchResult result = new SearchResult(current.getName(),
                    current,
                    current.getAttributes());
          addObjectToEnum(results, result);
        }
      }
    }

    return results;
  }

  /**
   * Gathers results in the same order as the attribute search, but matches with the filter
   * expression and its arguments.
   */
  public NamingEnumeration search(Name name, String filterExpr, Object[] filterArgs, SearchControls cons) throws NamingException
  {
    ensureOpen();

    String[] attrsToReturn = ALL_ATTRIBUTES;

    NamingEnumeration results = createEnumeration();
        
    // Attribute filtering
    AppServerExpressionFilter filter = new AppServerExpressionFilter(filterExpr, filterArgs); 
    Collection modules = _modules.values();
    Iterator iter = modules.iterator();
    while (iter.hasNext())
    {
      ModuleContext currentCtx = (ModuleContext)iter.next();
      // A module is descended into only when no controls are given or the scope is SUBTREE_SCOPE.
      // For any other scope, only the modules themselves and the data sources are tested.
      if (cons == null || (cons.getSearchScope() == SearchControls.SUBTREE_SCOPE))
      {
        //Do the search on the current search context's children
        NamingEnumeration ne = currentCtx.search(name, filterExpr, filterArgs, cons);
              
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
        //Add the module itself
        SearchResult result = new SearchResult(current.getName(),
                  currentCtx, 
                  current.getAttributes());
        addObjectToEnum(results, result);
      }
    }
    
    //
    //  For Datasources
    //
    // This context's own bindings; the name is handed on to the children's searches.
    NamingEnumeration ne = listBindings("");
    while (ne.hasMore())
    {
      Binding b = (Binding)ne.next();
      Object obj = b.getObject();
      if (obj instanceof AppServerResource)
      {
        AppServerResource current = (AppServerResource)obj;
        if (filter.accept(current))
        {
          //Add the resource itself
          SearchResult result = new SearchResult(current.getName(),
                    current,
                    current.getAttributes());
          addObjectToEnum(results, result);
        }
      }
    }

    return results;
  }

  synchronized protected void openImpl() throws NamingException
  {
    // A new map drops any modules cached by an earlier open, and the listBindingsImpl call then
    // refills it through getChildren.
    _modules = new HashMap();

    //  Populate the child contexts up front
    listBindingsImpl(null);
  }

  public Icon getIcon()
  {
    return null;
  }

  public String getShortLabel()
  {
    try
    {
      ensureOpen();
      // The label is the context's name; if opening fails, the label is empty instead of an
      // exception.
      return getName();
    }
    catch (NamingException ex)
    {
      return "";
    }
  }

  public String getLongLabel()
  {
    return getShortLabel();
  }

  public String getPath()
  {
    // For a server path "/srv" and an application named "shop", this gives
    // "/srv/Applications/shop".
    return _server.getPath() + "/Applications/" + getName();
  }

  public Oc4jComponentContext getServer()
  {
    return _server;
  }

}
