/*
 * Presents one managed object, named by a JMX ObjectName, as a catalog resource. init takes the
 * resource name from a key property of the object name and stores the owning context and the base
 * references. The path, the references, the labels and the attributes are all derived from that
 * name and from the context's path. The attribute set and the transferable are built on first use
 * and then kept.
 */
package oracle.jdeveloper.rcasadapter;

import java.awt.datatransfer.Transferable;
import java.util.Locale;

import javax.management.MBeanInfo;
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

public class AppServerResource implements Resource
	{
		
	/**
	 * Call this before anything else, since getAbsolutePath and getTransferable read the context
	 * stored here.
	 */
	public void init( ObjectName name, 
                    AbstractCatalogContextImpl ctx,
                    CatalogReference baseCatalogRef,
                    RepositoryReference baseReposRef)
		{
		assert(baseCatalogRef != null );
		assert(baseReposRef != null );
		
		_objectName = name;
    if(_objectName != null)
      {
      _name = _objectName.getKeyProperty(ctx.NAME);
      // Quotes are stripped from the key value, so a quoted value "web" becomes web.
      _name = _name.replaceAll("\"", "");
      }

    _baseCatalogRef = baseCatalogRef;
		_baseReposRef = baseReposRef;
    _ctx = ctx;
    }
  
  public String getName() throws CatalogException
    {
    return _name;
    }

	public void setName(String name)
		{
		_name = name;
		}

	public ObjectName getObjectName()
		{
		return _objectName;
		}
	public ManagementAccess getManagement()
		{
		return _mgmt;
		}

	public void setManagement(ManagementAccess mgmt)
		{
		_mgmt = mgmt;
		}
  
  public Referenceable getProvider() throws CatalogException
    {
    return null;
    }


  public Transferable getTransferable() throws CatalogException
    {
    if(_trans == null)
      {
		  MBeanInfo mbeanInfo = null;
			// When no management access was set, the context's access is used and kept for later
			// calls.
			if(_mgmt == null)
				{
				_mgmt = _ctx.getManagement();
				}
			try
				{
				// If fetching the MBean info fails, the transferable is still built with null info
				// and cached, so the fetch is not tried again.
				mbeanInfo = _mgmt.getMBeanInfo(_objectName);
				}
			catch(Exception ex)
				{
				}
			
 		  _trans = 
				new AppServerTransferable( mbeanInfo,
                                  MBeanInfo.class );
      }

    return _trans;
    }
    
    
   
  public String getShortLabel()
    {
    return _name;
    }

	public String getLongLabel()
		{
		return getShortLabel();
		}

  public String getToolTipText()
    {
    CatalogReference catalogRef;
    try
      {
      catalogRef = getCatalogReference();
      }
	  catch(NamingException ne)
		  {
		  catalogRef = null;
		  }
      
    
    // A failed reference lookup gives no tooltip instead of an error.
    if(catalogRef==null)
      {
      return null;
      }

    return catalogRef.toString();
    }


  public Icon getIcon()
    {
    return null;
    }


  
  public String getDisplayName(Locale l) throws CatalogException
    {
    return getShortLabel();
    }
  
  public String getDescription(Locale l) throws CatalogException
    {
    return null;
    }
  
  public String getRolloverText(Locale l) throws CatalogException
    {
    return getToolTipText();
    }
  
  public Icon getSmallIcon(Locale l) throws CatalogException
    {
    return getIcon();
    }
    
  public Icon getLargeIcon(Locale l) throws CatalogException
    {
    return getIcon();
    }
    
          


  protected final CatalogReference getBaseCatalogRef()
    {
    return _baseCatalogRef;
    }

  protected final RepositoryReference getBaseRepositoryRef()
    {
    return _baseReposRef;
    }
  

  public Attributes getAttributes()
    throws CatalogException
    {
    try
      {
      // The set is built once, so later calls return it unchanged, even after setName or
      // setCatalogReference.
      if(_attrs == null)
        {
        _attrs = new BasicAttributes();            
        _attrs.put(new BasicAttribute("Title",
                                      _name));
          
        CatalogReference cr = getCatalogReference();
  
        String catRef = null;
        try
          {
          catRef = cr.toString();
          }
        catch(NullPointerException ex)
          {
          // A null catalog reference gives an empty Identifier.
          catRef = "";
          }
        _attrs.put(new BasicAttribute("Identifier",
                                      catRef));
          
        // The value is adfrc:, then the repository id, a colon and the absolute path; for example,
        // id R and path /ctx/web give adfrc:R:/ctx/web.
        _attrs.put(new BasicAttribute("SourceIdentifier",
                                        "adfrc:" +
                                        getRepositoryReference().getRepositoryId() + ":" +
                                        getAbsolutePath()));
        
        _attrs.put(new BasicAttribute("Type",
                                      getType().getId()));
        
        }
      }
    catch(NamingException ne)
      {
      throw new CatalogException(ne);
      }
              
            
    return _attrs;
    }


                          
  public CatalogReference getCatalogReference() throws NamingException
    {
    // The relative path is this resource's own path, so each resource has its own reference.
    String relativePath = getAbsolutePath();

    return new CatalogReference(getBaseCatalogRef(), relativePath);
    }

  public RepositoryReference getRepositoryReference() 
    throws NamingException
    {
    // A new reference is built on each call from the base repository id and this resource's path.
    return  new RepositoryReference(
      getBaseRepositoryRef().getRepositoryId(), 
		  getAbsolutePath());
    }



  public void setCatalogReference(CatalogReference newRef) throws NamingException
    {
    // Later catalog references are built beneath the new base, but an attribute set that is
    // already cached keeps its old Identifier.
    _baseCatalogRef = newRef;
    }
     
    
  
  protected String getAbsolutePath()
    {
   	// For example, context path /ctx and name web give /ctx/web.
   	return _ctx.getPath() + "/" + _name;
    }
	
	protected Class getObjectClass()
		{
		return ObjectName.class;
		}

  public ResourceType getType() throws CatalogException
    {
    // Each call returns a new type object whose id is ASRESOURCE.
    return new AppServerResourceType();
    }


  // Class members...
  protected Transferable _trans  = null;
  protected CatalogReference _baseCatalogRef = null;
  protected RepositoryReference _baseReposRef = null;
  protected String _name;
  protected Attributes _attrs;
	protected ObjectName _objectName = null;
	protected ManagementAccess _mgmt;
	protected AbstractCatalogContextImpl _ctx;
	}
