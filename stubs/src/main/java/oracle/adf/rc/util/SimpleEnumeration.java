// Stand-in for the catalog host's SimpleEnumeration: a naming enumeration that gives its objects
// back in the order they were added.
package oracle.adf.rc.util;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import javax.naming.NamingEnumeration;

public class SimpleEnumeration implements NamingEnumeration
{
  private final List<Object> _items = new ArrayList<Object>();
  private int _next;

  public void addObject(Object obj)
  {
    _items.add(obj);
  }

  public boolean hasMore()
  {
    return _next < _items.size();
  }

  public Object next()
  {
    if (!hasMore())
      throw new NoSuchElementException();
    return _items.get(_next++);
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
    _next = _items.size();
  }
}
