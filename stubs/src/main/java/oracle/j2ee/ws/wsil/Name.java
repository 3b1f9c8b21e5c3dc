// Stand-in for the WSIL reader's Name element: its text.
package oracle.j2ee.ws.wsil;

public class Name
{
  private final String _value;

  Name(String value)
  {
    _value = value;
  }

  public String getValue()
  {
    return _value;
  }
}
