// Stand-in for the WSIL reader's description element: where a service's description (its WSDL)
// is located.
package oracle.j2ee.ws.wsil;

public class Description
{
  private final String _location;

  Description(String location)
  {
    _location = location;
  }

  public String getLocation()
  {
    return _location;
  }
}
