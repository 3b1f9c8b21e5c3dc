// Stand-in for the catalog host's ResourceType: the kind of a resource, known by its id.
package oracle.adf.rc.resource;

public interface ResourceType
{
  String getId();
}
