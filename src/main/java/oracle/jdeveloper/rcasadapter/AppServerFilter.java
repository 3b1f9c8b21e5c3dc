package oracle.jdeveloper.rcasadapter;

import oracle.adf.rc.resource.Resource;

/**
 * Decides whether a resource belongs in a search's results.
 */
public interface AppServerFilter
{
  boolean accept(Resource resource);
}
