package oracle.jdeveloper.rcasadapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Parent type for the policy resource type hierarchy and also the base type
 * for all policy types.
 */
public class PolicyResourceType extends AppServerResourceType
{
  /**
   * Maps a bare category such as "security" to its type. Every instance registers itself from the
   * constructor, and a repeated category replaces the earlier entry.
   */
  private static final Map<String,PolicyResourceType> TYPE_MAP =
    new HashMap<String,PolicyResourceType>();

  public static final String ID_ROOT = "Policy";

  /**
   * The policy resource types, one per policy category.
   */
  public static final AppServerResourceType TYPE_MTOM =
    new PolicyResourceType("mtom");
  public static final AppServerResourceType TYPE_SECURITY =
      new PolicyResourceType("security");
  public static final AppServerResourceType TYPE_MANAGEMENT =
      new PolicyResourceType("management");
  public static final AppServerResourceType TYPE_WSRM =
      new PolicyResourceType("wsrm");
  public static final AppServerResourceType TYPE_ADDRESSING =
      new PolicyResourceType("addressing");


  /**
   * Runs after the static fields above, so all five types are non-null when registered under the
   * Policy root.
   */
  static
    {
    AppServerResourceType.addType(ID_ROOT, TYPE_MTOM);
    AppServerResourceType.addType(ID_ROOT, TYPE_SECURITY);
    AppServerResourceType.addType(ID_ROOT, TYPE_MANAGEMENT);
    AppServerResourceType.addType(ID_ROOT, TYPE_WSRM);
    AppServerResourceType.addType(ID_ROOT, TYPE_ADDRESSING);
    }

  private final String _id;

  /**
   * Constructor that adds this type to the category type map.
   * @param subType The policy category, must be unique.
   */
  public PolicyResourceType(String subType)
    {
      // Example: "security" gives the id "Policy/security".
      _id = ID_ROOT + "/" + subType;
    TYPE_MAP.put(subType,this);
}

  /**
   * Gets the id for this resource type.
   * @return The id.
   */
  public String getId()
    {
    return _id;
    }

  /**
   * Get the policy type for the category specified.
     * @param type The category String.
   * @return The type.
   */
  public static PolicyResourceType getPolicyType(String type)
    {
    // An unknown or null category throws IllegalStateException rather than returning null.
    PolicyResourceType prt = TYPE_MAP.get(type);
    if (prt != null)
      {
      return prt;
      }
    throw new IllegalStateException("Type not found");
    }
  }
