// Stand-in for the WSIL reader's service element: its names, abstracts and descriptions.
package oracle.j2ee.ws.wsil;

import java.util.ArrayList;
import java.util.List;

public class Service
{
  final List<Name> _names = new ArrayList<Name>();
  final List<Abstract> _abstracts = new ArrayList<Abstract>();
  final List<Description> _descriptions = new ArrayList<Description>();

  public List getNames()
  {
    return _names;
  }

  public List getAbstracts()
  {
    return _abstracts;
  }

  public List getDescriptions()
  {
    return _descriptions;
  }
}
