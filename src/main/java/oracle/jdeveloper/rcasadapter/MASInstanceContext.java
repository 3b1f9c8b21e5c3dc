package oracle.jdeveloper.rcasadapter;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import javax.enterprise.deploy.spi.DeploymentManager;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.remote.JMXConnector;
import javax.naming.Binding;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import oracle.adf.rc.core.CatalogReference;
import oracle.adf.rc.core.RepositoryReference;
import oracle.adf.rc.util.SimpleEnumeration;

/**
 * Context for an IAS_MAS connection. Its children are one context per OC4J component found over
 * JMX, and that list is built once, on first access.
 */
public class MASInstanceContext extends AppServerContext {

    public MASInstanceContext(AppServerProvider provider, RepositoryReference reposRef, CatalogReference catalogRef, Hashtable env) {
        super(provider, reposRef, catalogRef, env);
    }

    @Override
    protected DirContext lookupChildContext(Name name) throws NamingException {
        // Look up the OC4J instance context by name
        return getNameToContextMap().get(name.toString());
    }

    /**
     * Searching by attributes is not supported here; always returns null.
     *
     * @param name   The name of the context to search
     * @param matchingAttributes The attributes to search for
     * @param attributesToReturn  The attributes to return
     * @return always null
     */
    @Override
    public NamingEnumeration<SearchResult> search(Name name, Attributes matchingAttributes, String[] attributesToReturn) {
        return null;
    }

    /**
     * Searching by filter expression is not supported here; always returns
     * null.
     *
     * @param name   The name of the context to search
     * @param filterExpr A string representation of a boolean expression to search
     *                   for.
     * @param filterArgs The array of objects to substitute within filterExpr
     * @param cons       The SearchControls object to control the search
     * @return always null
     */
    @Override
    public NamingEnumeration<SearchResult> search(Name name, String filterExpr, Object[] filterArgs, SearchControls cons) {
        return null;
    }

    /**
     * Lists a binding for each OC4J instance context of this instance.
     *
     * @param filter not used
     * @return Binding enumeration of the OC4J instance contexts
     * @throws NamingException Thrown if there was a provider related error
     */
    @Override
    protected NamingEnumeration listBindingsImpl(String filter) throws NamingException {
        SimpleEnumeration bindings = new SimpleEnumeration();
        // mapBuilt_ is both the build flag and the lock. Java monitors are reentrant, so
        // getNameToContextMap and buildNameToContextMap can lock it while it is already held.
        synchronized (mapBuilt_) {
            for (String name : getNameToContextMap().keySet()) {
                bindings.addObject(new Binding(name, getNameToContextMap().get(name)));
            }
        }
        return bindings;
    }

    private HashMap<String, AppServerContext> getNameToContextMap() throws NamingException {
        synchronized (mapBuilt_) {
            // If a build throws, the flag stays false and the next access tries again.
            if (!mapBuilt_[0]) {
                buildNameToContextMap("");
            }

            return nameToContextMap_;
        }
    }

    protected void buildNameToContextMap(String filter) throws NamingException {
        synchronized (mapBuilt_) {
            Reference ref = _asProvider.getReference();
            MASConnectionWrapper masConnection = new MASConnectionWrapper(ref);

            try {
                // Get JMX connection
                JMXConnector connector = (JMXConnector)masConnection.getPresentation("JSR160");

                // Get DeploymentManager
                DeploymentManager depMgr = (DeploymentManager)masConnection.getPresentation("JSR88");

                _mgmt = new MBeanServerAdapter(connector.getMBeanServerConnection(), depMgr);

                // The trailing ",*" matches components with any additional key properties.
                ObjectName pattern = new ObjectName("OracleAS_Topology_Nodes:exposedInterface=OC4JComponent,*");
                Set oc4jComponents = _mgmt.queryNames(pattern, null);

                // Create a new context for each OC4J instance
                for (Object oc4jComponent : oc4jComponents) {
                    Attributes attribs = createOc4jConnectionAttributes((ObjectName)oc4jComponent, ref);
                    // Components whose attributes cannot be gathered are skipped. A repeated
                    // visible name replaces the earlier entry.
                    if (attribs != null) {
                        nameToContextMap_.put((String)attribs.get("name").get(), createOc4jComponentContext(attribs));
                    }
                }
                // Set only after every component has been processed.
                mapBuilt_[0] = true;
            } catch (NamingException e) {
                throw e;
            } catch (Exception e) {
                // Other failures become a NamingException that carries only the message.
                throw new NamingException(e.getMessage());
            }
        }
    }

    /**
     * Returns null when any step fails or no "rmi" port is listed, and the caller then skips the
     * component. User, password and JMX host are copied from the MAS reference, so each component
     * is reached on that same host.
     */
    private Attributes createOc4jConnectionAttributes(ObjectName oc4jComponent, Reference masReference) {

        BasicAttributes attribs = new BasicAttributes();

        try {
            // Set common attributes
            attribs.put("user", masReference.get("user").getContent());
            attribs.put("password", masReference.get("password").getContent());
            attribs.put("ConnectionType", "J2EE_1.4");

            // Set the name
            String name = (String)_mgmt.invoke(oc4jComponent, "getUserVisibleName", new Object[0], new String[0]);
            attribs.put(new BasicAttribute("name", name));

            // Set the JMX host
            attribs.put("JMX_CONNECTOR_HOST", masReference.get("JMX_CONNECTOR_HOST").getContent());

            // Find the RMI port
            ObjectName rdsDiscoveryService = new ObjectName("OracleAS_Admin_Services:name=ResourceDiscoveryService");
            String rmiPort = null;
            // The signature strings must match the argument types, an ObjectName and a Map. An
            // empty map is passed.
            CompositeData cd =
                (CompositeData)_mgmt.invoke(rdsDiscoveryService, "listPortsAsCompositeData", new Object[] { oc4jComponent , new HashMap() },
                                            new String[] { ObjectName.class.getName(), Map.class.getName() });
            CompositeData[] arr = (CompositeData[])cd.get("results");
            for (CompositeData portEntry : arr) {
                String visibleName = (String)portEntry.get("visibleName");
                // The first entry named "rmi" is used, and its port is taken as a string.
                if ("rmi".equals(visibleName)) {
                    try {
                        rmiPort = (String)portEntry.get("port");
                    } catch (NumberFormatException nfe) {
                        return null; // Can not retrieve anything without the RMI port
                    }
                    break;
                }
            }

            if (rmiPort == null) {
                return null; // Can not retrieve anything without the RMI port
            }
            attribs.put(new BasicAttribute("JMX_CONNECTOR_PORT", rmiPort));
        } catch (Exception e) {
            return null; // can't retrieve anything 
        }
        return attribs;
    }

    private AppServerContext createOc4jComponentContext(Attributes attribs) throws NamingException {
        AppServerProvider oc4jProvider = new AppServerConnectionFactory().newInstance(attribs);
        // Keeps this context's repository id and uses the component's visible name as the
        // repository name.
        RepositoryReference newReposRef = new RepositoryReference(_baseReposRef.getRepositoryId(), (String)attribs.get("name").get());
        CatalogReference newCatalogRef = new CatalogReference();
        // The environment is cloned, so the provider id set next does not change this context's
        // environment.
        Hashtable newEnv = (Hashtable)_mEnv.clone();
        newEnv.put("oracle.adf.rc.providerId", attribs.get("name").get());

        return AppServerContext.getContextFactory().create(oc4jProvider, newReposRef, newCatalogRef, newEnv);
    }

    /**
     * Produces a context only when the reference's ConnectionType is "IAS_MAS", and returns null
     * for any other type.
     */
    static class Factory implements AppServerContext.Factory {
        @Override
        public AppServerContext create(AppServerProvider provider, RepositoryReference reposRef, CatalogReference catalogRef, Hashtable env) {
            Reference reference = provider.getReference();
            String type = AbstractCatalogContextImpl.getRefProperty(reference, "ConnectionType");

            if ("IAS_MAS".equals(type))
                return new MASInstanceContext(provider, reposRef, catalogRef, env);

            return null;
        }
    }

    private HashMap<String, AppServerContext> nameToContextMap_ = new HashMap<String, AppServerContext>();

    /**
     * The same array instance must stay in place, because it serves as the lock object as well as
     * the flag.
     */
    boolean[] mapBuilt_ = { false };
}
