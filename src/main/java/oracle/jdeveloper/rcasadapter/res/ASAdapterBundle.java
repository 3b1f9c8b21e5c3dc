/*
 * Supplies the adapter's texts from a fixed key/value table through the standard
 * ListResourceBundle lookup. The static get looks a key up by name, and callers such as
 * InitialContextFactory fill the {0} placeholders with MessageFormat. Type-keyed entries come in
 * groups of four per type id, for example WEBSERVICE, which WebserviceResourceType returns from
 * getId, and the Policy/<category> ids.
 */
package oracle.jdeveloper.rcasadapter.res;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * The adapter's texts and icon paths. Resource types read the keys <id>_DISPLAY_NAME,
 * <id>_DESCRIPTION, <id>_ICON_SMALL and <id>_ICON_LARGE; icon paths resolve beside this class.
 */
public class ASAdapterBundle extends ListResourceBundle
{
  /**
   * Keys are case-sensitive and must match exactly. A key missing from this table makes get throw
   * MissingResourceException, so a new resource type id needs all four of its keys added here.
   */
  private static final Object[][] CONTENTS =
  {
    // ApplicationContext.getPath hard-codes this text.
    { "APPLICATIONS", "Applications" },
    { "WEBSERVICES", "Web Services" },
    { "POLICIES", "Policies" },
    { "WEBSERVICES_ERROR", "No web services found" },
    { "PROVIDER_ERROR", "The connection gives a {0}, not an application server provider" },
    { "UNSUPPORTED_OPERATION", "The operation {0} is not supported" },

    { "ASRESOURCE_DISPLAY_NAME", "Application Server Resource" },
    { "ASRESOURCE_DESCRIPTION", "A resource of an application server" },
    { "ASRESOURCE_ICON_SMALL", "blank16.png" },
    { "ASRESOURCE_ICON_LARGE", "blank32.png" },

    { "WEBSERVICE_DISPLAY_NAME", "Web Service" },
    { "WEBSERVICE_DESCRIPTION", "A web service listed in the server's WSIL document" },
    { "WEBSERVICE_ICON_SMALL", "blank16.png" },
    { "WEBSERVICE_ICON_LARGE", "blank32.png" },

    { "Policy/mtom_DISPLAY_NAME", "MTOM Policy" },
    { "Policy/mtom_DESCRIPTION", "A policy of the mtom category" },
    { "Policy/mtom_ICON_SMALL", "blank16.png" },
    { "Policy/mtom_ICON_LARGE", "blank32.png" },

    { "Policy/management_DISPLAY_NAME", "Management Policy" },
    { "Policy/management_DESCRIPTION", "A policy of the management category" },
    { "Policy/management_ICON_SMALL", "blank16.png" },
    { "Policy/management_ICON_LARGE", "blank32.png" },

    { "Policy/security_DISPLAY_NAME", "Security Policy" },
    { "Policy/security_DESCRIPTION", "A policy of the security category" },
    { "Policy/security_ICON_SMALL", "blank16.png" },
    { "Policy/security_ICON_LARGE", "blank32.png" },

    { "Policy/wsrm_DISPLAY_NAME", "Reliable Messaging Policy" },
    { "Policy/wsrm_DESCRIPTION", "A policy of the wsrm category" },
    { "Policy/wsrm_ICON_SMALL", "blank16.png" },
    { "Policy/wsrm_ICON_LARGE", "blank32.png" },

    { "Policy/addressing_DISPLAY_NAME", "Addressing Policy" },
    { "Policy/addressing_DESCRIPTION", "A policy of the addressing category" },
    { "Policy/addressing_ICON_SMALL", "blank16.png" },
    { "Policy/addressing_ICON_LARGE", "blank32.png" },
  };

  protected Object[][] getContents()
  {
    return CONTENTS;
  }

  /**
   * The text of key in the default locale's bundle.
   */
  public static String get(String key)
  {
    // getBundle finds this class by its own name and, for a locale without a subclass of its own,
    // falls back to this base table. ResourceBundle caches the bundle, so repeated calls do not
    // rebuild it.
    return ResourceBundle.getBundle(ASAdapterBundle.class.getName()).getString(key);
  }
}
