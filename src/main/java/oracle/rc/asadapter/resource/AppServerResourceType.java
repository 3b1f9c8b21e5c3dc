package oracle.rc.asadapter.resource;

import oracle.adf.rc.resource.ResourceType;

/**
 * The type of an application server's catalog resource.
 */
public interface AppServerResourceType extends ResourceType
{
}
