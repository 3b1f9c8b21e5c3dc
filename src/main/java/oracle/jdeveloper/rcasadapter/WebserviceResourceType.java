package oracle.jdeveloper.rcasadapter;

/**
 * The resource type of the web services that a server's WSIL documents list.
 */
public class WebserviceResourceType extends AppServerResourceType
{
  public String getId()
  {
    return "WEBSERVICE";
  }
}
