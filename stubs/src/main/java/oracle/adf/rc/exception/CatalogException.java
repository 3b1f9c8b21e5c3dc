// Stand-in for the catalog host's CatalogException: a NamingException that may wrap another.
package oracle.adf.rc.exception;

import javax.naming.NamingException;

public class CatalogException extends NamingException
{
  public CatalogException(String message)
  {
    super(message);
  }

  public CatalogException(NamingException cause)
  {
    super(cause.getMessage());
    setRootCause(cause);
  }
}
