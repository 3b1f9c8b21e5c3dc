package oracle.jdeveloper.rcasadapter;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.management.ObjectName;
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

/**
 * Module context class. <br>
 */
public class ModuleContext extends AbstractCatalogContextImpl {

    /**
     * Null until openImpl runs. It is filled only by getChildren, so name-based reads see only
     * resources listed so far, keyed by each child's toString() value.
     */
    private Map _resources = null;

    private AbstractCatalogContextImpl _app;

    /**
     * Creates a new module context under the given parent context.
     *
     * @param name the object name of the module
     * @param mgmt the management access
     * @param parent the parent application context
     * @param res the resource for this module
     * @param reposRef the repository reference
     * @param catalogRef the catalog reference
     * @param env the environment
     */
    public ModuleContext(ObjectName name, ManagementAccess mgmt, AbstractCatalogContextImpl parent, AppServerResource res,
                         RepositoryReference reposRef, CatalogReference catalogRef, Hashtable env) {
        super(reposRef, catalogRef, env);
        _name = name;
        _mgmt = mgmt;
        _app = parent;
        _res = res;
        copyVars(_app);
    }

    /**
     * Return the attribute values of this deployable resource.
     *
     * @return the attribute values of this deployable resource.
     */
    public Attributes getAttributes() throws CatalogException {
        return _res.getAttributes();
    }

    /**
     * Retrieves selected attributes of the named resource, or of this module
     * when the name is empty.
     *
     * @param name  the name of the object to look up
     * @param attrIds the identifiers of the attributes to retrieve
     * @return the retrieved attributes; empty if the resource is not found.
     * @exception NamingException if a naming error occurs during the
     *            operation.
     */
    @Override
    public Attributes getAttributes(Name name, String[] attrIds) throws NamingException {
        Attributes attrs = new BasicAttributes();
        Attributes localAttrs = null;
        // A null attrIds means all attributes, and the resource cache exists only once opened.
        if (attrIds == null)
            attrIds = ALL_ATTRIBUTES;
        ensureOpen();
        // The labeled block ends the scan at the first resource whose getName() equals the name.
        // An empty name means this module itself.
        search: {
            if (!name.isEmpty()) {
                Collection resources = _resources.values();
                Iterator iter = resources.iterator();
                while (iter.hasNext()) {
                    AppServerResource res = (AppServerResource)iter.next();
                    if (name.toString().equals(res.getName())) {
                        localAttrs = res.getAttributes();
                        break search;
                    }
                }
            } else {
                localAttrs = getAttributes();
            }
        }

        // Only requested ids present on the resource are copied. An unmatched name gives empty
        // attributes, not an exception.
        if (localAttrs != null) {
            for (int i = 0; i < attrIds.length; i++) {
                String id = attrIds[i];
                Attribute attr = localAttrs.get(id);
                if (attr != null) {
                    attrs.put(attr);
                }
            }
        }
        return attrs;
    }

    /**
     * Closes this context; there is nothing to release.
     */
    @Override
    public void close() throws NamingException {
    }

    /**
     * Retrieve a resource of this module by name.
     *
     * @param name The name of the object to that is requested
     * @return the matching AppServerResource
     * @exception NamingException if no resource with the given name exists
     *            or a naming error occurs during the operation.
     */
    @Override
    protected Object lookupImpl(Name name) throws NamingException {
        // Lists every binding, which also refreshes _resources, then scans linearly for an exact
        // name match.
        NamingEnumeration ne = listBindingsImpl(null);
        while (ne.hasMore()) {
            // listBindingsImpl fills the enumeration with SearchResult objects, so this cast
            // holds.
            SearchResult b = (SearchResult)ne.next();
            AppServerResource res = (AppServerResource)b.getObject();
            String resname = res.getName();
            if (resname.equals(name.toString())) {
                return res;
            }
        }
        throw new NamingException("Resource " + name.toString() + " not found.");
    }

    /**
     * Modules have no child contexts; always returns null.
     *
     * @param name The name of the sub-context that is requested
     * @return null
     * @exception NamingException if a naming error occurs during the
     *            operation.
     */
    @Override
    protected DirContext lookupChildContext(Name name) throws NamingException {
        return null;
    }

    /**
     * List the resource children of this module that match the filter
     * criteria.
     *
     * @param filter A String representation of the filter.
     * @return NamingEnumeration of NameClassPair objects
     * @exception NamingException thrown if a naming exception occurs.
     */
    @Override
    public NamingEnumeration listImpl(String filter) throws NamingException {
        ensureOpen();
        SimpleEnumeration results = new SimpleEnumeration();
        NamingEnumeration ne = createEnumeration();
        getChildren(ne, filter);
        while (ne.hasMore()) {
            SearchResult sr = (SearchResult)ne.next();
            AppServerResource res = (AppServerResource)sr.getObject();
            String name = res.getName();
            NameClassPair ncp = new NameClassPair(name, res.getClass().getName());
            results.addObject(ncp);
        }
        return results;
    }

    /**
     * Lists the resource children of this module that match the filter
     * criteria.
     *
     * @param filter A String representation of the filter.
     * @return SearchResult enumeration of the children of this module
     * @throws NamingException Thrown if there was a provider related error
     */
    @Override
    public NamingEnumeration listBindingsImpl(String filter) throws NamingException {
        NamingEnumeration results = new SimpleEnumeration();
        NamingEnumeration ne = createEnumeration();
        getChildren(ne, filter);
        while (ne.hasMore()) {
            SearchResult sr = (SearchResult)ne.next();
            AppServerResource res = (AppServerResource)sr.getObject();
            String name = res.getName();
            // Bindings here carry no attributes (null).
            SearchResult b = new SearchResult(name, res, null);
            addObjectToEnum(results, b);
        }

        return results;
    }

    /**
     * Web modules expose their servlets and EJB modules their EJBs; any other module type has no
     * children. Every child is cached in _resources even if the filter rejects it. The filter is
     * tested against each resource's attributes.
     */
    private void getChildren(NamingEnumeration ne, String filter) throws NamingException {
        Predicate pred = null;
        if (filter != null) {
            pred = QueryParser.parse(filter);
        }
        String type = _name.getKeyProperty(TYPE);
        Object obj;
        if (type.equals(WEBMODULE))
            obj = getAttributeValue(SERVLETS);
        else if (type.equals(EJBMODULE))
            obj = getAttributeValue(EJBS);
        else
            return;
        // A value that is not an array yields no children.
        if (obj != null && obj instanceof Object[]) {
            Object[] objs = (Object[])obj;
            ObjectName[] result = new ObjectName[objs.length];
            for (int i = 0; i < objs.length; i++) {
                result[i] = convertToObjectName(objs[i]);
                // type is reused here to hold the child's own type.
                type = result[i].getKeyProperty(TYPE);
                AppServerResource res;
                if (type.equals(STATELESSBEAN)) {
                    res = new StatelessSessionBeanResource();
                } else if (type.equals(STATEFULBEAN)) {
                    res = new StatefulSessionBeanResource();
                } else if (type.equals(MESSAGEBEAN)) {
                    res = new MessageDrivenBeanResource();
                } else if (type.equals(ENTITYBEAN)) {
                    res = new EntityBeanResource();
                } else if (type.equals(SERVLET)) {
                    res = new ServletResource();
                } else {
                    // Unrecognised child types become a plain AppServerResource.
                    res = new AppServerResource();
                }
                res.init(result[i], this, _baseCatalogRef, _baseReposRef);
                SearchResult b = new SearchResult(objs[i].toString(), res, null);
                // The cache key is the child's toString(), while lookups compare against
                // res.getName().
                _resources.put(objs[i].toString(), res);
                if (pred == null || pred.evaluate(res.getAttributes()))
                    addObjectToEnum(ne, b);
            }
        }
    }

    /**
     * Searches in this context for a specified set of attributes, and returns
     * all of the matching attributes.
     *
     * @param name   The name of the context or object to search
     * @param matchingAttrs  The attributes to search for
     * @param attrIds  The attributes to return
     * @return An enumumeration of SearchResult objects
     */
    @Override
    public NamingEnumeration search(Name name, Attributes matchingAttrs, String[] attrIds) throws NamingException {
        ensureOpen();

        String[] attrsToReturn = attrIds;
        if (attrsToReturn == null || attrsToReturn.length == 0)
            attrsToReturn = ALL_ATTRIBUTES;
        // Each match carries the resource's full attribute set.
        AppServerAttributeFilter filter = new AppServerAttributeFilter(matchingAttrs);
        NamingEnumeration results = createEnumeration();
        // This context's own bindings; the name is handed on to the children's searches.
        NamingEnumeration ne = listBindings("");
        while (ne.hasMore()) {
            // SearchResult extends Binding, so this cast also accepts the SearchResult objects
            // that listBindingsImpl produces.
            Binding b = (Binding)ne.next();
            AppServerResource current = (AppServerResource)b.getObject();
            if (filter.accept(current)) {
                SearchResult result = new SearchResult(current.getName(), current, current.getAttributes());
                addObjectToEnum(results, result);
            }
        }
        return results;
    }

    /**
     * Searches in this context for objects using a filter expression string
     * and the supplied filter arguments. Return objects for which filter
     * expression is true, and whose attributes have all the necessary values.
     *
     * <p>
     * Use the <code>filterExpr</code> parameter to store an
     * expression string. May optionally include variables in the expression in
     * the form {<code>number</code> }where <code>number</code> corresponds
     * to an index in <code>filterArgs</code> array.
     * </p>
     *
     * @param name   The name of the context or object to search
     * @param filterExpr A string representation of a boolean expression to
     *            search for.
     * @param filterArgs   The array of objects to substitute within filterExpr
     * @param cons    The SearchControls object to control the search
     * @return An enumumeration of SearchResult objects
     */
    @Override
    public NamingEnumeration search(Name name, String filterExpr, Object[] filterArgs, SearchControls cons)
        throws NamingException {
        ensureOpen();
        String[] attrsToReturn = ALL_ATTRIBUTES;
        AppServerExpressionFilter filter = new AppServerExpressionFilter(filterExpr, filterArgs);
        NamingEnumeration results = createEnumeration();
        // This context's own bindings; the name is handed on to the children's searches.
        NamingEnumeration ne = listBindings("");
        while (ne.hasMore()) {
            Binding b = (Binding)ne.next();
            AppServerResource current = (AppServerResource)b.getObject();
            if (filter.accept(current)) {
                SearchResult result = new SearchResult(current.getName(), current, current.getAttributes());
                addObjectToEnum(results, result);
            }
        }
        return results;
    }

    /**
     * Opens the context and prepares the resource cache.
     */
    @Override
    protected synchronized void openImpl() throws NamingException {
        // Each open replaces the cache with an empty map, dropping resources cached before.
        _resources = new HashMap();
    }

    // --------------------------------------------------------------------
    // Public Methods
    // --------------------------------------------------------------------
    /**
     * Returns the icon to be displayed for this node; none is provided.
     *
     * @return null
     */
    public Icon getIcon() {
        return null;
    }

    /**
     * Returns the short label to display on the tree for this node.
     *
     * @return The short label to display on the tree for this node.
     */
    public String getShortLabel() {
        try {
            ensureOpen();
            // A failed open shows an empty label instead of throwing.
            return getName();
        } catch (NamingException ex) {
            return "";
        }
    }

    /**
     * Returns the long label for the tree for this node.
     *
     * @return the same text as the short label
     */
    @Override
    public String getLongLabel() {
        return getShortLabel();
    }

    /**
     * Returns the catalog path for this node.
     * @return getPath for this node
     */
    @Override
    public String getPath() {
        // For example, a parent path "/app" and module name "web" give "/app/web".
        return _app.getPath() + "/" + getName();
    }


}
