// Stand-in for the catalog host's SortedEnumeration: a naming enumeration that gives its objects
// back in the order that its sort control sets. It is no SimpleEnumeration: callers tell the two
// apart to choose between add and addObject.
package oracle.adf.rc.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.naming.NamingEnumeration;

import oracle.adf.rc.core.SortControl;

public class SortedEnumeration implements NamingEnumeration
{
  private final Comparator<Object> _order;
  private final List<Object> _items = new ArrayList<Object>();
  private SimpleEnumeration _sorted;

  public SortedEnumeration(SortControl control)
  {
    _order = control.getComparator();
  }

  public void add(Object obj)
  {
    _items.add(obj);
  }

  /**
   * Sorted on the first read; the sort is stable, so equal objects keep the order they came in.
   */
  private SimpleEnumeration sorted()
  {
    if (_sorted == null)
    {
      _items.sort(_order);
      _sorted = new SimpleEnumeration();
      for (Object obj : _items)
        _sorted.addObject(obj);
    }
    return _sorted;
  }

  public boolean hasMore()
  {
    return sorted().hasMore();
  }

  public Object next()
  {
    return sorted().next();
  }

  public boolean hasMoreElements()
  {
    return hasMore();
  }

  public Object nextElement()
  {
    return next();
  }

  public void close()
  {
    sorted().close();
  }
}
