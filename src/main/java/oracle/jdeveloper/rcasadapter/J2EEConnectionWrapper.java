/*
 * Wraps a JNDI Reference that holds connection properties and lazily builds either a JSR-88
 * DeploymentManager or a JSR-160 JMXConnector from those properties. getPresentation builds each
 * kind on first request and caches it. closeConnection releases both and clears the cache, so a
 * later request builds a fresh one. testPresentation builds a throwaway instance and releases it
 * at once, leaving the cache untouched. Both builders read settings through getProperty and switch
 * the root logger off while connecting, then restore its earlier level in a finally block.
 */
package oracle.jdeveloper.rcasadapter;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.enterprise.deploy.spi.DeploymentManager;
import javax.enterprise.deploy.spi.factories.DeploymentFactory;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.Reference;

import oracle.javatools.util.ModelUtil;

public class J2EEConnectionWrapper {

    /**
     * _getDeploymentManager tries these in array order, and the first whose handlesURI accepts the
     * deployment URL is used.
     */
    private static final String[] DEPLOYMENT_FACTORIES = {
            "oracle.oc4j.admin.deploy.spi.factories.MASDeploymentFactory", "oracle.oc4j.admin.deploy.spi.factories.Oc4jDeploymentFactory",
            "oracle.oc4j.admin.deploy.spi.factories.Oc4jLocalDeploymentFactory", "oracle.oc4j.admin.deploy.spi.factories.ClusterDeploymentFactory" };

    /**
     * The name of the package that contains the OC4J JMX Remote SPI.
     */
    private static final String OC4J_JMX_PROVIDER = "oracle.oc4j.admin.jmx.remote";

    private Reference _ref;

    private DeploymentManager _depMgr;

    private JMXConnector _jmxConn;

    public static final String PRESENTATION_JSR88 = "JSR88";

    public static final String PRESENTATION_JSR160 = "JSR160";

    public static final String DEPLOYMENT_URL = "JSR88_DEPLOYMENT_URL";

    public static final String DEPLOYMENT_LIBRARY = "JSR88_DEPLOYMENT_LIBRARY";

    public static final String DEPLOYMENT_DISCONNECTED = "JSR88_DISCONNECTED_DEPLOYMENT";

    public static final String JMX_CONNECTOR_HOST = "JMX_CONNECTOR_HOST";

    public static final String JMX_CONNECTOR_PORT = "JMX_CONNECTOR_PORT";

    public static final String JMX_CONNECTOR_PATH = "JMX_CONNECTOR_PATH";

    /**
     * Fixed list of the two supported types; containsPresentation checks it and
     * getPresentationIterator walks it in this order.
     */
    private static final List _presentations = Arrays.asList(new String[] { PRESENTATION_JSR88, PRESENTATION_JSR160 });

    J2EEConnectionWrapper(Reference ref) {
        _ref = ref;
    }

    /**
     * Returns the presentation object for the given connection type, or null
     * if the type is not supported.
     */
    public final Object getPresentation(String connType) throws Exception {
        // An unknown or null type returns null rather than throwing; a builder failure propagates
        // and leaves the field null so the next call retries.
        if (PRESENTATION_JSR88.equals(connType)) {
            if (_depMgr == null)
                _depMgr = _getDeploymentManager();
            return _depMgr;
        } else if (PRESENTATION_JSR160.equals(connType)) {
            if (_jmxConn == null)
                _jmxConn = _getJMXConnector();
            return _jmxConn;
        }

        return null;
    }

    /**
     * Indicates whether this connection supports the requested presentation
     * style.
     */
    public final boolean containsPresentation(String connType) {
        return _presentations.contains(connType);
    }

    public final Iterator getPresentationIterator() {
        return _presentations.iterator();
    }

    /**
     * Closes the connection and releases any resources it uses.
     */
    public final void closeConnection() {
        // Each resource is released independently; nulling the field lets getPresentation build a
        // new one afterwards.
        if (_depMgr != null) {
            _depMgr.release();
            _depMgr = null;
        }

        if (_jmxConn != null) {
            try {
                // Close failures are ignored so the field is still cleared below.
                _jmxConn.close();
            } catch (Exception e) {
            }
            _jmxConn = null;
        }

    }

    /**
     * Succeeds quietly when the settings allow a connection; any build exception reaches the
     * caller, and an unknown type does nothing.
     */
    public final void testPresentation(String connType) throws Exception {
        if (PRESENTATION_JSR88.equals(connType)) {
            DeploymentManager mgr = _getDeploymentManager();
            if (mgr != null) {
                mgr.release();
            }
        } else if (PRESENTATION_JSR160.equals(connType)) {
            JMXConnector jmxConn = _getJMXConnector();
            if (jmxConn != null) {
                try {
                    jmxConn.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Retrieves a property from the current connection
     */
    public String getProperty(String propertyName) {
        return AbstractCatalogContextImpl.getRefProperty(_ref, propertyName);
    }

    private DeploymentManager _getDeploymentManager() throws Exception {
        DeploymentFactory factory = null;

        String depURL = getProperty(DEPLOYMENT_URL);
        if (depURL == null)
            throw new Exception("No deployment URL specified.");

        // A class that cannot be loaded or instantiated aborts the whole search, while a
        // RuntimeException from one factory only skips it. If no factory claims the URL, factory
        // stays null and the exception below is thrown.
        for (int i = 0; i < DEPLOYMENT_FACTORIES.length; i++) {
            try {
                Class c = Class.forName(DEPLOYMENT_FACTORIES[i]);
                DeploymentFactory dFac = (DeploymentFactory)c.newInstance();

                if (dFac.handlesURI(depURL)) {
                    factory = dFac;
                    break;
                }
            } catch (ClassNotFoundException e) {
                throw new Exception(e);
            } catch (InstantiationException e) {
                throw new Exception(e);
            } catch (IllegalAccessException e) {
                throw new Exception(e);
            } catch (RuntimeException e) {
                // Skip factories that fail at runtime and try the next one
            }
        }

        if (factory == null)
            throw new Exception("No deployment factory handles " + depURL);

        DeploymentManager mgr = null;

        // The saved level comes from getLevel, which may be null, and that same value is put back
        // in the finally block even if connecting throws.
        LogManager lm = LogManager.getLogManager();
        Logger logger = lm.getLogger("");
        Level level = Level.INFO;
        if (logger != null) {
            level = logger.getLevel();
            logger.setLevel(Level.OFF);
        }

        try {
            // Any entry under DEPLOYMENT_DISCONNECTED, whatever its content, selects disconnected
            // mode; this reads _ref directly instead of going through getProperty.
            if ((_ref.get(DEPLOYMENT_DISCONNECTED)) != null) {
                mgr = factory.getDisconnectedDeploymentManager(depURL);
            } else {
                String user = getProperty("user");
                String pwd = getProperty("password");

                mgr = factory.getDeploymentManager(depURL, user, pwd);
            }
        } finally {
            if (logger != null)
                logger.setLevel(level);
        }
        return mgr;
    }

    private JMXConnector _getJMXConnector() throws Exception {
        String host = getProperty(JMX_CONNECTOR_HOST);
        // An empty host becomes null for JMXServiceURL. A missing or empty port leaves 0, and a
        // non-numeric port such as "abc" surfaces as a wrapped NumberFormatException.
        if ("".equals(host))
            host = null;
        String portString = getProperty(JMX_CONNECTOR_PORT);
        int port = 0;
        try {
            if (ModelUtil.hasLength(portString))
                port = Integer.parseInt(portString);
        } catch (NumberFormatException ex) {
            throw new Exception(ex);
        }

        String urlPath = getProperty(JMX_CONNECTOR_PATH);
        if (urlPath == null)
            urlPath = "";

        // Create a JMXServiceURL
        JMXServiceURL jmxURL = getJMXServiceURL(host, port, urlPath);

        // Register the ORMI JMX protocol provider
        Map env = new HashMap();
        // The same environment, with provider package and credentials, is reused by the retry
        // below.
        env.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, OC4J_JMX_PROVIDER);
        env.put("jmx.remote.credentials", getCredentials());
        JMXConnector conn = null;

        LogManager lm = LogManager.getLogManager();
        Logger logger = lm.getLogger("");
        Level level = Level.INFO;
        if (logger != null) {
            level = logger.getLevel();
            logger.setLevel(Level.OFF);
        }

        try {
            // If this fails and the deployment URL starts with "deployer:cluster:", the connect is
            // retried once with an empty URL path. Only an IOException from the retry is wrapped;
            // in the non-cluster case the first exception is wrapped and thrown.
            conn = JMXConnectorFactory.connect(jmxURL, env);
        } catch (Exception ex) {
            // For a clustered instance, retry without the URL path
            String deplurl = getProperty(DEPLOYMENT_URL);
            if (deplurl != null && deplurl.startsWith("deployer:cluster:")) {
                jmxURL = getJMXServiceURL(host, port, "");
                try {
                    conn = JMXConnectorFactory.connect(jmxURL, env);
                } catch (IOException ex2) {
                    throw new Exception(ex2);
                }
            } else {
                throw new Exception(ex);
            }
        } finally {
            if (logger != null)
                logger.setLevel(level);
        }

        return conn;
    }

    /**
     * Returns a map under the keys "login" and "password"; a missing property yields a null value
     * instead of failing. Subclasses may override this to supply other credentials.
     */
    protected Object getCredentials() {
        Map creds = new HashMap();
        String username = getProperty("user");
        String password = getProperty("password");
        creds.put("login", username);
        creds.put("password", password);
        return creds;
    }

    /**
     * Builds an "ormi" service URL from the given parts, passing a null host and port 0 straight
     * through; a MalformedURLException reaches the caller unchanged.
     */
    protected JMXServiceURL getJMXServiceURL(String host, int port, String urlPath) throws Exception {
        try {
            JMXServiceURL jmxURL = new JMXServiceURL("ormi", host, port, urlPath);
            return jmxURL;
        } catch (MalformedURLException ex) {
            throw ex;
        }
    }

}
