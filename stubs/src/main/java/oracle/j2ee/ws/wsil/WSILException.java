// Stand-in for the WSIL reader's exception: a document that can't be read or parsed.
package oracle.j2ee.ws.wsil;

public class WSILException extends Exception
{
  public WSILException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
