// Stand-in for the catalog host's filter control (type 1): listings keep only the entries whose
// attributes satisfy the filter expression (see oracle.adf.rc.query.QueryParser).
package oracle.adf.rc.core;

public class FilterControl implements Control
{
  private final String _expression;

  public FilterControl(String expression)
  {
    _expression = expression;
  }

  public int getControlType()
  {
    return 1;
  }

  public String getExpression()
  {
    return _expression;
  }
}
