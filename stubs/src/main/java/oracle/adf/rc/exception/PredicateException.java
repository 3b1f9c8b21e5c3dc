// Stand-in for the catalog host's PredicateException: a filter expression that can't be parsed
// or evaluated.
package oracle.adf.rc.exception;

public class PredicateException extends CatalogException
{
  public PredicateException(String message)
  {
    super(message);
  }
}
