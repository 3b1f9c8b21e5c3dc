package oracle.jdeveloper.rcasadapter;

import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import oracle.adf.rc.resource.Resource;
import oracle.adf.rc.resource.ResourceType;

/**
 * Implementation of the ResourceType that defines
 * display strings and icons for a implementation-dependent
 * set of Resources.
 * 
 */
class AppServerResourceType
  implements ResourceType, oracle.rc.asadapter.resource.AppServerResourceType, Comparable
{
  
  private static final String bundleClass =
    "oracle.jdeveloper.rcasadapter.res.ASAdapterBundle";

  /**
   * Protected constructor; instances are created within the package
   * and by subclasses.
   */
  protected AppServerResourceType()
  {
  }
  
  
  /**
   * @return The bundle for the given locale.
   */
  protected static ResourceBundle getBundle(Locale l)
  {
    // Bundles are cached per locale. Null is a valid key and loads the default-locale bundle.
    ResourceBundle b = (ResourceBundle)localeMap.get(l);
    if(b == null)
      {
      b = ((l==null)? 
           ResourceBundle.getBundle(bundleClass):
           ResourceBundle.getBundle(bundleClass, l));
      localeMap.put(l,b);
      }
      
    return b;
  }
  
  
  protected static Icon getIcon(ResourceBundle b, String path)
  {
    if(path == null)
      {
      return null;
      }

    // Icons are cached by path. A path with no resource yields null and is looked up again on the
    // next call.
    Icon icon = (Icon)iconMap.get(path);
    
    if(icon == null)
      {
      Class c = b.getClass();
      // Resolved through the bundle's class: a relative path resolves against its package, and one
      // starting with / resolves from the classpath root.
      URL loc = c.getResource(path);
      if(loc != null)
        {
        icon = new ImageIcon(loc);
        iconMap.put(path, icon);
        }
      }
      
    return icon;
  }
  
  /** 
   * Maps from ID to AppServerResourceType instances. 
   */
  private static Map TYPE_MAP = new HashMap();
  
  /** 
   * Registers the given type and ID. 
   */
  protected static void addType(String id, AppServerResourceType type)
  {
    // A later registration under the same ID replaces the earlier one. getType returns null for
    // unregistered IDs.
    TYPE_MAP.put(id, type);
  }
  
  /**
   * Retreieves the AppServerResourceType for the
   * given ID.
   */
  public static AppServerResourceType getType(String id)
  {
    return (AppServerResourceType)TYPE_MAP.get(id);
  }
  
  
  public final String getDescription(Locale l)
  {
    return getString("DESCRIPTION", l);
  }
  

  public final String getDisplayName(Locale locale)
    {
    return getString("DISPLAY_NAME", locale);
    }
  

  public Icon getLargeIcon(Resource resource, 
                           Locale l)
  {
    return getIcon("ICON_LARGE", l);
  }


  public Icon getSmallIcon(Resource resource, 
                           Locale l)
  {
    return getIcon("ICON_SMALL", l);
  }


  /**
   * Always returns <b>NULL</b>, this ResourceType does not 
   * support mime-types.
   */
  public final String getMimeType(Resource res)
  {
    return null;
  }



  /**
   * Returns the string with key: <id>_<suffix>, where
   * id is the ID of this ResourceType.
   * @param suffix The suffix of the key of the string to return.
   * @param l The locale of the string to return.
   * @return The string.
   */
  protected final String getString(String suffix, 
                                   Locale l)
  {
    ResourceBundle b = getBundle(l);
    
    // A missing key throws MissingResourceException.
    return b.getString(getKey(suffix));
  }
    
    
  protected String getKey(String suffix)
    {
    // Suffix DISPLAY_NAME with ID ASRESOURCE gives ASRESOURCE_DISPLAY_NAME.
    return getId() + "_" + suffix;
    }
  
  /**
   * Returns the icon with key: <id>_<suffix>, where
   * id is the ID of this ResourceType.
   * @param suffix The suffix of the key of the icon to return.
   * @param l The locale of the icon to return.
   * @return The icon.
   */
  protected final Icon getIcon(String suffix, Locale l)
  {
    ResourceBundle b = getBundle(l);
    String path = b.getString(getKey(suffix));
    
    return getIcon(b, path);
  }

  
  public boolean isInstanceOf(Resource res)
  {
    return false;
  }


    
  public String getId()
  {
    return "ASRESOURCE";
  }

  
  public int compareTo(Object o)
  {
    if(o instanceof AppServerResourceType)
    {
      AppServerResourceType type = 
      (AppServerResourceType)o;
      
      return getId().compareTo(type.getId());
    }
    
    // Objects of other types compare as equal.
    return 0;
  }   

  private static Map localeMap = new HashMap();
  private static Map iconMap = new HashMap();
    
  

}
