/*
 * Exposes a WSIL inspection document as a catalog directory context. Each service in the document
 * becomes a WebserviceResource binding. Each linked WSIL document is fetched over HTTP, parsed,
 * and wrapped in a child WebServicesContext that is named by a fresh AppServerResource.
 * listBindingsImpl and listImpl rebuild these entries on every call, so every link is fetched
 * again each time, and each entry's attributes are tested against an optional query filter.
 * lookupImpl and both search methods work on top of the listing, and searches recurse into child
 * contexts. Paths chain through parent contexts up to the server context, and openImpl fills the
 * service map by running one listing.
 */
package oracle.jdeveloper.rcasadapter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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
import oracle.adf.rc.resource.Resource;
import oracle.adf.rc.util.SimpleEnumeration;
import oracle.j2ee.ws.wsil.Abstract;
import oracle.j2ee.ws.wsil.Inspection;
import oracle.j2ee.ws.wsil.Link;
import oracle.j2ee.ws.wsil.Service;
import oracle.j2ee.ws.wsil.WSILException;
import oracle.j2ee.ws.wsil.WSILReader;
import oracle.jdeveloper.rcasadapter.res.ASAdapterBundle;

/**
 * Catalog context exposing the services of a WSIL inspection document.
 * Linked WSIL documents are fetched over HTTP and exposed as child contexts.
 */
public class WebServicesContext extends AbstractCatalogContextImpl {

    // ----------------------------------------------------------- Constructors

    public WebServicesContext() {}

    /**
     * doc may be null, and the context then lists a single placeholder entry. res supplies this
     * context's name and attributes. server roots getPath while no parent is set, and it is handed
     * on to every child context.
     */
    public WebServicesContext(Inspection doc, Oc4jComponentContext server, AppServerResource res,
              RepositoryReference reposRef,
              CatalogReference catalogRef,
              Hashtable env) {
        super(reposRef, catalogRef, env);
	_doc = doc;
	_server = server;
	_res = res;
    }

    /**
     * Called on each context built for a linked document, so that getPath extends the parent's
     * path instead of the server's.
     */
    protected void setParent(WebServicesContext parent) {
	_parent = parent;
    }

    // ---------------------------------------------- DirContext implementation

    public Attributes getAttributes(Name name, String[] attrIds)
        throws NamingException {
        // The name argument is ignored, so this always reports this context's own attributes.
        // A null attrIds means all attributes. Requested ids that have no local attribute are
        // dropped silently.
        if (attrIds == null)
            attrIds = ALL_ATTRIBUTES;
        Attributes attrs = new BasicAttributes();
        Attributes localAttrs = getAttributes();
        for (int i = 0; i < attrIds.length; i++) {
            String id = attrIds[i];
            // Ids are looked up in the resource's own attribute set. For example, asking for two
            // ids where only one exists locally yields a one-attribute result.
            Attribute attr = localAttrs.get(id);
            if (attr != null) {
                attrs.put(attr);
            }
        }
        return attrs;
    }
    
    /**
     * These attributes belong to the AppServerResource given at construction, not to anything in
     * the WSIL document.
     */
    public Attributes getAttributes() throws CatalogException {
        return _res.getAttributes();
    }

    // ------------------------------------------------------- Protected Methods

    protected Object lookupImpl(Name name) throws NamingException {
	// Resolves the name by running a full unfiltered listing, so every linked document is fetched
	// again. Bindings are checked in listing order, services before links, and the first match
	// wins. The whole name string is compared, so a compound name matches only a binding with that
	// literal name.
	NamingEnumeration ne = listBindingsImpl(null);
	while (ne.hasMore()) {
	    SearchResult b = (SearchResult)ne.next();
	    Object obj = b.getObject();
	    if (obj instanceof WebserviceResource) {
		WebserviceResource res = (WebserviceResource) b.getObject();
		String resname = res.getName();			      
		if (resname.equals(name.toString())) {
		    return res;
		}
	    } else if (obj instanceof WebServicesContext) {
		WebServicesContext res = (WebServicesContext) b.getObject();
		String resname = res.getName();			      
		if (resname.equals(name.toString())) {
		    return res;
		}
	    }
	}
	// Reached when no listed service or child context carries the requested name.
	throw new NamingException("Resource " + name.toString() + " not found.");
    }

    /**
     * Returns a newly built child context for the first link whose display name equals name and
     * which loads and parses. It returns null when no link matches or every matching link fails to
     * load.
     */
    protected DirContext lookupChildContext(Name name)
        throws NamingException {
	// Without a document there are no linked documents.
	if (_doc == null)
	    return null;
	List links = _doc.getLinks();
	for (int i=0; i < links.size(); i++) {
            Link link = (Link) links.get(i);
            String loc = link.getLocation();
	    // get the linkname
	    List abstracts = link.getAbstracts();
	    // A link's display name is its toString, unless it has abstracts, in which case the first
	    // abstract's value is used. The listing methods name links the same way, so names taken
	    // from a listing resolve here.
	    String linkName = link.toString();
	    if (abstracts.size() > 0) {
		Abstract abs = (Abstract) abstracts.get(0);
		linkName = abs.getValue();
	    }
	    if (name.toString().equals(linkName)) {

		InputStream is = null;
		try {
		    // The location must be an HTTP URL for the cast below to hold. A malformed location
		    // throws MalformedURLException, which is an IOException, so it is caught below and the
		    // link is skipped.
		    URL url = new URL(loc);
		    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		    urlConnection.setDoInput(true);
		    is = urlConnection.getInputStream();
		    if (is == null) {
			// continue moves on to later links, so another link with the same display name can
			// still be tried.
			continue;
		    } 
		    WSILReader reader = new WSILReader();
		    Inspection inspection = reader.readWSIL(is);
		    
		    AppServerResource res = new AppServerResource();
		    // The child's naming resource has a null service and takes the link's display name. It
		    // is what the child reports through getName and getAttributes.
		    res.init(null, this, _baseCatalogRef, _baseReposRef);
		    res.setName(linkName);
		    WebServicesContext webserviceContext = new WebServicesContext(inspection,
										  _server,
										  res,
										  _baseReposRef,
										  _baseCatalogRef,
										  getEnvironment());
		    webserviceContext.setParent(this);
		    return webserviceContext;
		} catch(FileNotFoundException ex) {
		    // can happen.  skip it.
		} catch(WSILException ex) {
		    // can happen.  skip it.
		} catch(java.io.IOException ex) {
		    // can happen.  skip it.
		}
	    }
        }
	return null;
    }

    /**
     * Builds the same entries as listBindingsImpl, first into the working enumeration ne, then
     * converts them to name/class pairs. Unlike listBindingsImpl, it does not record services in
     * _services.
     */
    protected NamingEnumeration listImpl(String filter) 
        throws NamingException {
        // The filter string is parsed once. A null filter means every entry is kept; otherwise
        // each entry is kept only if the predicate accepts its attributes.
        Predicate pred = (filter != null) ? QueryParser.parse(filter) : null;
        SimpleEnumeration results = new SimpleEnumeration();
        NamingEnumeration ne = createEnumeration();
	if (_doc != null) {
            List services = _doc.getServices();
            for (int serviceCount=0; serviceCount < services.size(); serviceCount++) {
                WebserviceResource res = new WebserviceResource();
                Service service = (Service) services.get(serviceCount);
                res.init(service, this, _baseCatalogRef, _baseReposRef);
                // The entry name comes from WebserviceResource.getName: the first WSIL name,
                // otherwise the first abstract, otherwise "NONAME".
                SearchResult b = new SearchResult(res.getName(), res, null);

                if (pred == null || (pred.evaluate(res.getAttributes()))) {
                    addObjectToEnum(ne, b);
                }
            }
	    // check if they are other wsil files 
            List links = _doc.getLinks();
            for (int i=0; i < links.size(); i++) {
                Link link = (Link) links.get(i);
                String loc = link.getLocation();
                // get the name
                List abstracts = link.getAbstracts();
                String name = link.toString();
                if (abstracts.size() > 0) {
                    Abstract abs = (Abstract) abstracts.get(0);
                    name = abs.getValue();
                }
                InputStream is = null;

                // Fetching, parsing and wrapping all sit inside the try, so a link that cannot be
                // fetched or read is left out while the other entries are still listed.
                try {
                    URL url = new URL(loc);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setDoInput(true);
                    is = urlConnection.getInputStream();
                    if (is != null) {
                        WSILReader reader = new WSILReader();
                        Inspection inspection = reader.readWSIL(is);

                        AppServerResource res = new AppServerResource();
                        res.init(null, this, _baseCatalogRef, _baseReposRef);
                        res.setName(name);

                        // The new child receives this context's environment and base references,
                        // so it resolves in the same catalog.
                        WebServicesContext webserviceContext = new WebServicesContext(inspection,
                                                                                      _server,
                                                                                      res,
                                                                                      _baseReposRef,
                                                                                      _baseCatalogRef,
                                                                                      getEnvironment());                   

                        webserviceContext.setParent(this);

                        SearchResult b = new SearchResult(res.getName(), webserviceContext, null);
                        // For a link, the filter sees the attributes of the naming
                        // AppServerResource, not anything inside the linked document.
                        if (pred == null || (pred.evaluate(res.getAttributes()))) {
                            addObjectToEnum(ne, b);
                        }

                    }
                } catch(FileNotFoundException ex) {
                    // can happen.  skip it.
                } catch(WSILException ex) {
                    // can happen.  skip it.
                } catch(java.io.IOException ex) {
                    // can happen.  skip it.
                }
            }                

	    // Class names are qualified, e.g. "oracle.jdeveloper.rcasadapter.WebserviceResource".
	    while (ne.hasMore()) {
                SearchResult sr = (SearchResult)ne.next();
                Object obj = sr.getObject();
                String name;
		// Services are Resources; the only other entries added above are child
		// WebServicesContexts, so the cast below holds.
		if (obj instanceof Resource) {
		    name = ((Resource) obj).getName();
		} else {
		    name = ((WebServicesContext) obj).getName();
		}
                NameClassPair ncp = new NameClassPair(name, obj.getClass().getName());
                results.addObject(ncp);
	    }
	} else {
	    // With no document, a single pair is returned. Its name is the localized WEBSERVICES_ERROR
	    // text and its class name is the unqualified "AppServerResource", unlike the qualified
	    // names used above.
	    NameClassPair ncp = new NameClassPair(ASAdapterBundle.get("WEBSERVICES_ERROR"),
						  "AppServerResource");
	    results.addObject(ncp);
	}
        return results;
    }

    /**
     * Follows the same steps as listImpl but returns the objects themselves. It also records each
     * service in _services by name, so that openImpl's call leaves the map filled.
     */
    public NamingEnumeration listBindingsImpl(String filter) 
        throws NamingException {
        Predicate pred = (filter != null) ? QueryParser.parse(filter) : null;
        NamingEnumeration results = new SimpleEnumeration();
        NamingEnumeration ne = createEnumeration();
	if (_doc != null) {
            List services = _doc.getServices();
            for (int serviceCount=0; serviceCount < services.size(); serviceCount++) {
                WebserviceResource res = new WebserviceResource();
                Service service = (Service) services.get(serviceCount);
                res.init(service, this, _baseCatalogRef, _baseReposRef);
                SearchResult b = new SearchResult(res.getName(), res, null);
		// Services with equal names overwrite each other in the map, though every one of them
		// still appears in the listing.
		_services.put(res.getName(), res);
                if (pred == null || (pred.evaluate(res.getAttributes()))) {
                    addObjectToEnum(ne, b);
                }
            }
	    // check if they are other wsil files 
            List links = _doc.getLinks();
            for (int i=0; i < links.size(); i++) {
                Link link = (Link) links.get(i);
                String loc = link.getLocation();
                // get the name
                List abstracts = link.getAbstracts();
                String name = link.toString();
                if (abstracts.size() > 0) {
                    Abstract abs = (Abstract) abstracts.get(0);
                    name = abs.getValue();
                }
                InputStream is = null;

                try {
                    URL url = new URL(loc);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setDoInput(true);
                    is = urlConnection.getInputStream();
                    if (is != null) {
                        WSILReader reader = new WSILReader();
                        Inspection inspection = reader.readWSIL(is);

                        AppServerResource res = new AppServerResource();
                        res.init(null, this, _baseCatalogRef, _baseReposRef);
                        res.setName(name);

                        WebServicesContext webserviceContext = new WebServicesContext(inspection,
                                                                                      _server,
                                                                                      res,
                                                                                      _baseReposRef,
                                                                                      _baseCatalogRef,
                                                                                      getEnvironment());                   

                        webserviceContext.setParent(this);

                        SearchResult b = new SearchResult(res.getName(), webserviceContext, null);
                        if (pred == null || (pred.evaluate(res.getAttributes()))) {
                            addObjectToEnum(ne, b);
                        }

                    }
                } catch(FileNotFoundException ex) {
                    // can happen.  skip it.
                } catch(WSILException ex) {
                    // can happen.  skip it.
                } catch(java.io.IOException ex) {
                    // can happen.  skip it.
                }
            }                

	    // Copies each entry from the working enumeration into a fresh one, rebuilt with its
	    // resolved name and no attributes.
	    while (ne.hasMore()) {
                SearchResult sr = (SearchResult)ne.next();
		Object obj = sr.getObject();
                String name;
		if (obj instanceof Resource) {
		    name = ((Resource) obj).getName();
		} else {
		    name = ((WebServicesContext) obj).getName();
		}
                SearchResult b = new SearchResult(name, obj,null);
                addObjectToEnum(results, b);
	    }
	} else {
	    // The placeholder is named with the localized error text, so the catalog shows one
	    // explanatory entry instead of an empty context.
	    AppServerResource res = new WebServicesPlaceholderResource();
	    res.init(null, this,
		     _baseCatalogRef, _baseReposRef);
	    res.setName(ASAdapterBundle.get("WEBSERVICES_ERROR"));
	    SearchResult b = new SearchResult(ASAdapterBundle.get("WEBSERVICES_ERROR"),
					      res, null);
            addObjectToEnum(results, b);
	}
        return results;
    }

    /**
     * Tests each Resource binding against matchingAttrs and recurses into every child context at
     * every depth. A search can therefore fetch linked documents at each level, and each match
     * carries the resource's full attributes.
     */
    public NamingEnumeration search(Name name, Attributes matchingAttrs, 
            String[] attrIds) throws NamingException {
        ensureOpen();
        String[] attrsToReturn = attrIds;
        if (attrsToReturn == null || attrsToReturn.length == 0) {
            attrsToReturn = ALL_ATTRIBUTES;
        }
        AppServerAttributeFilter filter = new AppServerAttributeFilter(matchingAttrs);
        NamingEnumeration results = createEnumeration();
        // This context's own bindings; the name is handed on to the children's searches.
        NamingEnumeration ne = listBindings("");
        while (ne.hasMore()) {
            Binding b = (Binding)ne.next();
            if (b.getObject() instanceof Resource) {
                Resource current = (Resource)b.getObject();
                if (filter.accept(current)) {
                    SearchResult result = new 
                        SearchResult(current.getName(), current, current.getAttributes());
                    addObjectToEnum(results, result);
                }
            } else if (b.getObject() instanceof WebServicesContext) {
                WebServicesContext ctx = (WebServicesContext)b.getObject();
                NamingEnumeration childResults = 
                    ctx.search(name, matchingAttrs, attrIds);
                while (childResults.hasMore()) {
                    SearchResult obj = (SearchResult)childResults.next();
                    addObjectToEnum(results, obj);
                }
            }
        }
        return results;
    }
    
    /**
     * Works like the attribute search, but matches with an expression filter built from filterExpr
     * and filterArgs, and lets the search scope limit recursion.
     */
    public NamingEnumeration search(Name name,
                                    String filterExpr,
                                    Object[] filterArgs,
                                    SearchControls cons) throws NamingException {
        ensureOpen();
        String[] attrsToReturn = ALL_ATTRIBUTES;
        AppServerExpressionFilter filter = 
            new AppServerExpressionFilter(filterExpr, filterArgs); 
        NamingEnumeration results = createEnumeration();
        // This context's own bindings; the name is handed on to the children's searches.
        NamingEnumeration ne = listBindings("");
        while (ne.hasMore()) {
            Binding b = (Binding)ne.next();
            if (b.getObject() instanceof Resource) {
                Resource current = (Resource)b.getObject();
                if (filter.accept(current)) {
                    SearchResult result = new 
                    SearchResult(current.getName(), current, current.getAttributes());
                    addObjectToEnum(results, result);
                }
            } else if (b.getObject() instanceof WebServicesContext) {
                // Recursion happens only when cons is null or asks for SUBTREE_SCOPE. With any
                // other scope, only the resources bound directly here are tested.
                if (cons == null || cons.getSearchScope() == SearchControls.SUBTREE_SCOPE) {           
                    WebServicesContext ctx = (WebServicesContext)b.getObject();
                    NamingEnumeration childResults = 
                        ctx.search(name, filterExpr, filterArgs, cons);
                    while (childResults.hasMore()) {
                        SearchResult obj = (SearchResult)childResults.next();
                        addObjectToEnum(results, obj);
                    }
                }
            }
        }
        return results;
    }
 
    /**
     * Labels come from getName, so they fall back to the localized default the same way it does.
     */
    public String getShortLabel() {
        return getName();
    }
    
    public String getLongLabel() {
        return getShortLabel();
    }

    public Icon getIcon() {
        return null;
    }

    /**
     * Resets _services to an empty map and runs one unfiltered listing, which refills the map with
     * this document's services. The enumeration it returns is discarded.
     */
    protected synchronized void openImpl() throws NamingException {
        _services = new HashMap();
        listBindingsImpl(null);
    }

    public void close() throws NamingException {}

    /**
     * Builds the path by appending this context's name to its parent's path, or to the server's
     * path at the root. For example, server path "S", this context "WS" and a child "Inner" give
     * "S/WS/Inner" for the child. WebserviceResource appends its own name to this path.
     */
    public String getPath() {
	if (_parent == null) {
	    return _server.getPath() + "/" + getName();
	} else {
	    return _parent.getPath() + "/" + getName();
	}
    }

    /**
     * Any exception from the naming resource is caught, and the localized WEBSERVICES text is
     * returned instead.
     */
    public String getName() {
	try {
	    return _res.getName();
	} catch (Exception ex) {
	    return ASAdapterBundle.get("WEBSERVICES");
	}
    }

    // --------------------------------------------------------- Private Data

    private Inspection _doc;
    /**
     * Maps service name to WebserviceResource; it is filled by listBindingsImpl and stays null
     * until openImpl runs.
     */
    private Map _services = null;
    /**
     * Server context that roots getPath for a context without a parent.
     */
    private Oc4jComponentContext _server = null;
    /**
     * Stays null for a context built directly on the server's document and is set for every
     * linked-document child.
     */
    private WebServicesContext _parent = null;
}
