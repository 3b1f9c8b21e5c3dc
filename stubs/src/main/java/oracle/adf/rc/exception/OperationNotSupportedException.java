// Stand-in for the catalog host's OperationNotSupportedException: made from a message key and
// its arguments; the message names the operation.
package oracle.adf.rc.exception;

import java.text.MessageFormat;

public class OperationNotSupportedException extends CatalogException
{
  public OperationNotSupportedException(String key, Object[] args)
  {
    super(MessageFormat.format("OPERATION_NOT_SUPPORTED".equals(key) ?
                               "The operation {0} is not supported" : key + " {0}", args));
  }
}
