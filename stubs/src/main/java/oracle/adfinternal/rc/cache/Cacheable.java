// Stand-in for the catalog host's Cacheable: an object kept in a Cache under its cache key.
package oracle.adfinternal.rc.cache;

public interface Cacheable
{
  String getCacheKey();
}
