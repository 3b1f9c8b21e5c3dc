package oracle.rc.asadapter.resource;

import oracle.adf.rc.resource.Resource;

/**
 * A catalog resource of an application server.
 */
public interface AppServerResource extends Resource
{
}
