// Stand-in for the catalog host's SortedEnumeration: a naming enumeration that gives its objects
// back in the order that its sort control sets.
package oracle.adf.rc.util;

import java.util.Comparator;

import oracle.adf.rc.core.SortControl;

public class SortedEnumeration extends SimpleEnumeration
{
  private final Comparator<Object> _order;

  public SortedEnumeration(SortControl control)
  {
    _order = control.getComparator();
  }

  /**
   * Inserts after every object that does not sort after obj, so equal objects keep their order.
   */
  public void add(Object obj)
  {
    int i = _items.size();
    while (i > 0 && _order.compare(_items.get(i - 1), obj) > 0)
      i--;
    _items.add(i, obj);
  }
}
