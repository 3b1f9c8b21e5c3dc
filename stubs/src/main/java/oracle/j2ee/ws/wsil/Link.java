// Stand-in for the WSIL reader's link element: the location of a further WSIL document and the
// link's abstracts.
package oracle.j2ee.ws.wsil;

import java.util.ArrayList;
import java.util.List;

public class Link
{
  final List<Abstract> _abstracts = new ArrayList<Abstract>();
  private final String _location;

  Link(String location)
  {
    _location = location;
  }

  public String getLocation()
  {
    return _location;
  }

  public List getAbstracts()
  {
    return _abstracts;
  }
}
