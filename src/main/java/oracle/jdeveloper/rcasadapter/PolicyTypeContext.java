package oracle.jdeveloper.rcasadapter;

import java.util.Collections;
import java.util.Comparator;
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
import oracle.wsm.policy.model.IPolicy;
import oracle.wsm.policymanager.IQueryService;
import oracle.wsm.policymanager.PolicyManagerException;

/**
 * Directory context for showing policies of the specified type
 */
public class PolicyTypeContext extends AbstractCatalogContextImpl

{
    private IQueryService _queryService;
    private Map _services = null;
    private Oc4jComponentContext _server = null;
    private String _policyType;
    /**
     * Policies of _policyType from the query service. Null means not yet queried, and
     * invalidateCache sets it back to null.
     */
    private List<IPolicy> _cachedQuery;

    /**
     * Constructor
     */
    public PolicyTypeContext() {
        super();
    }

    /**
     * Constructor
     *
   * @param queryService The policy query service
   * @param policyType String
     * @param server Oc4jComponentContext The direct oc4j's module context parent.
   * @param res The resource for this context
     * @param reposRef The RepositoryReference for this context
   * @param catalogRef The CatalogReference for this context
   * @param newContextEnv The environment for this context
     */
  public PolicyTypeContext(IQueryService queryService,
                           String policyType,
                           Oc4jComponentContext server,
                          AppServerResource res,
                          RepositoryReference reposRef,
                          CatalogReference catalogRef,
                          Hashtable newContextEnv) {
    super(reposRef,
          catalogRef,
          newContextEnv);
    _queryService = queryService;
    _server = server;
    _res = res;
    // _policyType is both the query category and this context's name and label.
    _policyType = policyType;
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
    // The name argument is ignored. Ids with no matching attribute are skipped, and a null attrIds
    // means all attributes.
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
    return _res.getAttributes();
    }

  /**
   * Lookup the object with the given name in the local query service.
   * @param name The Name to look up.
   * @return The Object found.
   */
  protected Object lookupImpl(Name name) throws NamingException
    {
    // Lookup lists all policies unfiltered and returns the first whose name equals the whole name
    // string. Policies are sorted by name, so with duplicate names the earliest in sort order
    // wins. No match throws NamingException.
    NamingEnumeration ne = listBindingsImpl(null);
    while (ne.hasMore())
      {
      SearchResult b = (SearchResult)ne.next();
      PolicyResource res = (PolicyResource)b.getObject();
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
   * @param filter The filter by which to limit the children.
     * @return NamingEnumeration The names and class types of subjects within the given
     * subject's directory context.
     * @see AbstractCatalogContextImpl#listImpl
     */
  protected NamingEnumeration listImpl(String filter) throws NamingException
    {
    // A null filter keeps every policy. Otherwise the predicate is evaluated against each
    // resource's Title, Type and AttachTo attributes.
    Predicate pred = filter != null ? QueryParser.parse(filter) : null;
    SimpleEnumeration results = new SimpleEnumeration();
    NamingEnumeration ne = createEnumeration();

      try {
          // This reads the cached query, so a listing reflects later changes in the service only
          // after invalidateCache.
          List<IPolicy> policies = getPoliciesByCategory();
          if (policies != null) {
              for (int policyCount = 0; policyCount < policies.size(); policyCount++) {
                  // A new PolicyResource is made on every listing, so resources from separate
                  // listings are different objects.
                  PolicyResource res = new PolicyResource();
                  IPolicy policy = policies.get(policyCount);
                  // init throws IllegalStateException for an unregistered category, and that
                  // exception is not caught here.
                  res.init(policy, this, _baseCatalogRef, _baseReposRef);
                  SearchResult b =
                      new SearchResult(res.getName(), res, null);
                  if (pred != null &&
                      !pred.evaluate(res.getAttributes())) {
                      continue;
                  }
                  addObjectToEnum(ne, b);
              }
          }
      } catch (PolicyManagerException e) {
          // Only the message is kept; the cause is not attached to the NamingException.
          throw new NamingException(e.getMessage());
      }
    while (ne.hasMore())
      {
      SearchResult sr = (SearchResult)ne.next();
      PolicyResource res = (PolicyResource)sr.getObject();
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
      // Same construction and filtering as listImpl, but the results keep the PolicyResource
      // objects as bindings.
      Predicate pred = filter != null ? QueryParser.parse(filter) : null;
      NamingEnumeration results = new SimpleEnumeration();
    NamingEnumeration ne = createEnumeration();
      try {
          List<IPolicy> policies = getPoliciesByCategory();
          if (policies != null) {
              for (int policyCount = 0; policyCount < policies.size(); policyCount++) {
                  PolicyResource res = new PolicyResource();
                  IPolicy policy = policies.get(policyCount);
                  res.init(policy, this, _baseCatalogRef, _baseReposRef);
                  SearchResult b =
                      new SearchResult(res.getName(), res, null);
                  if (pred != null &&
                      !pred.evaluate(res.getAttributes())) {
                      continue;
                  }
                  addObjectToEnum(ne, b);
              }
          }
      } catch (PolicyManagerException e) {
          throw new NamingException(e.getMessage());
      }
      while (ne.hasMore())
      {
      SearchResult sr = (SearchResult)ne.next();
      PolicyResource res = (PolicyResource)sr.getObject();
      String name = res.getName();
      SearchResult b = new SearchResult(name, res, null);
      addObjectToEnum(results, b);
      }
    return results;
    }

    /**
* Returns the policy resources bound under <code>name</code> that are
* accepted by a filter built from <code>matchingAttrs</code>.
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
	// Filtering happens here through AppServerAttributeFilter over the bindings of name. Each
	// result carries the resource's full attribute set.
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
              PolicyResource current = (PolicyResource)b.getObject();
				if (filter.accept(current)) {
					SearchResult result = new SearchResult(current.getName(), current,
							current.getAttributes());
					addObjectToEnum(results,result);
				}
	    }
	}

      return results;
    	}


 public NamingEnumeration search(Name name, String filterExpr,
     Object[] filterArgs, SearchControls cons)
    	throws NamingException {
    	// Each binding of name is tested against the expression and its arguments. Matches carry
    	// the resource's full attributes.
    	ensureOpen();

    	String[] attrsToReturn = ALL_ATTRIBUTES;

    	AppServerExpressionFilter filter =
              new AppServerExpressionFilter(filterExpr, filterArgs);

    	NamingEnumeration results = createEnumeration();
    // This context's own bindings; the name is handed on to the children's searches.
    NamingEnumeration ne = listBindings("");
      while (ne.hasMore()) {
          Binding b = (Binding)ne.next();
          PolicyResource current = (PolicyResource)b.getObject();
          if (filter.accept(current)) {
              SearchResult result =
                  new SearchResult(current.getName(), current,
                                   current.getAttributes());
              addObjectToEnum(results,result);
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
      return _policyType;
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
    _services = new HashMap();
    // Listing on open fills _cachedQuery, so later listings reuse that result. The returned
    // enumeration is discarded.
    listBindingsImpl(null);
    }

    public void close() throws NamingException
      {}


    @Override
    public String getPath() {
        // Example: server path "/srv" and category "wsrm" give "/srv/" + POLICIES text + "/wsrm",
        // which is PolicyContext.getPath plus this name.
        return _server.getPath() + "/" + ASAdapterBundle.get("POLICIES") + "/" + getName();
    }

    @Override
    public String getName() {
        return _policyType;
    }

    /**
     * The service is queried only while the cache is null, with a null first argument and this
     * category. The sort below runs on every call.
     */
    private List<IPolicy> getPoliciesByCategory() throws PolicyManagerException {
        if (_cachedQuery == null) {
            // Any failure of the query service leaves an empty result.
            try {
                // The returned list is sorted in place, so if it is non-empty it must be
                // modifiable.
                _cachedQuery = _queryService.getPoliciesByCategory(null, _policyType);
            } catch (Throwable th) {
                //Ignore
            }
            if (_cachedQuery == null) {
                // The fallback list is immutable. The sort below tolerates it only because it has
                // no elements.
                _cachedQuery = Collections.emptyList();
            }
        }
        //Sort the policies by name.
        Collections.sort(_cachedQuery, new Comparator<IPolicy>() {

            @Override
            public int compare(IPolicy o1, IPolicy o2) {
                // String.compareTo makes the order case-sensitive by UTF-16 code unit, e.g. "Zeta"
                // sorts before "alpha". A null policy name throws NullPointerException.
                return o1.getPolicyName().compareTo(o2.getPolicyName());
            }
        });
        return _cachedQuery;
    }

    @Override
    public void invalidateCache() throws NamingException {
        super.invalidateCache();
        // Clearing the query after the parent's invalidation makes the next listing query the
        // service again.
        _cachedQuery = null;
    }
}
