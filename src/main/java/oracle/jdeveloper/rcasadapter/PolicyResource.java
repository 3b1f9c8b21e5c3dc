package oracle.jdeveloper.rcasadapter;

import java.awt.datatransfer.Transferable;

import javax.management.ObjectName;
import javax.naming.NamingException;
import javax.naming.Referenceable;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.swing.Icon;

import oracle.adf.rc.core.CatalogReference;
import oracle.adf.rc.core.RepositoryReference;
import oracle.adf.rc.exception.CatalogException;
import oracle.adf.rc.resource.Resource;
import oracle.adf.rc.resource.ResourceType;
import oracle.wsm.policy.model.IPolicy;

/**
 * Catalog resource wrapping one IPolicy. The name and resource type are taken at init; the
 * attributes and transferable are computed on first use. All are kept for the life of the object.
 */
public class PolicyResource implements Resource {
  public static final String ATTACH_TO = "AttachTo";
  
  protected Transferable _trans = null;
  protected CatalogReference _baseCatalogRef = null;
  protected RepositoryReference _baseReposRef = null;
  protected AbstractCatalogContextImpl _ctx;
  protected String _name;
  protected Attributes _attrs;
  protected IPolicy _iPolicy;
  private ResourceType _resourceType;

  /**
   * Constructor
   */
  public PolicyResource() {
  }

  /**
   * Initialise the common policy context attributes.
   * @param policy
   * @param ctx Context, will be a PolicyTypeContext
   * @param parentCatalogRef
   * @param parentReposRef
   */
  public void init(IPolicy policy, AbstractCatalogContextImpl ctx, CatalogReference parentCatalogRef,
                   RepositoryReference parentReposRef) {
    _iPolicy = policy;
    // The name is taken now, so labels, attributes and paths have it before getName is called.
    _name = policy.getPolicyName();
    _baseCatalogRef = parentCatalogRef;
    _baseReposRef = parentReposRef;
    _ctx = ctx;
    // The type is resolved at init time. A category not registered in PolicyResourceType makes
    // init throw IllegalStateException.
    _resourceType = PolicyResourceType.getPolicyType(policy.getCategory());
  }

  /**
   * Get the wrapped policy instance
   * @return the wrapped policy instance
   */
  public IPolicy getPolicy() {
    return _iPolicy;
  }
  public String getName() throws CatalogException {
    // init sets the name from its policy, so a re-initialised resource has the new policy's name.
    if (_name == null) {
      _name = _iPolicy.getPolicyName();
    }
    return _name;
  }

  public Referenceable getProvider() throws CatalogException {
    return null;
  }

  public Transferable getTransferable() throws CatalogException {
    // There is one transferable per resource, so its temporary XML file is written at most once.
    if (_trans == null) {
      _trans = new PolicyTransferable(_iPolicy);
    }
    return _trans;
  }

  public String getShortLabel() {
    return _name;
  }

  public String getLongLabel() {
    return getShortLabel();
  }

  public String getToolTipText() {
    CatalogReference catalogRef;
    // The tooltip is the catalog reference text, or null when the reference cannot be built.
    try
      {
      catalogRef = getCatalogReference();
      }
    catch (NamingException ne)
      {
      catalogRef = null;
      }

    if (catalogRef == null)
      {
      return null;
      }
    return catalogRef.toString();
  }

  public Icon getIcon() {

    return null;
  }

  protected final CatalogReference getBaseCatalogRef() {
    return _baseCatalogRef;
  }

  protected final RepositoryReference getBaseRepositoryRef() {
    return _baseReposRef;
  }

  /**
   * Get the attributes of this policy resource.
   * @return the attributes of this resource.
   * @throws CatalogException
   */
    public Attributes getAttributes() throws CatalogException {
        // Attributes are built once. Title is the short label and Type is the resource type id,
        // e.g. "Policy/security". The contexts' filter predicates evaluate against these
        // attributes.
        if (_attrs == null) {
            _attrs = new BasicAttributes();
            _attrs.put(new BasicAttribute("Title", getShortLabel()));
            _attrs.put(new BasicAttribute("Type", getType().getId()));
            String attachTo = _iPolicy.getAttachTo();
            _attrs.put(new BasicAttribute(ATTACH_TO, attachTo));
        }

        return _attrs;
    }

  public CatalogReference getCatalogReference() throws NamingException {
      // The relative path is this policy's own path, so each policy has its own reference.
      String relativePath = getAbsolutePath();
    return new CatalogReference(getBaseCatalogRef(),
                                relativePath);
  }

  public RepositoryReference getRepositoryReference() throws NamingException {
    return new RepositoryReference(getBaseRepositoryRef().getRepositoryId(),
                                   getAbsolutePath());
  }

  /* (non-Javadoc)
   * @see oracle.adf.rc.core.CatalogResource#setCatalogReference(oracle.adf.rc.core.CatalogReference)
   */
  public void setCatalogReference(CatalogReference newRef)
      throws NamingException {
    _baseCatalogRef = newRef;
  }

  protected String getAbsolutePath() {
    // Example: a server path "/srv" and policy "p1" under security give "/srv/" + POLICIES text +
    // "/security/p1".
    return _ctx.getPath() + "/" + _name;
  }

  protected Class getObjectClass() {
    return ObjectName.class;
  }

    public ResourceType getType() throws CatalogException {
        if (_resourceType == null) {
            _resourceType = PolicyResourceType.getPolicyType(_iPolicy.getCategory().toString());
        }
        return _resourceType;
    }
}
