package oracle.jdeveloper.rcasadapter;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Hashtable;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.JMException;
import javax.management.MBeanException;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import oracle.adf.rc.CatalogNameParser;
import oracle.adf.rc.EnvironmentConstants;
import oracle.adf.rc.attribute.AttributeConstants;
import oracle.adf.rc.attribute.AttributeDescriptor;
import oracle.adf.rc.catalog.DynamicFolder;
import oracle.adf.rc.catalog.Folder;
import oracle.adf.rc.core.CatalogContext;
import oracle.adf.rc.core.CatalogReference;
import oracle.adf.rc.core.Control;
import oracle.adf.rc.core.FilterControl;
import oracle.adf.rc.core.RepositoryReference;
import oracle.adf.rc.core.SortControl;
import oracle.adf.rc.exception.OperationNotSupportedException;
import oracle.adf.rc.util.CatalogUtils;
import oracle.adf.rc.util.SimpleEnumeration;
import oracle.adf.rc.util.SortedEnumeration;
import oracle.adf.share.jndi.SecureRefAddr;
import oracle.jdeveloper.rcasadapter.res.ASAdapterBundle;

/**
 * Base JNDI directory context for one catalog entry backed by a management server. Lookup, listing
 * and environment handling live here. Every bind, rename, modify and subcontext operation throws.
 * Subclasses supply lookupChildContext and usually listImpl, listBindingsImpl and openImpl.
 */
abstract class AbstractCatalogContextImpl
  implements CatalogContext, EnvironmentConstants {
  public static final String[] ALL_ATTRIBUTES =
  {
    "Identifier", "Type", "Title",
    "Created", "Modified", "URL",
    "Format", "Language"
  };
  // Note: a single static parser shared by all contexts.
  protected final static NameParser sParser = new CatalogNameParser();
  /**
   * Server type identifiers compared against in setupType.
   */
  public static final String WEBLOGIC9 = "WebLogic_9.x";
  public static final String IAS = "IAS_OPMN";
  public static final String IAS1012 = "Oracle_AS_10g";
  public static final String IAS11 = "IAS_OPMN11";
  public static final String JBOSS = "JBoss_4.0.x_Local";
  public static final String OC4J = "J2EE_1.4";
  public static final String TOMCAT = "Tomcat_5.x_Local";
  public static final String IAS_MAS = "IAS_MAS";

  protected CatalogReference _baseCatalogRef = null;
  protected RepositoryReference _baseReposRef = null;
  protected Hashtable _mEnv = null;
  protected ManagementAccess _mgmt = null;
  protected AppServerProvider _asProvider = null;
  protected boolean _open = false;
  protected ObjectName _name;
  protected String _type = null;
  protected AppServerResource _res = null;
  protected Control[] _controls;

  /**
   * These are instance fields, not constants, because setupType and copyVars rewrite them for each
   * server type. They name the MBean key properties and attributes that subclasses read.
   */
  public String NAME = "name";
  public String APPLICATIONS = "DeployedObjects";
  public String MODULES = "Modules";
  public String TYPE = "j2eeType";
  public String EJBMODULE = "EJBModule";
  public String EJBS = "Ejbs";
  public String WEBMODULE = "WebModule";
  public String SERVLETS = "Servlets";
  public String STATELESSBEAN = "StatelessSessionBean";
  public String STATEFULBEAN = "StatefulSessionBean";
  public String MESSAGEBEAN = "MessageDrivenBean";
  public String ENTITYBEAN = "EntityBean";
  public String SERVLET = "Servlet";
  public String DATASOURCES = "resources";

  // Default attribute descriptors
  protected static final AttributeDescriptor TITLE_DESCRIPTOR =
    (AttributeDescriptor)AttributeConstants.TITLE_DESCRIPTOR.clone();

  static {
    // Title is the only default attribute marked searchable. Type, identifier and source id are
    // not.
    TITLE_DESCRIPTOR.setSearchable(true);
  }

  protected static final AttributeDescriptor TYPE_DESCRIPTOR =
    (AttributeDescriptor)AttributeConstants.TYPE_DESCRIPTOR.clone();

  static {
    TYPE_DESCRIPTOR.setSearchable(false);
  }

  protected static final AttributeDescriptor IDENTIFIER_DESCRIPTOR =
    (AttributeDescriptor)AttributeConstants.IDENTIFIER_DESCRIPTOR.clone();

  static {
    IDENTIFIER_DESCRIPTOR.setSearchable(false);
  }

  protected static final AttributeDescriptor SOURCE_ID_DESCRIPTOR =
    (AttributeDescriptor)AttributeConstants.SOURCE_ID_DESCRIPTOR.clone();

  static {
    SOURCE_ID_DESCRIPTOR.setSearchable(false);
  }

  private DirContext _schema;

  /**
   * Default constructor.
   */
  public AbstractCatalogContextImpl() {
  }

  /**
   * Abstract context for RC context. This class implements common functionality
   *
   * @param reposRef Repository reference
   * @param catalogRef Catalog reference
   * @param env Hashtable containing the environment
   */
  public AbstractCatalogContextImpl(RepositoryReference reposRef,
                                    CatalogReference catalogRef,
                                    Hashtable env) {
    _baseCatalogRef = catalogRef;
    _baseReposRef = reposRef;
    _mEnv = env;
    // The array starts empty, not null. setRequestControls may still store null, and the readers
    // check for it.
    _controls = new Control[0];
  }

  // GETATTRIBUTES
  public Attributes getAttributes(String name) throws NamingException {
    return getAttributes(new CompositeName(name), ALL_ATTRIBUTES);
  }

  public Attributes getAttributes(Name name) throws NamingException {
    return getAttributes(name, ALL_ATTRIBUTES);
  }

  public Attributes getAttributes(String name,
                                  String[] attrIds) throws NamingException {
    return getAttributes(new CompositeName(name), attrIds);
  }

  public void setRequestControls(Control[] controls) throws NamingException {
    // The array is stored and returned as given, without a copy.
    _controls = controls;
  }

  public Control[] getRequestControls() throws NamingException {
    return _controls;
  }

  public void clearRequestControls() {
    _controls = new Control[0];
  }

  public void invalidateCache() throws NamingException {
  }

  // SCHEMA
  public DirContext getSchema(String name) throws NamingException {
    return getSchema(new CompositeName(name));
  }

  public DirContext getSchema(Name name) throws NamingException {
    // The schema is built on the first call and reused. The name argument is ignored, so every
    // name gets the same schema.
    if (_schema == null) {
      _schema = CatalogUtils.getSchemaContext(getEnvironment());
      initSchema(_schema);
    }
    return _schema;
  }

  protected static void initSchema(DirContext schema) throws NamingException {
    initAttr(schema, TITLE_DESCRIPTOR);
    initAttr(schema, TYPE_DESCRIPTOR);
    initAttr(schema, IDENTIFIER_DESCRIPTOR);
    initAttr(schema, SOURCE_ID_DESCRIPTOR);
  }

  protected static void initAttr(DirContext schema,
                                 AttributeDescriptor desc) throws
    NamingException {
    // Each descriptor is bound under "attributes/<id>" in the schema context.
    schema.bind("attributes/" + desc.getId(), desc);
  }

  // GETSCHEMACLASSDEFINITION
  public DirContext getSchemaClassDefinition(String name) throws
    NamingException {
    // The Name version always throws in this class, so the null is reached only if a subclass
    // overrides it.
    getSchemaClassDefinition(new CompositeName(name));
    return null;
  }

  public DirContext getSchemaClassDefinition(Name name) throws NamingException {
    operationNotSupported("getSchemaClassDefinition");
    return null;
  }

  /**
   * Get RCAS Tool tip label
   *
   * @return String RCAS Tool tip label
   */
  public String getToolTipText() {
    // The tooltip falls back to the long label when the reference cannot be built or cannot be
    // rendered.
    CatalogReference catalogRef;
    try {
      catalogRef = getCatalogReference();
    } catch (NamingException ne) {
      catalogRef = null;
    }
    if (catalogRef == null) {
      return getLongLabel();
    }
    String tip = null;
    try {
      tip = catalogRef.toString();
    } catch (Exception ex) {
      tip = getLongLabel();
    }
    return tip;
  }

  /**
   * Compose a catalog reference to this entry
   *
   * @return CatalogReference catalog reference to this entry
   * @exception NamingException some reason
   */
  public CatalogReference getCatalogReference() throws NamingException {
    // The entry name is appended to the base catalog reference. getName gives "" when no object
    // name is set.
    return new CatalogReference(_baseCatalogRef, getName());
  }

  public void setCatalogReference(CatalogReference ref) throws NamingException {
    _baseCatalogRef = ref;
  }

  public RepositoryReference getRepositoryReference()  throws NamingException {
    // _baseReposRef must be non-null. The default constructor leaves it null.
    return new RepositoryReference(_baseReposRef.getRepositoryId(),
                                   getPath());
  }

  /**
   * LOOKUP
   *
   * @param name name to lookup
   * @return Object an object or CatalogContext
   * @exception NamingException some reason
   */
  public Object lookup(String name) throws NamingException {
    return lookup(new CompositeName(name));
  }

  /**
   * Lookup a CatalogContext or NameClassPair
   *
   * @param name name to lookup
   * @return Object an object instance
   * @exception NamingException some reason
   */
  public final Object lookup(Name name) throws NamingException {
    // Lookup an empty name
    if (name.isEmpty()) {
      // An empty name returns this context without opening it.
      return this;
    }
    else {
      // Make sure this instance is completely initialized
      ensureOpen();

      // Perform lookup
      return lookupImpl(name);
    }
  }

  /**
   * Perform actual lookup scan for service providers.
   *
   * @param name name to use for lookup
   * @return Object an object or CatalogContext instance
   * @exception NamingException some reason
   */
  protected Object lookupImpl(Name name) throws NamingException {
    // Only the first component is resolved here, by the subclass. The rest is handed to that
    // child's own lookup. For example, "a/b/c" gives prefix "a" and suffix "b/c". lookup has
    // already dealt with the empty name.
    Name prefix = name.getPrefix(1);
    Name suffix = name.getSuffix(1);

    // Try to find the childmost context that we can...
    DirContext ctx = lookupChildContext(prefix);
    if (ctx == null) {
      // Didn't find it...
      throw new NamingException("Context " + name.toString() + " not found.");
    }

    // Good so far, return the item, lookup if we have more levels...
    return (suffix.size() > 0) ? ctx.lookup(suffix) : ctx;
  }

  /**
   * Abstract method for concrete subclasses to choose their appropriate
   * service with which to proceed with lookup
   *
   * @param name
   * @return DirContext result if found, null otherwise
   * @exception NamingException
   */
  protected abstract DirContext lookupChildContext(Name name) throws
    NamingException;

  /**
   * LOOKUPLINK
   *
   * @param name name to lookup
   * @return Object to lookup
   * @exception NamingException
   */
  public Object lookupLink(String name) throws NamingException {
    // Links are not distinguished from other names, so lookupLink behaves exactly like lookup.
    return lookup(new CompositeName(name));
  }

  public Object lookupLink(Name name) throws NamingException {
    return lookup(name);
  }

  // GETNAMEPARSER
  public NameParser getNameParser(String name) throws NamingException {
    return getNameParser(new CompositeName(name));
  }

  public NameParser getNameParser(Name name) throws NamingException {
    // The same shared parser is returned whatever the name.
    return sParser;
  }

  // COMPOSENAME
  public String composeName(String name,
                            String prefix) throws NamingException {
    Name result = composeName(new CompositeName(name), new CompositeName(prefix));
    return result.toString();
  }

  public Name composeName(Name name, Name prefix) throws NamingException {
    // The prefix comes first. For example, name "b" with prefix "a" gives "a/b".
    Name result = new CompositeName();

    // Prefix first, then name
    result.addAll(prefix);
    result.addAll(name);
    return result;
  }

  // ADDTOENV
  public Object addToEnvironment(String name, Object value) throws
    NamingException {
    // The environment table is created on the first add. put returns the previous value for the
    // key, or null.
    if (_mEnv == null)
      _mEnv = new Hashtable(5, 0.75f);

    return _mEnv.put(name, value);
  }

  // REMOVEFROMENV
  public Object removeFromEnvironment(String name) throws NamingException {
    if (_mEnv == null) {
      return null;
    }

    return _mEnv.remove(name);
  }

  /**
   * Return an Hashtable containing the environment
   *
   * @return Hashtable containing this instance's environment
   * @exception NamingException some reason
   */
  public Hashtable getEnvironment() throws NamingException {
    if (_mEnv == null) {
      // When no environment exists, a new empty table is returned. Changing it does not reach this
      // context.
      return new Hashtable();
    }
    // Return a clone so callers cannot change the internal environment
    return (Hashtable)_mEnv.clone();
  }

  // BIND
  public void bind(String name, Object obj) throws NamingException {
    bind(new CompositeName(name), obj, null);
  }

  public void bind(Name name, Object obj) throws NamingException {
    bind(name, obj, null);
  }

  public void bind(String name, Object obj,
                   Attributes attrs) throws NamingException {
    bind(new CompositeName(name), obj, attrs);
  }

  public void bind(Name name, Object obj,
                   Attributes attrs) throws NamingException {
    operationNotSupported("bind");
  }

  // REBIND
  public void rebind(String name, Object obj) throws NamingException {
    rebind(new CompositeName(name), obj, null);
  }

  public void rebind(Name name, Object obj) throws NamingException {
    rebind(name, obj, null);
  }

  public void rebind(String name, Object obj,
                     Attributes attrs) throws NamingException {
    rebind(new CompositeName(name), obj, attrs);
  }

  public void rebind(Name name, Object obj,
                     Attributes attrs) throws NamingException {
    operationNotSupported("rebind");
  }

  // UNBIND
  public void unbind(String name) throws NamingException {
    unbind(new CompositeName(name));
  }

  public void unbind(Name name) throws NamingException {
    operationNotSupported("unbind");
  }

  // RENAME
  public void rename(String oldname, String newname) throws NamingException {
    rename(new CompositeName(oldname), new CompositeName(newname));
  }

  public void rename(Name oldname, Name newname) throws NamingException {
    operationNotSupported("rename");
  }

  // DESTROYSUBCONTEXT
  public void destroySubcontext(String name) throws NamingException {
    destroySubcontext(new CompositeName(name));
  }

  public void destroySubcontext(Name name) throws NamingException {
    operationNotSupported("destroSubcontext");
  }

  // CREATESUBCONTEXT
  public Context createSubcontext(String name) throws NamingException {
    return createSubcontext(new CompositeName(name), new BasicAttributes());
  }

  public Context createSubcontext(Name name) throws NamingException {
    return createSubcontext(name, new BasicAttributes());
  }

  public DirContext createSubcontext(String name,
                                     Attributes attrs) throws NamingException {
    return createSubcontext(new CompositeName(name), attrs);
  }

  public DirContext createSubcontext(Name name,
                                     Attributes attrs) throws NamingException {
    operationNotSupported("createSubcontext");
    return null;
  }

  // MODIFYATTRIBUTES
  public void modifyAttributes(String name, int mod_op,
                               Attributes attrs) throws NamingException {
    modifyAttributes(new CompositeName(name), mod_op, attrs);
  }

  public void modifyAttributes(Name name, int mod_op,
                               Attributes attrs) throws NamingException {
    operationNotSupported("modifyAttributes");
  }

  public void modifyAttributes(String name,
                               ModificationItem[] mods) throws NamingException {
    modifyAttributes(new CompositeName(name), mods);
  }

  public void modifyAttributes(Name name,
                               ModificationItem[] mods) throws NamingException {
    operationNotSupported("modifyAttributes");
  }

  /**
   * LIST
   *
   * @param name Name to list
   * @exception NamingException some reason
   */
  public NamingEnumeration list(String name) throws NamingException {
    // Let name version be delegated to Name version
    return list(new CompositeName(name));
  }

  /**
   * List some data at the given name
   *
   * @param name Name to list
   * @exception NamingException some reason
   */
  public final NamingEnumeration list(Name name) throws NamingException {
    // make sure instance is initialized
    ensureOpen();

    // The filter expression comes from the request controls, not from the name. A null filter
    // means unfiltered.
    FilterControl filterControl = getFilterControl();
    String filter = null;
    if (filterControl != null) {
      filter = filterControl.getExpression();
    }
    NamingEnumeration ne = null;
    if (name.isEmpty()) {
      ne = listImpl(filter);
    }
    else {
      // Any other name lists the named child with this context's filter.
      AbstractCatalogContextImpl ctx = (AbstractCatalogContextImpl)lookup(name);
      ctx.ensureOpen();
      ne = ctx.listImpl(filter);
    }
    return ne;
  }

  /**
   * Returns a NamingEnumeration containing this node's children
   *
   * @param filter filter expression, or null
   * @return NamingEnumeration the listing of the children of this node
   * @exception NamingException some reason
   */
  protected NamingEnumeration listImpl(String filter) throws
    NamingException {
    return new SimpleEnumeration();
  }

  /*
   * LISTBINDINGS
   *
   * @param name to list
   *
   */
  public NamingEnumeration listBindings(String name) throws NamingException {
    // Delegate to Name version
    return listBindings(new CompositeName(name));
  }

  /**
   * List bindings at this location.
   *
   * @param name name to lookup
   * @exception NamingException some reason
   */
  public final NamingEnumeration listBindings(Name name) throws
    NamingException {
    // make sure this instance is completely initialized
    ensureOpen();
    FilterControl filterControl = getFilterControl();
    String filter = null;
    if (filterControl != null) {
      filter = filterControl.getExpression();
    }
    NamingEnumeration ne = null;
    // Both branches list with this context's filter; a non-empty name lists the named child.
    if (name.isEmpty()) {
      ne = listBindingsImpl(filter);
    }
    else {
      AbstractCatalogContextImpl ctx = (AbstractCatalogContextImpl)lookup(name);
      ctx.ensureOpen();
      ne = ctx.listBindingsImpl(filter);
    }
    return ne;
  }

  /**
   * Return a NamingEnumeration containing all the children
   *
   * @param filter filter expression, or null
   * @exception NamingException an exception occured
   */
  protected NamingEnumeration listBindingsImpl(String filter) throws
    NamingException {
    return new SimpleEnumeration();
  }

  // SEARCH
  public NamingEnumeration search(String name,
                                  Attributes matchingAttrs) throws
    NamingException {
    return search(new CompositeName(name), matchingAttrs, ALL_ATTRIBUTES);
  }

  public NamingEnumeration search(Name name,
                                  Attributes matchingAttrs) throws
    NamingException {
    return search(name, matchingAttrs, ALL_ATTRIBUTES);
  }

  public NamingEnumeration search(String name, Attributes matchingAttrs,
                                  String[] attrIds) throws NamingException {
    return search(new CompositeName(name), matchingAttrs, attrIds);
  }

  public NamingEnumeration search(String name, String filter,
                                  SearchControls cons) throws NamingException {
    return search(new CompositeName(name), filter, null, cons);
  }

  public NamingEnumeration search(Name name, String filter,
                                  SearchControls cons) throws NamingException {
    return search(name, filter, null, cons);
  }

  public NamingEnumeration search(String name, String filterExpr,
                                  Object[] filterArgs,
                                  SearchControls cons) throws NamingException {
    return search(new CompositeName(name), filterExpr, filterArgs, cons);
  }

  /*
   * ISCATALOGFOLDER
   *
   * @return boolean
   *
   */
  public boolean isCatalogFolder() {
    return false;
  }

  /*
   * ISDYNAMICFOLDER
   *
   * @return boolean
   *
   */
  public boolean isDynamicFolder() {
    return false;
  }

  /*
   * GETCATALOGFOLDER
   *
   * @return
   *
   */
  public Folder getCatalogFolder() {
    return null;
  }

  /*
   * GETDYNAMICFOLDER
   *
   * @return
   *
   */
  public DynamicFolder getDynamicFolder() {
    return null;
  }

  /**
   * Helper method to lookup jndi properties stored in internal
   * environment hashtable.
   *
   * @param key for lookup
   * @return Object value for lookup per key
   * @exception NamingException
   */
  protected final Object lookupInEnvironment(String key) throws
    NamingException {
    return (_mEnv != null) ? _mEnv.get(key) : null;
  }

  /*
   * Ensure that instance is open, opens when necessary.
   *
   */
  protected final void ensureOpen() throws NamingException {

    // Make sure instance is opened...
    if (!_open) {
      // The flag is set before openImpl runs, so a lookup or list made from inside openImpl does
      // not open the context again. If openImpl throws, the flag is cleared so that the next call
      // opens the context again.
      _open = true;
      try {
        openImpl();
      } catch (NamingException | RuntimeException ex) {
        _open = false;
        throw ex;
      }
    }
  }

  /*
   * Called when instance need to be initialized
   *
   */
  protected void openImpl() throws NamingException {
    // Does nothing by default
  }

  /*
   * Throws an exception for unsupported operations
   *
   * @param operation
   *
   */
  protected void operationNotSupported(String operation) throws
    OperationNotSupportedException {
    // The message key is resolved by the exception, with the operation name as its argument.
    throw new OperationNotSupportedException("OPERATION_NOT_SUPPORTED",
                                             new Object[] {operation});
  }

  /*
   * GETATTRIBUTEVALUE
   *
   * @param attrName
   * @return
   *
   */
  protected Object getAttributeValue(String attrName) {
    // Returns null on any failure, so null cannot be told apart from an attribute whose value is
    // null. IOException and other JMExceptions are dropped silently. The specific JMException
    // subclasses must be caught before JMException, or their catch blocks would not compile as
    // unreachable. _mgmt and _name must already be set.
    try {
      return _mgmt.getAttribute(_name, attrName);
    } catch (IOException ex) {
    } catch (MBeanException ex) {
      ex.printStackTrace();
    } catch (AttributeNotFoundException ex) {
      ex.printStackTrace();
    } catch (InstanceNotFoundException ex) {
      ex.printStackTrace();
    } catch (ReflectionException ex) {
      ex.printStackTrace();
    } catch (JMException ex) {

    }
    return null;
  }

  /*
   * CREATEENUMERATION
   *
   * @return
   *
   */
  protected NamingEnumeration createEnumeration() throws NamingException {
    // The first control of type 2 makes the result a SortedEnumeration. Without one, results keep
    // insertion order in a SimpleEnumeration. Because this goes through getRequestControls, a
    // subclass override of it applies here.
    NamingEnumeration o = null;
    Control[] controls = getRequestControls();
    if (controls != null) {
      for (int i = 0; i < controls.length; i++) {
        // control type 2 is a sort control
        if (controls[i].getControlType() == 2) {
          SortControl sc = (SortControl)controls[i];
          o = new SortedEnumeration(sc);
          break;
        }
      }
    }
    if (o == null) {
      o = new SimpleEnumeration();
    }

    return o;
  }

  /**
   * Add to enumeration, SimpleEnumeration / SortedEnumeration
   *
   * @param ne
   * @param obj
   */
  protected void addObjectToEnum(NamingEnumeration ne, SearchResult obj) {
    // Enumerations of any other type are left unchanged and the object is dropped.
    if (ne instanceof SimpleEnumeration) {
      SimpleEnumeration se = (SimpleEnumeration)ne;
      se.addObject(obj);
    }
    else if (ne instanceof SortedEnumeration) {
      SortedEnumeration se = (SortedEnumeration)ne;
      se.add(obj);
    }
  }

  /*
   * GETFILTERCONTROL
   *
   */
  private FilterControl getFilterControl() {
    // The first control of type 1 wins, and later filter controls are ignored. _controls can be
    // null after setRequestControls(null).
    if (_controls != null) {
      for (int i = 0; i < _controls.length; i++) {
        // control type 1 is a filter control
        if (_controls[i].getControlType() == 1) {
          return (FilterControl)_controls[i];
        }
      }
    }
    return null;
  }

  /*
   * CONVERTTOOBJECTNAME
   *
   * @param obj
   * @return
   *
   */
  protected ObjectName convertToObjectName(Object obj) {
    // An ObjectName is passed through. Any other non-null object is parsed from its toString. Null
    // or unparsable input yields null.
    ObjectName result = null;
    if (obj instanceof ObjectName) {
      result = (ObjectName)obj;
    } else {
      try {
        if (obj != null) {
          result = new ObjectName(obj.toString());
        }
      } catch (MalformedObjectNameException ex) {
      }
    }
    return result;
  }

  public String getName() {
		// The key depends on the server type, for example "Name" for WebLogic 9 and "name"
		// otherwise. getKeyProperty gives null when the object name has no such key.
		if (_name != null)
    	return _name.getKeyProperty(NAME);
    else
    	return "";
  }
  public String getPath() {
    return getName();
  }

  /*
   * GETMANAGEMENT
   *
   * @return
   *
   */
  public ManagementAccess getManagement() {
    return _mgmt;
  }

  /*
   * GETREFPROPERTY
   *
   * @return
   *
   */
  public static String getRefProperty(Reference ref, String property) {
    String value = null;

    if (ref == null) {
      return value;  //no Reference
    }

    RefAddr refaddr = ref.get(property);
    if (refaddr != null) {
      // The content is cast to String, so a non-String address content throws ClassCastException.
      value = (String)refaddr.getContent();
    }
    else if (property.equals("password")) {
      // check for a SecureRefAddr under the name "secure"
      refaddr = ref.get("secure");

      if ((refaddr != null) && (refaddr instanceof SecureRefAddr)) {
        SecureRefAddr secRefAddr = (SecureRefAddr)refaddr;

        if (secRefAddr.getName().equals("password")) {
          value = secRefAddr.getValue();
        }
      }
    }
    return value;
  }

  /*
   * THROWUNSUPPORTED
   *
   * @param operation
   *
   */
  static void throwUnsupported(String operation) throws
    javax.naming.OperationNotSupportedException {
    // This uses the javax.naming exception, with a message formatted from the resource bundle,
    // unlike operationNotSupported.
    throw new javax.naming.OperationNotSupportedException(MessageFormat.format(ASAdapterBundle
        .get(
        "UNSUPPORTED_OPERATION"),
        new String[] {operation}
        ));
  }

	public String getNameInNamespace() throws NamingException {
		return null;
	}

	/**
	 * Method getResource.
	 * @return object
	 */
	public AppServerResource getResource() {
		return _res;
	}

  /**
   * Copy the type-specific variables from another context into this one
   */
  public void copyVars(AbstractCatalogContextImpl ctx) {
    // This must cover every field that setupType assigns, so that child contexts use the same
    // MBean naming as their parent. A field added to one method has to be added to the other.
    _type = ctx._type;
    NAME = ctx.NAME;
    APPLICATIONS = ctx.APPLICATIONS;
    MODULES = ctx.MODULES;
    TYPE = ctx.TYPE;
    EJBMODULE = ctx.EJBMODULE;
    EJBS = ctx.EJBS;
    WEBMODULE = ctx.WEBMODULE;
    SERVLETS = ctx.SERVLETS;
    STATELESSBEAN = ctx.STATELESSBEAN;
    STATEFULBEAN = ctx.STATEFULBEAN;
    MESSAGEBEAN = ctx.MESSAGEBEAN;
    ENTITYBEAN = ctx.ENTITYBEAN;
    SERVLET = ctx.SERVLET;
    DATASOURCES = ctx.DATASOURCES;
  }

  public void setupType(String type) {
    _type = type;
    // type must not be null. Only WebLogic and JBoss have their own names. IAS, IAS11, IAS_MAS,
    // OC4J, Tomcat and any unknown string take the default branch, which restores the field
    // initializer values.
    if (type.equals(WEBLOGIC9)) { //weblogic part
      NAME = "Name";
      APPLICATIONS = "ApplicationRuntimes";
      MODULES = "ComponentRuntimes";
      EJBMODULE = "EJBComponentRuntime";
      EJBS = "EJBRuntimes";
      TYPE = "Type";
      WEBMODULE = "WebAppComponentRuntime";
      SERVLETS = "Servlets";
      STATELESSBEAN = "StatelessEJBRuntime";
      STATEFULBEAN = "StatefulEJBRuntime";
      MESSAGEBEAN = "MessageDrivenEJBRuntime";
      ENTITYBEAN = "EntityEJBRuntime";
      SERVLET = "ServletRuntime";
      DATASOURCES = "JDBCDataSourceRuntime";
    }
    else if (type.equals(JBOSS)) { //jboss part
      // These differ from the default only in case: deployedObjects, modules, ejbs and servlets.
      NAME = "name";
      APPLICATIONS = "deployedObjects";
      MODULES = "modules";
      TYPE = "j2eeType";
      EJBMODULE = "EJBModule";
      EJBS = "ejbs";
      WEBMODULE = "WebModule";
      SERVLETS = "servlets";
      STATELESSBEAN = "StatelessSessionBean";
      STATEFULBEAN= "StatefulSessionBean";
      MESSAGEBEAN = "MessageDrivenBean";
      ENTITYBEAN = "EntityBean";
      SERVLET = "Servlet";
      DATASOURCES = "resources";
    }
    else { //IAS, Tomcat part
      NAME = "name";
      APPLICATIONS = "DeployedObjects";
      MODULES = "Modules";
      TYPE = "j2eeType";
      EJBMODULE = "EJBModule";
      EJBS = "Ejbs";
      WEBMODULE = "WebModule";
      SERVLETS = "Servlets";
      STATELESSBEAN = "StatelessSessionBean";
      STATEFULBEAN = "StatefulSessionBean";
      MESSAGEBEAN = "MessageDrivenBean";
      ENTITYBEAN = "EntityBean";
      SERVLET = "Servlet";
      DATASOURCES = "resources";
    }
  }
}
