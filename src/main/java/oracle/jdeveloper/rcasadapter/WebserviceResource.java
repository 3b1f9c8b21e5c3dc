package oracle.jdeveloper.rcasadapter;

import java.awt.datatransfer.Transferable;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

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
import oracle.j2ee.ws.wsil.Abstract;
import oracle.j2ee.ws.wsil.Description;
import oracle.j2ee.ws.wsil.Name;
import oracle.j2ee.ws.wsil.Service;

/**
 * This class represents behaviors that a Resource in the
 * ResourceCatalog must support.
 *
 * Every resource in the ResourceCatalog must implement all the Resource
 * interfaces. The attributes of a Resource are stored in the underlying
 * repository. This class implements all the methods of Resource interfaces
 */
public class WebserviceResource implements Resource
{    
    protected Transferable _trans = null;
    protected CatalogReference _baseCatalogRef;
    protected RepositoryReference _baseReposRef;
    protected String _name;
    protected Attributes _attrs;
    protected AbstractCatalogContextImpl _ctx;
    protected Service _service;

    /**
     * Initialize the resource
     */
    public void init(Service service, 
		     AbstractCatalogContextImpl ctx,
                     CatalogReference baseCatalogRef, 
                     RepositoryReference baseReposRef)
    {
        // Asserts run only when assertions are enabled. Otherwise null references are accepted
        // here.
        assert (baseCatalogRef != null);
        assert (baseReposRef != null);
	_service = service;
        // Cleared so that getName derives the name again from the new service.
        _name = null;
        _baseCatalogRef = baseCatalogRef;
        _baseReposRef = baseReposRef;
	_ctx = ctx;
    }

    /**
     * The name is derived once and cached. It is the first Name, else the first abstract, else
     * "NONAME".
     */
    public String getName() throws CatalogException
    {
	if (_name == null) {
	    List names = _service.getNames();
	    if ((names == null) || (names.size() == 0)) {
		List abs = _service.getAbstracts();
		if (abs.size() > 0) {
		    Abstract ab = (Abstract) abs.get(0);
		    _name = ab.getValue();
		} else {
		    _name = "NONAME";
		}
	    } else {
		Name name = (Name) names.get(0);
		_name = name.getValue();
	    }
	}
        return _name;
    }    
    
    public Referenceable getProvider() throws CatalogException
    {
        return null;
    }

    /**
     * Every call opens a new connection to the first description's location and replaces _trans.
     * Failures are only printed. Without a description, both the stream and the URL passed on are
     * null.
     */
    public Transferable getTransferable() throws CatalogException
    {
	List descriptions = _service.getDescriptions();
	InputStream iStream = null;
	URL url = null;
	if (descriptions.size() > 0) {
	    Description desc = (Description) descriptions.get(0);
	    String loc = desc.getLocation();
	    try {
		url = new URL(loc);
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		urlConnection.setDoInput(true);
		iStream = urlConnection.getInputStream();
	    } catch (Exception ex) {
		ex.printStackTrace();
	    }
	}
	_trans = new WebserviceTransferable(iStream, url);
	return _trans;
    }

    /**
     * Null when the service has no description or its location isn't a valid URL.
     */
    public URL getLocUrl() {
	List descriptions = _service.getDescriptions();
	URL url = null;
	if (descriptions.size() > 0) {
	    Description desc = (Description) descriptions.get(0);
	    String loc = desc.getLocation();
	    try {
		url = new URL(loc);		
	    } catch (Exception ex) {
		ex.printStackTrace();
	    }
	}
	return url;
    }

    /**
     * Returns the cached name, so it is null until getName has run.
     */
    public String getShortLabel() {
        return _name;
    }
    
    public String getLongLabel() {
        return getShortLabel();
    }

    /**
     * Null when no catalog reference can be built.
     */
    public String getToolTipText() {
        CatalogReference catalogRef;
        try {
            catalogRef = this.getCatalogReference();
        } catch (NamingException ne) {
            catalogRef = null;
        }
        
        if (catalogRef == null) {
            return null;
        }
        return catalogRef.toString();
    }

    public Icon getIcon() {
        return null;
    }

    // ------------------------------------------------------ LocalizedResource
    public String getDisplayName(Locale l) throws CatalogException {
        return getShortLabel();
    }

    public String getDescription(Locale l) throws CatalogException {
        return null;
    }

    public String getRolloverText(Locale l) throws CatalogException {
        return getToolTipText();
    }

    public Icon getSmallIcon(Locale l) throws CatalogException {
        return getIcon();
    }
    
    public Icon getLargeIcon(Locale l) throws CatalogException {
        return getIcon();
    }
    
    // ------------------------------------------------------ Protected Methods

    /**
     * Get the base CatalogReference of this Resource.
     *
     * This is the base RC bound to catalog used to access this Resource.
     *
     * @return the base CatalogReference.
     */
    protected final CatalogReference getBaseCatalogRef()
    {
        return _baseCatalogRef;
    }

    /**
     * Get the base repository reference.
     *
     * @return the base RepositoryReference.
     */
    protected final RepositoryReference getBaseRepositoryRef()
    {
        return _baseReposRef;
    }
    
    // ------------------------------------------------------- Public Methods

    /**
     * Get all attributes from this Resource.
     *
     * @return this resource's Attributes
     */
    public Attributes getAttributes() throws CatalogException
    {
        // Built once and cached. Title takes _name as it stands, so calling this before getName
        // stores a null title. Later changes to the references don't update the cached values.
        try { 
            if (_attrs == null) {
                _attrs = new BasicAttributes();
                _attrs.put(new BasicAttribute("Title", _name));

                CatalogReference cr = this.getCatalogReference();
                String catRef = null;
                try {
                    catRef = cr.toString();
                } catch (NullPointerException ex) {
                        catRef = "";
                }
                _attrs.put(new BasicAttribute("Identifier", catRef));
                // For example, repository id "r1" and absolute path "/srv/WS/Orders" give
                // "adfrc:r1:/srv/WS/Orders".
                _attrs.put(new BasicAttribute("SourceIdentifier",
                                              "adfrc:" + this.getRepositoryReference().getRepositoryId() +
                                              ":" + this.getAbsolutePath()));
                _attrs.put(new BasicAttribute("Type", this.getType().getId()));
            }
        } catch(NamingException ne) {
            // Naming failures reach callers as CatalogException.
            throw new CatalogException(ne);
        }
        return _attrs;
    }

    /**
     * Returns the CatalogReference that can be used to access this Resource's.
     *
     * The RC reference will depend on the entry point of the RC.
     * This means that the returned CatalogReference will not work 
     * if the RepositoryReference was modified programmatically.
     *
     * @return the CatalogReference to this Resource.
     * @see ResourceCatalogContext
     */
    public CatalogReference getCatalogReference() throws NamingException
    {
	// The relative path is this service's own path, so each service has its own reference.
	String relativePath = this.getAbsolutePath();
        return new CatalogReference(this.getBaseCatalogRef(), relativePath);
    }
    
    /**
     * Returns a special RepositoryReference that can be used to 
     * lookup this Resource only if the RC is bound to a 
     * ImplementationService instance that reference this Resource's repository.
     *
     * @return the RepositoryReferance to this Resource.
     * @see ResourceCatalogContext
     */
    public RepositoryReference getRepositoryReference() throws NamingException
    {
        // Combines the base repository's id with this resource's path under its context.
        return new RepositoryReference(this.getBaseRepositoryRef().getRepositoryId(), this.getAbsolutePath());
    }
            
    /**
     * Set the base catalog reference from which the resource must be accessed.
     *
     * @param newRef the CatalogReference.
     * @see ResourceCatalogContext
     */
    public void setCatalogReference(CatalogReference newRef) throws NamingException
    {
        // Affects later getCatalogReference calls, but not an Identifier already cached in the
        // attributes.
        _baseCatalogRef = newRef;
    }

    /**
     * The absolute path from the entry point in the repository.
     * @return the absolute path (used to create the RepositoryReference)
     */
    protected String getAbsolutePath()
    {
	// For example, a context path "/srv/WS" and the name "Orders" give "/srv/WS/Orders". This uses
	// the cached _name, so it reads "null" before getName has run.
	return _ctx.getPath() + "/" + _name;
    }
    
    protected Class getObjectClass() {
        return ObjectName.class;
    }
    
    public ResourceType getType() throws CatalogException {
        // A new type instance is returned on each call.
        return new WebserviceResourceType();
    }
    
}
