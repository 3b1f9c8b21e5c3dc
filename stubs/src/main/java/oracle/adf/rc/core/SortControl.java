// Stand-in for the catalog host's sort control (type 2): results are ordered by their names,
// ascending or descending.
package oracle.adf.rc.core;

import java.util.Comparator;

import javax.naming.NameClassPair;

public class SortControl implements Control
{
  private final boolean _ascending;

  public SortControl(boolean ascending)
  {
    _ascending = ascending;
  }

  public int getControlType()
  {
    return 2;
  }

  /**
   * Orders name/class pairs (and so bindings and search results) by name.
   */
  public Comparator<Object> getComparator()
  {
    Comparator<Object> byName =
      Comparator.comparing(o -> (o instanceof NameClassPair) ? ((NameClassPair)o).getName() : String.valueOf(o));
    return _ascending ? byName : byName.reversed();
  }
}
