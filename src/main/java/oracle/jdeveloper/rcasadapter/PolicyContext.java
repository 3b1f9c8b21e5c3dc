package oracle.jdeveloper.rcasadapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.Binding;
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
import oracle.jdeveloper.rcasadapter.res.ASAdapterBundle;
import oracle.wsm.policymanager.IQueryService;

/**
 * Catalog context for the policies node under a server. Its children are one PolicyTypeContext per
 * policy category, fixed at construction rather than queried.
 */
public class PolicyContext extends AbstractCatalogContextImpl

{

    private IQueryService _queryService;
    private Map _services = null;
    private Oc4jComponentContext _server = null;
    /**
     * Fixed list of category children. Listing, lookup and search all follow the order in which
     * the constructor adds them.
     */
    private List<PolicyTypeContext> _types = new ArrayList<PolicyTypeContext>();
    
  /**
   * Constructor
   */
  public PolicyContext()
  {
    super();
  }
  
    /**
   * Constructor
   *
   * @param queryService The policy query service
   * @param server The parent server context
   * @param res The resource for this context
   * @param reposRef The repository reference for this context
   * @param catalogRef The catalog reference for this context
   * @param newContextEnv The environment for this context
   */
  public PolicyContext(IQueryService queryService,
      Oc4jComponentContext server,
                          AppServerResource res,
                          RepositoryReference reposRef,
                          CatalogReference catalogRef,
                          Hashtable newContextEnv)
    {
    super(reposRef,
          catalogRef,
          newContextEnv);
    _queryService = queryService;
    _server = server;
    _res = res;
      // These are the same five category names that PolicyResourceType registers. If a child
      // receives a policy whose category is not registered there, PolicyResource.init throws
      // IllegalStateException.
      _types.add(new PolicyTypeContext(queryService,"mtom",
                                       server,res,reposRef,catalogRef,newContextEnv));
      _types.add(new PolicyTypeContext(queryService,"management",
                                       server,res,reposRef,catalogRef,newContextEnv));
      _types.add(new PolicyTypeContext(queryService,"security",
                                       server,res,reposRef,catalogRef,newContextEnv));
      _types.add(new PolicyTypeContext(queryService,"wsrm",
                                       server,res,reposRef,catalogRef,newContextEnv));
      _types.add(new PolicyTypeContext(queryService,"addressing",
                                       server,res,reposRef,catalogRef,newContextEnv));
    }

  /**
   * Get the attributes of this context that are listed in attrIds.
   *
   * @param name
   * @param attrIds
   * @return Attributes (only those in attrIds) of subject
   */
  public Attributes getAttributes(Name name, String[] attrIds) throws NamingException
    {
    // The name argument is ignored, so the result is always a subset of this context's own
    // attributes. Ids with no matching attribute are skipped, so the result can be smaller than
    // attrIds. A null attrIds means all attributes.
    if (attrIds == null)
      attrIds = ALL_ATTRIBUTES;
    Attributes attrs = new BasicAttributes();
    Attributes localAttrs = getAttributes();
    for (int i = 0; i < attrIds.length; i++)
      {
      String id = attrIds[i];
      Attribute attr = localAttrs.get(id);
      if (attr != null)
        {
        attrs.put(attr);
        }
      }
    return attrs;
    }

  /**
   * Get the attributes of this resource.
   * @return the attributes of this resource.
   * @throws CatalogException
   */
  public Attributes getAttributes() throws CatalogException
    {
    // In this class _res is assigned only by the six-argument constructor.
    return _res.getAttributes();
    }

  /**
   * Lookup the policy type context with the given name.
   * @param name The Name to look up.
   * @return The Object found.
   */
  protected Object lookupImpl(Name name) throws NamingException
    {
    // Lookup scans the unfiltered bindings and compares the whole name as a string, so a compound
    // name matches only if its string form equals a child name. No match throws NamingException
    // rather than returning null.
    NamingEnumeration ne = listBindingsImpl(null);
    while (ne.hasMore())
      {
      SearchResult b = (SearchResult)ne.next();
      PolicyTypeContext res = (PolicyTypeContext)b.getObject();
      String resname = res.getName();
      if (resname.equals(name.toString()))
        {
        return res;
        }
      }
    throw new NamingException("Resource " + name.toString() + " not found.");
    }

  /**
   * Implementation for task given in parent class.
   * @param name The Name whose Context is required.
   * @return The resolved context.
   * @throws NamingException
   * @see AbstractCatalogContextImpl#lookupChildContext
   */
  protected DirContext lookupChildContext(Name name) throws NamingException
    {
    return null;
    }

  /**
     * Implementation for task given in parent class.
     *
     * @return NamingEnumeration The names and class types of subjects within the given
     * subject's directory context.
     * @param filter The filter by which to limit the children.
     * @see AbstractCatalogContextImpl#listImpl
     */
  protected NamingEnumeration listImpl(String filter) throws NamingException
    {
    // A null filter keeps every child. Otherwise a child is kept only if the parsed predicate
    // accepts its attributes.
    Predicate pred = filter != null ? QueryParser.parse(filter) : null;
    SimpleEnumeration results = new SimpleEnumeration();
    // Matches are first collected into a working enumeration and then turned into name/class
    // pairs. listBindingsImpl uses the same two passes but rebuilds SearchResults instead.
    NamingEnumeration ne = createEnumeration();
      for (PolicyTypeContext ptc : _types) {
      SearchResult b = new SearchResult(ptc.getName(), ptc, null);
      if (pred != null && !pred.evaluate(ptc.getAttributes()))
        {
        continue;
        }
      addObjectToEnum(ne, b);
      }
    while (ne.hasMore())
      {
      SearchResult sr = (SearchResult)ne.next();
      PolicyTypeContext res = (PolicyTypeContext)sr.getObject();
      String name = res.getName();
      NameClassPair ncp = new NameClassPair(name, res.getClass().getName());
      results.addObject(ncp);
      }
    return results;
    }

  /**
   * Implementation for task given in parent class.
   *
   * @return NamingEnumeration The result of the operation
   * @param filter The filter by which to limit the children.
   * @see AbstractCatalogContextImpl#listImpl
   */
  public NamingEnumeration listBindingsImpl(String filter) throws NamingException
    {
    // Same filtering as listImpl. A null filter returns all five children.
    Predicate pred = filter != null ? QueryParser.parse(filter) : null;
    NamingEnumeration results = new SimpleEnumeration();
    NamingEnumeration ne = createEnumeration();
      for (PolicyTypeContext ptc : _types) {
          SearchResult b =
              new SearchResult(ptc.getName(), ptc, null);
          if (pred != null &&
              !pred.evaluate(ptc.getAttributes())) {
              continue;
          }
          addObjectToEnum(ne,b);
      }
    while (ne.hasMore())
      {
      SearchResult sr = (SearchResult)ne.next();
      PolicyTypeContext res = (PolicyTypeContext)sr.getObject();
      String name = res.getName();
      // Each result is a fresh SearchResult without attributes. lookupImpl relies on getObject
      // returning the PolicyTypeContext.
      SearchResult b = new SearchResult(name, res, null);
      addObjectToEnum(results, b);
      }
    return results;
    }

    /**
* Searches every policy type context bound under <code>name</code> for
* resources matching <code>matchingAttrs</code> and collects the results.
*
* @param name           The name of the context to search.
* @param matchingAttrs  The attributes to search for.
* @param attributesToReturn Attribute ids to be returned in the results;
*  null or empty means all attributes.
* @return               An enumeration of the matching <code>SearchResult</code>s.
*/
  
 public NamingEnumeration search(Name name, Attributes matchingAttrs,
			     String[] attributesToReturn)
	throws NamingException {
	// Results are the concatenation of each bound child's own search, in binding order. Matching
	// against matchingAttrs is done by the children.
	ensureOpen();
	String[] attrsToReturn = attributesToReturn;
	if (attrsToReturn == null || attrsToReturn.length == 0) { // return all attributes

	  attrsToReturn = ALL_ATTRIBUTES; 

	}
	AppServerAttributeFilter filter = new AppServerAttributeFilter(matchingAttrs);
                
	NamingEnumeration results = createEnumeration();

	  // This context's own bindings; the name is handed on to the children's searches.
{	  NamingEnumeration ne = listBindings("");
	    while (ne.hasMore()) {
			  Binding b = (Binding)ne.next();
              PolicyTypeContext current = (PolicyTypeContext)b.getObject();
              
           // The caller's attributesToReturn is passed on unchanged, null included.
           NamingEnumeration subNe = current.search(name,matchingAttrs,attributesToReturn);
              while (subNe.hasMore()) {
                  addObjectToEnum(results,(SearchResult)subNe.next());
                  }
	    }
	}
      return results;
    	}


 public NamingEnumeration search(Name name, String filterExpr,
     Object[] filterArgs, SearchControls cons)
    	throws NamingException {
    	ensureOpen();

    	String[] attrsToReturn = ALL_ATTRIBUTES;

    	NamingEnumeration results = createEnumeration();
    	  // This walks _types directly instead of listBindings. The expression is therefore
    	  // evaluated by each child against its own policies, and results are appended in the
    	  // order of _types.
    	  for (PolicyTypeContext current : _types) {
              
    	   NamingEnumeration subNe = current.search(name,filterExpr,filterArgs,cons);
    		  while (subNe.hasMore()) {
    			  addObjectToEnum(results,(SearchResult)subNe.next());
    			  }
    	    }

          return results;
        	}


    /**
     * Implementation for task given in parent class.
     *
     * @return String The name to be displayed in the ContextSelector
     * @see CatalogContext#getShortLabel
     */
  public String getShortLabel()
    {
      return ASAdapterBundle.get("POLICIES");
    }

  /**
   * Returns the long label, which is the same as the short label.
   *
   * @return name
   * @see oracle.adf.rc.core.CatalogResource#getLongLabel
   */
  public String getLongLabel()
    {
    return getShortLabel();
    }

  /**
   * Not used
   * @return icon.
   * @see AppServerResource#getIcon
   */
  public Icon getIcon()
    {
    return null;
    }

  /**
   * Open this node - work done when listing bindings.
   * @throws NamingException
   * @see AppServerResource#openImpl
   */
  protected synchronized void openImpl() throws NamingException
    {
    // _services is replaced with an empty map on every open.
    _services = new HashMap();
    listBindingsImpl(null);
    }

    /**
     * No resources are held, so closing does nothing.
     */
    public void close() throws NamingException
      {}


    @Override
    public String getPath() {
        // The path depends on _server, which only the six-argument constructor sets.
        return _server.getPath() + "/" + getName();
    }

    @Override
    public String getName() {
        // The name and short label both come from the POLICIES bundle entry, so this path segment
        // follows the resource bundle. PolicyTypeContext.getPath builds its path from the same
        // key, so the two must stay in step.
        return ASAdapterBundle.get("POLICIES");
    }
  }
