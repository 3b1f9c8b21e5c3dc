// Stand-in for the WSIL reader's inspection document: its services and its links to further
// documents, in document order.
package oracle.j2ee.ws.wsil;

import java.util.ArrayList;
import java.util.List;

public class Inspection
{
  final List<Service> _services = new ArrayList<Service>();
  final List<Link> _links = new ArrayList<Link>();

  public List getServices()
  {
    return _services;
  }

  public List getLinks()
  {
    return _links;
  }
}
