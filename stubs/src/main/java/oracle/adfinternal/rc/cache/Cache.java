// Stand-in for the catalog host's Cache of Cacheable objects, keyed by their cache keys.
package oracle.adfinternal.rc.cache;

import java.util.Collection;

public interface Cache<T extends Cacheable>
{
  T lookup(String cacheKey);

  void add(T obj);

  boolean exists(T entry);

  int size();

  Collection<T> values();
}
