/*
 * Filters resources with a query expression. The constructor parses the expression once into a
 * predicate, and accept evaluates that predicate against each resource's attributes, passing the
 * arguments as well when some were given.
 */
package oracle.jdeveloper.rcasadapter;

import javax.naming.directory.Attributes;

import oracle.adf.rc.exception.PredicateException;
import oracle.adf.rc.query.Predicate;
import oracle.adf.rc.query.QueryParser;
import oracle.adf.rc.resource.Resource;

public class AppServerExpressionFilter implements AppServerFilter
{   
  public AppServerExpressionFilter(String filterExpression, Object[] filterArgs)
    throws PredicateException
  {
    if ( filterExpression != null )
    {
       _filterPredicate = QueryParser.parse(filterExpression); // NOI18N
    }

    _filterArgs = filterArgs;
  }
  
  public boolean accept(Resource resource)
  {   
    // A null expression leaves no predicate, so every resource is accepted.
    if ( _filterPredicate == null ) 
    {
      return true;
    }

    boolean match = false;

    try
    {
      Attributes resAttrs = resource.getAttributes();
    
      if ( _filterArgs == null )
      {
        match = _filterPredicate.evaluate( resAttrs );
      }
      else
      {
        match = _filterPredicate.evaluate( _filterArgs, resAttrs );
      }
    }
    catch (Exception e)
    {
      // Any failure while reading attributes or evaluating the predicate counts as no match.
      match = false;
    }
    
    return match;
  }
  
  private Object[] _filterArgs;
  private Predicate _filterPredicate = null;
}
