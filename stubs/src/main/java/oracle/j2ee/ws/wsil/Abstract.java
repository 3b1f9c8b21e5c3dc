// Stand-in for the WSIL reader's Abstract element: its text.
package oracle.j2ee.ws.wsil;

public class Abstract
{
  private final String _value;

  Abstract(String value)
  {
    _value = value;
  }

  public String getValue()
  {
    return _value;
  }
}
