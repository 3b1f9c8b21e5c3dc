/*
 * Exposes a connected application server as a directory context with child contexts for web
 * services, policies and applications. openImpl reads the connection type from the provider
 * reference and opens a JMX management connection in a way that depends on that type, then records
 * the server's object name; a failure marks the context closed instead of throwing. The child
 * contexts are built lazily and cached in fields: web services from a WSIL document fetched over
 * HTTP, policies from a query service looked up over RMI, and applications from the management
 * connection. Lookups pass the first name component to a child, and the searches merge each
 * child's results with the child itself when it matches the filter.
 */
package oracle.jdeveloper.rcasadapter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.rmi.PortableRemoteObject;

import oracle.adf.rc.connection.ConnectionManager;
import oracle.adf.rc.core.CatalogReference;
import oracle.adf.rc.core.RepositoryReference;
import oracle.adf.rc.query.Predicate;
import oracle.adf.rc.query.QueryParser;
import oracle.adf.rc.util.SimpleEnumeration;
import oracle.j2ee.ws.wsil.Inspection;
import oracle.j2ee.ws.wsil.WSILException;
import oracle.j2ee.ws.wsil.WSILReader;
import oracle.jdeveloper.rcasadapter.res.ASAdapterBundle;
import oracle.wsm.policymanager.IQueryService;

public class Oc4jComponentContext
  extends AppServerContext {

  /**
   * Data source names from the most recent getResources call that found an array; otherwise the
   * earlier value is kept.
   */
  private ObjectName[] _resources = null;
  /**
   * Set only in the last branch of openImpl; while it is null, neither the policy context (for
   * IAS_MAS) nor the web services context is built.
   */
  private String _host = null;
  /**
   * Discovered once from the web site MBeans and kept across invalidateCache; it falls back to
   * 8888 when discovery fails.
   */
  private String _httpPort = null;

  /**
   * Created on the first lookup of the applications child and never cleared here.
   */
  private ApplicationRootContext _app;

  private PolicyContext _policyContext = null;
  private WebServicesContext _webserviceContext = null;
  
  private String inspectionPostfix = "/inspection.wsil";
  /**
   * The JNDI path segment of the WebLogic JMX service URL built in openImpl.
   */
  private String weblogicServer = "weblogic.management.mbeanservers.domainruntime";
  
  public Oc4jComponentContext(AppServerProvider appServProvider, 
                              RepositoryReference reposRef, 
                              CatalogReference catalogRef,
                              Hashtable env) {
    super(appServProvider, reposRef, catalogRef, env);
  }

  /**
   * The first component of the name is dropped, and the next one picks the child. For a name
   * a/b/c, suffix is b/c, prefix is b, and the lookup becomes child(b).lookup(c). For a bare a,
   * the prefix is empty and this context is returned.
   */
  protected Object lookupImpl(Name name) throws NamingException {
    Object result = null;
    Name suffix = name.getSuffix(1);
    // Math.min keeps getPrefix in range when the suffix is empty, giving an empty prefix instead
    // of an exception.
    Name prefix = suffix.getPrefix(Math.min(1, suffix.size()));
    if (prefix.size() == 0){
        return this;
    } else {
        suffix = suffix.getSuffix(1);
        DirContext ctx = lookupChildContext(prefix);
        if (ctx == null){
          // An unknown child name also ends here, as does an applications context whose
          // construction failed and returned null.
          throw new NamingException("Context " + name.toString() + " not found.");
        }      
        result = (suffix.size() > 0)? ctx.lookup(suffix):ctx;
    }      
    return result;
  }

  /**
   * Matches the whole name against the localized bundle labels, so a child name must equal the
   * bundle text exactly. Any other name gives null.
   */
  protected DirContext lookupChildContext(Name name) throws NamingException {
    DirContext ctx = null;
    if (name.toString().equals(ASAdapterBundle.get("WEBSERVICES"))) {
      ctx = this.getWebServicesContext();
    } else if (name.toString().equals(ASAdapterBundle.get("POLICIES"))) {
      ctx = this.getPolicyContext();
    } else if (name.toString().equals(ASAdapterBundle.get("APPLICATIONS"))) {
      // A null result is not cached, so a failed build is retried on the next lookup.
      if (_app == null)
        _app = getApplicationsContext();
      ctx = _app;
    }
    return ctx;
  }  
  
  protected NamingEnumeration listImpl(String filter) throws NamingException {
    SimpleEnumeration results = new SimpleEnumeration();
    createEnumeration();

    return results;
  }

  /**
   * Lists only the web services and policy children; the applications child is reachable by lookup
   * but is never listed. A non-null filter is parsed once into a predicate and checked against
   * each child's attributes.
   */
  public NamingEnumeration listBindingsImpl(String filter) throws NamingException {
    Predicate pred = (filter != null) ? QueryParser.parse(filter) : null;
    NamingEnumeration results = new SimpleEnumeration();
  
    WebServicesContext wsctx = this.getWebServicesContext();
    
    if (wsctx != null){
      SearchResult b = new SearchResult(ASAdapterBundle.get("WEBSERVICES"), wsctx, null);
      if ((pred == null) || pred.evaluate(wsctx.getAttributes())){
        this.addObjectToEnum(results, b);
      }
    }
    
    PolicyContext pc = this.getPolicyContext();
    
    if (pc != null){
      SearchResult b = new SearchResult(ASAdapterBundle.get("POLICIES"), pc, null);
      if ((pred == null) || pred.evaluate(pc.getAttributes())){
        this.addObjectToEnum(results, b);
      }
    }
    return results;
  }

  /**
   * The resource is named with the applications label and is owned by this context. On any
   * construction failure the stack trace is printed and null is returned.
   */
  private ApplicationRootContext getApplicationsContext(){
    AppServerResource res = new AppServerResource();
    res.setName(ASAdapterBundle.get("APPLICATIONS"));
    res.init(null, this, this._baseCatalogRef, this._baseReposRef);
    
      try {
        return new ApplicationRootContext(this._name, this._mgmt, this, res, this._baseReposRef, 
                                          this.getCatalogReference(), this.getEnvironment());
      } catch (Exception ex) {
        ex.printStackTrace();
        return null;
      }
    }

  /**
   * Returns the cached context when there is one. With no management connection, or a type outside
   * J2EE_1.4, IAS_OPMN, IAS_OPMN11 and IAS_MAS-with-host, it returns null.
   */
  private PolicyContext getPolicyContext() throws NamingException {
    if (this._policyContext != null)
        return this._policyContext;

    if (this._mgmt == null)
        return this._policyContext;

    if (this._type.equals("J2EE_1.4") ||
        this._type.equals("IAS_OPMN") ||
        this._type.equals("IAS_OPMN11") ||
        (this._type.equals("IAS_MAS") && this._host != null)) {

      AppServerProvider provider = this.getProviderInstance();
      Reference ref = provider.getReference();
      
      AppServerResource res = new AppServerResource();
      res.init(null, this, this._baseCatalogRef, this._baseReposRef);
      res.setName(ASAdapterBundle.get("POLICIES"));

      try {
        // Get the context
        Hashtable h = new Hashtable();
        // Credentials come from the provider reference, and the service is reached under the
        // customUrl property followed by wsm-pm.
        h.put(Context.INITIAL_CONTEXT_FACTORY, "oracle.j2ee.rmi.RMIInitialContextFactory");
        h.put(Context.SECURITY_PRINCIPAL, getRefProperty(ref ,"user"));
        h.put(Context.SECURITY_CREDENTIALS, getRefProperty(ref ,"password"));
        h.put(Context.PROVIDER_URL, getRefProperty(ref ,"customUrl") + "wsm-pm");
        Context ic = new InitialContext(h);
        Object queryObject = ic.lookup("QueryService");
        // If narrowing gives null, nothing is cached, and the next call tries the remote lookup
        // again.
        IQueryService queryService = (IQueryService)PortableRemoteObject.narrow(queryObject, IQueryService.class);
          if (queryService != null){
            this._policyContext = new PolicyContext(queryService, this, res, this._baseReposRef, 
                                                    this._baseCatalogRef,this.getEnvironment());
          }        
      } catch (Exception ex) {
        // fall back to a query service whose calls all return null
        this._policyContext = new PolicyContext((IQueryService)Proxy.newProxyInstance(getClass().getClassLoader(), 
                    new Class[] { IQueryService.class }, new InvocationHandler() {
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            return null;
                        }
                    }), this, res, this._baseReposRef, this._baseCatalogRef, this.getEnvironment());
      }
    }
    return this._policyContext;
  }


  /**
   * Needs a management connection, one of four connection types and a known host. The server's web
   * site port is found through JMX, and the result is built from the WSIL document at that site.
   */
  private WebServicesContext getWebServicesContext() throws NamingException {
    if (this._webserviceContext != null)
      return this._webserviceContext;

    if (this._mgmt == null)
      return this._webserviceContext;
 
    if ((this._type.equals("J2EE_1.4") ||
         this._type.equals("IAS_OPMN") ||
         this._type.equals("IAS_MAS") ||
         this._type.equals("IAS_OPMN11")) &&
        this._host != null) {
      try {
        // Runs only until a port has been found or defaulted, because _httpPort is never reset.
        if (this._httpPort == null) {
          try {

            // take a registered http web site
            ObjectName pattern = new ObjectName("*:j2eeType=J2EEWebSite,*");
            
            String lookForNameProperty = null;
            Set webSites = _mgmt.queryNames(pattern, null);
            // With several web sites, the one named http-web-site is chosen; with one or none,
            // default-web-site. For example, two sites, default-web-site and http-web-site, select
            // the second.
            if (webSites.size() > 1) {
              lookForNameProperty = "http-web-site";
            } else {
              lookForNameProperty = "default-web-site";
            }
            
            for (Object o: webSites) {
              ObjectName webSiteName = (ObjectName) o;
              String nameProperty = webSiteName.getKeyProperty("name");
              if (lookForNameProperty.equals(nameProperty)) {
                Object port = _mgmt.getAttribute(webSiteName, "port");
                // Only an Integer port counts; a site with another port type is skipped and the
                // search continues.
                if (port instanceof Integer) {
                  this._httpPort = ((Integer)port).toString();
                  break;
                }
              }
            }
            // No such web site, or no Integer port: the same default as on a JMX failure.
            if (this._httpPort == null)
              this._httpPort = "8888";
          } catch (MalformedObjectNameException e) {
            this._httpPort = "8888";
          } catch (MBeanException e) {
            this._httpPort = "8888";
          } catch (AttributeNotFoundException e) {
            this._httpPort = "8888";
          } catch (InstanceNotFoundException e) {
            this._httpPort = "8888";
          } catch (ReflectionException e) {
            this._httpPort = "8888";
          }
        }
        
        String wsinspectionURL = "http://" + this._host + ":" + this._httpPort + inspectionPostfix;
          
        AppServerProvider provider = this.getProviderInstance();
        provider.getReference();
        
        InputStream is = null;
        try {
          URL url = new URL(wsinspectionURL);
          HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
          urlConnection.setDoInput(true);
          is = urlConnection.getInputStream();
        } catch (FileNotFoundException ex) {
          // A missing inspection document still yields a cached context, built with a null
          // inspection, so later calls do not fetch again.
          AppServerResource res = new AppServerResource();
          res.init(null, this, this._baseCatalogRef, this._baseReposRef);
          res.setName(ASAdapterBundle.get("WEBSERVICES"));
          this._webserviceContext = new WebServicesContext(null, this, res, this._baseReposRef, 
                                                          this._baseCatalogRef,this.getEnvironment());
          return this._webserviceContext;
        } catch (IOException ex) {
          ex.printStackTrace();
          throw new NamingException(ex.getMessage());
        }
        
        if (is != null) {
        // Parsing consumes the stream; the resulting inspection is handed to the new context.
        WSILReader reader = new WSILReader();
          Inspection inspection = reader.readWSIL(is);

          AppServerResource res = new AppServerResource();
          res.init(null, this, this._baseCatalogRef, this._baseReposRef);
          res.setName(ASAdapterBundle.get("WEBSERVICES"));
          this._webserviceContext = new WebServicesContext(inspection, this, res, this._baseReposRef, 
                                                           this._baseCatalogRef,this.getEnvironment());
        }
      } catch (WSILException ex) {
        // A WSIL parse error or a later I/O error leaves the cache empty and returns null, so the
        // next call fetches again.
        ex.printStackTrace();
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    }
    return this._webserviceContext;
  }

  /**
   * Each child context is searched with the same attributes and ids, and its results are added
   * first. The child itself is then added if its resource passes the attribute filter. Web
   * services come before policies.
   */
  public NamingEnumeration search(Name name, Attributes matchingAttrs, String[] attrIds) throws NamingException {
    this.ensureOpen();

    String[] attrsToReturn = attrIds;

    if (attrsToReturn == null || attrsToReturn.length == 0){
      attrsToReturn = ALL_ATTRIBUTES;
    }

    NamingEnumeration results = this.createEnumeration();

    AppServerAttributeFilter filter = new AppServerAttributeFilter(matchingAttrs);

    // Search webservices
    WebServicesContext wsctx = this.getWebServicesContext();
    if (wsctx != null){

      // The caller's attrIds is passed to the children as is, so a null or empty array there is
      // for the child to interpret.
      NamingEnumeration ne = wsctx.search(name, matchingAttrs, attrIds);
      while (ne.hasMore()) {
        SearchResult obj = (SearchResult)ne.next();
        addObjectToEnum(results, obj);
      }

      AppServerResource current = wsctx.getResource();
      if (filter.accept(current)){
        SearchResult result = new SearchResult(current.getName(), wsctx, current.getAttributes());
        this.addObjectToEnum(results, result);
      }
    }

    // search policies
    PolicyContext pctx = this.getPolicyContext();
    if (pctx != null){

      NamingEnumeration ne = pctx.search(name, matchingAttrs, attrIds);
      while (ne.hasMore()) {
        SearchResult obj = (SearchResult)ne.next();
        addObjectToEnum(results, obj);
      }

      AppServerResource current = pctx.getResource();
      if (filter.accept(current)){
        SearchResult result = new SearchResult(current.getName(), pctx, current.getAttributes());
        this.addObjectToEnum(results, result);
      }
    }
    return results;
  }

  /**
   * Children are searched recursively only for subtree scope, or when no controls are given. The
   * children themselves are matched against the filter expression at every scope.
   */
  public NamingEnumeration search(Name name, String filterExpr, Object[] filterArgs, SearchControls cons) throws NamingException {
    this.ensureOpen();

    String[] attrsToReturn = ALL_ATTRIBUTES;

    NamingEnumeration results = this.createEnumeration();

    AppServerExpressionFilter filter = new AppServerExpressionFilter(filterExpr, filterArgs);

    // webservices search
    WebServicesContext wsctx = this.getWebServicesContext();
    if (wsctx != null){
      // At object or one-level scope, only the child resource itself can match.
      if (cons == null || cons.getSearchScope() == SearchControls.SUBTREE_SCOPE){
        NamingEnumeration ne = wsctx.search(name, filterExpr,  filterArgs, cons);
        while (ne.hasMore()) {
          SearchResult obj = (SearchResult)ne.next();
          addObjectToEnum(results, obj);
        }
      }

      AppServerResource current = wsctx.getResource();
      if (filter.accept(current)){
        SearchResult result = new SearchResult(current.getName(), wsctx, current.getAttributes());
        this.addObjectToEnum(results, result);
      }
    }

    // Failures while building or searching the policy context are printed, and the results
    // gathered so far are returned without an error.
    try {
      // search policies
      PolicyContext pctx = this.getPolicyContext();

      if (pctx != null){
      
        if (cons == null || cons.getSearchScope() == SearchControls.SUBTREE_SCOPE){
          NamingEnumeration ne = pctx.search(name, filterExpr,  filterArgs, cons);
          while (ne.hasMore()) {
            SearchResult obj = (SearchResult)ne.next();
            this.addObjectToEnum(results, obj);
          }
        }

        AppServerResource current = pctx.getResource();
        if (filter.accept(current)){
          SearchResult result = new SearchResult(current.getName(), pctx, current.getAttributes());
          this.addObjectToEnum(results, result);
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return results;

  }

  /**
   * Synchronized so that concurrent opens do not interleave their writes to _type, _mgmt and
   * _name. A failed connection sets _open to false and keeps the exception out of the caller's
   * path.
   */
  protected synchronized void openImpl() throws NamingException {
    AppServerProvider provider = this.getProviderInstance();
    Reference ref = provider.getReference();
    // _type decides every later branch here and in the child builders, so it must be read before
    // anything else.
    this._type = getRefProperty(ref, "ConnectionType");

    this.setupType(_type);

    if (this._type.equals("WebLogic_9.x")){
      try {
        // build the JMX service URL of the domain runtime server
        String protocol = "t3";
        // A non-numeric IIOP_PORT property fails parseInt and leaves the context closed.
        int port = Integer.parseInt(getRefProperty(ref ,"IIOP_PORT"));
        JMXServiceURL serviceURL = new JMXServiceURL(protocol, 
                                                     getRefProperty(ref ,"HOSTNAME"), 
                                                     port,
                                                     "/jndi/" + weblogicServer);

        // Get the MBeanServerConnection
        Hashtable h = new Hashtable();
        h.put(Context.INITIAL_CONTEXT_FACTORY,getRefProperty(ref ,"JNDI_INITIAL_CONTEXT_FACTORY"));
        h.put(Context.SECURITY_PRINCIPAL, getRefProperty(ref ,"user"));
        h.put(Context.SECURITY_CREDENTIALS, getRefProperty(ref ,"password"));
        h.put(Context.PROVIDER_URL, getRefProperty(ref ,"customUrl"));
        h.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES,"weblogic.management.remote");
        // This property is passed along with the connector environment to the WebLogic protocol
        // provider.
        h.put("dedicated.connection","true");

        JMXConnector connector = JMXConnectorFactory.connect(serviceURL , h) ;
        MBeanServerConnection connection = connector.getMBeanServerConnection() ;

        this._mgmt = new MBeanServerAdapter(connection, null);

        // get the name of the server
        Set servers = this._mgmt.queryNames(new ObjectName("com.bea:Name=DomainRuntimeService,*"), null);
        Iterator iter = servers.iterator();

        // get the serverName
        ObjectName service = (ObjectName)iter.next();
        Object name = _mgmt.getAttribute(service, "ServerRuntimes");
        // Only an array attribute is used, and its first element becomes the server name; any
        // other value leaves _name unchanged.
        if (name instanceof Object[]){
          Object[] objs = (Object[])name;
          this._name = (ObjectName)objs[0];
        }
      } catch (Exception ex) {
        this._open = false;
      }
    } else if (this._type.equals("JBoss_4.0.x_Local")){
      try {
        Hashtable props = new Hashtable();
        props.put(Context.INITIAL_CONTEXT_FACTORY, "org.jnp.interfaces.NamingContextFactory");
        // The JNDI port is fixed at 1099, and only the host comes from the reference.
        props.put(Context.PROVIDER_URL, "jnp://"+getRefProperty(ref ,"HOSTNAME")+":1099");
        props.put("java.naming.factory.url.pkgs", "org.jboss.naming:org.jnp.interfaces");
        InitialContext ic = new InitialContext(props);

        MBeanServerConnection server = (MBeanServerConnection)ic.lookup("jmx/invoker/RMIAdaptor");
        this._mgmt = new MBeanServerAdapter(server, null);

        // get the name of the server
        Set servers = this._mgmt.queryNames(new ObjectName("jboss.management.local:j2eeType=J2EEServer,*"), null);
        Iterator iter = servers.iterator();
        // The first J2EEServer returned becomes the server name, rebuilt from its string form.
        this._name = new ObjectName(iter.next().toString());
      } catch (Exception ex) {
        this._open = false;
      }
    } else if (this._type.equals("Tomcat_5.x_Local")){
      // No management connection is made for this type, and the child contexts are not pre-built.
      return;
    } else {
      this._host = getRefProperty(ref, "JMX_CONNECTOR_HOST");
      J2EEConnectionWrapper wrapper = null;
      
      if (this._type.equals("IAS_OPMN") || 
          this._type.equals("Oracle_AS_10g") || 
          this._type.equals("IAS_OPMN11")) {
        // OPMN-managed types, including Oracle_AS_10g, share one wrapper; IAS_MAS has its own;
        // every other type uses the plain J2EE wrapper.
        wrapper = new OPMNConnectionWrapper(ref);          
      } else if (this._type.equals("IAS_MAS")){
        wrapper = new MASConnectionWrapper(ref);
      } else {
        wrapper = new J2EEConnectionWrapper(ref);
      }

      try {
        JMXConnector conn = (JMXConnector)wrapper.getPresentation("JSR160");
        this._mgmt = new MBeanServerAdapter(conn.getMBeanServerConnection(), null);

        // get the name of the cluster
        String deplurl = wrapper.getProperty("JSR88_DEPLOYMENT_URL");
        String connpath = wrapper.getProperty("JMX_CONNECTOR_PATH");

        ObjectName pattern;
        // A cluster deployment URL narrows the server query to the named server group. A missing
        // connector path gives an empty group name.
        boolean isGroup = (deplurl != null) && deplurl.startsWith("deployer:cluster:");

        if (!isGroup)
          pattern = new ObjectName("*:j2eeType=J2EEServer,*");
        else
          pattern = new ObjectName("*:j2eeType=J2EEServer,J2EEServerGroup=" + 
                                   ((connpath != null) ? connpath: "") + ",*");

        // get the name of the server
        Set servers = this._mgmt.queryNames(pattern, null);
        Iterator iter = servers.iterator();
        // Set order is not defined, so when several servers match, whichever comes first becomes
        // the server name.
        this._name = (ObjectName)iter.next();

      } catch (Exception ex) {
        this._open = false;
      }
    }
    // The bindings are built and discarded here so the web services and policy caches are filled
    // during open. This also runs after a failed connection.
    this.listBindingsImpl(null);
  }


  /**
   * The provider is resolved once from the connection manager in the environment, using the
   * repository id, and then cached. Any non-provider object, or null, is reported with its class
   * name or the word null.
   */
  public AppServerProvider getProviderInstance() throws NamingException {
    if (this._asProvider == null) {
      ConnectionManager connMgr =
        (ConnectionManager)lookupInEnvironment("oracle.adf.rc.connectionManager");

      RepositoryReference reposRef =
        (RepositoryReference)lookupInEnvironment("oracle.adf.rc.repositoryReference");

      String connId = reposRef.getRepositoryId();

      Object providerObj = connMgr.lookup(connId);
      if (!(providerObj instanceof AppServerProvider)) {
        throw new NamingException(MessageFormat.format(ASAdapterBundle.get("PROVIDER_ERROR"),
                                                       new String[] {
                                                         (providerObj != null) ?
                                                         providerObj.getClass().getName() :
                                                         "null"
                                                       }));
      } else
        this._asProvider = (AppServerProvider)providerObj;
    }

    return this._asProvider;
  }


  /**
   * Converts each element of the data sources attribute to an object name. A missing or non-array
   * attribute returns whatever array was stored before, which may be null.
   */
  public ObjectName[] getResources() {
    Object obj = getAttributeValue(DATASOURCES);
    if (obj != null && obj instanceof Object[]) {
      Object[] objs = (Object[])obj;
      _resources = new ObjectName[objs.length];
      for (int i = 0; i < objs.length; i++) {
        _resources[i] = convertToObjectName(objs[i]);
      }
    }
    return _resources;
  }

  public String getType() {
    return this._type;
  }
  
  /**
   * Only the policy and web services children are rebuilt on the next access; the applications
   * child, the HTTP port and the data source array are kept.
   */
  public void invalidateCache() throws NamingException {
    super.invalidateCache();
    this._policyContext = null;
    this._webserviceContext = null;
  }

  /**
   * Produces this context only for the J2EE_1.4 connection type. Any other type, or a missing
   * property, gives null.
   */
  static class Factory implements AppServerContext.Factory {
    public AppServerContext create(AppServerProvider provider, RepositoryReference reposRef, 
                                   CatalogReference catalogRef, Hashtable env) {
      Reference reference = provider.getReference();
      String type = AbstractCatalogContextImpl.getRefProperty(reference, "ConnectionType");
      if ("J2EE_1.4".equals(type)) {
        return new Oc4jComponentContext(provider, reposRef, catalogRef, env);
      }
      return null;
    }
  }

}
