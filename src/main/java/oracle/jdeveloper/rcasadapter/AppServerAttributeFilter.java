/*
 * Decides whether a resource passes an attribute filter. accept walks each filter attribute, looks
 * up the resource attribute with the same ID, and asks compareValues whether any filter value
 * equals any resource value. Every filter attribute must pass, and a filter with no attributes
 * accepts every resource.
 */
package oracle.jdeveloper.rcasadapter;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

import oracle.adf.rc.resource.Resource;


public class AppServerAttributeFilter implements AppServerFilter
{   
  public AppServerAttributeFilter(Attributes attrs)
  {
    _filterAttributes = attrs;
  }
  
  public boolean accept(Resource resource)
  {
    boolean match = true;
    
    try
    {
      Attributes resAttrs = resource.getAttributes();
    
      Attribute resAttr = null;
      
      NamingEnumeration filterAttrs = _filterAttributes.getAll();
      Attribute filterAttr = null;
      NamingEnumeration filterValues = null;
      
      // The loop ends at the first filter attribute that fails, which leaves match false.
      for (; filterAttrs.hasMore() && match; )
      {   
        filterAttr = (Attribute)filterAttrs.next();
        filterValues = filterAttr.getAll();
          
          // A resource without the attribute doesn't match.
          resAttr = resAttrs.get(filterAttr.getID());
        
        // A filter attribute with no values never matches, because compareValues starts from
        // false.
        match = (resAttr != null) && compareValues(filterValues, resAttr);
      }
    }
    catch (Exception ne)
    {
      // Naming errors are rethrown unchecked and carry only the exception's text.
      throw new RuntimeException(ne.toString());
    }
    
    return match;
  }
  
  private boolean compareValues(NamingEnumeration filterValues,
                                Attribute resourceAttr) throws NamingException
  {
    boolean match = false;
    
    Object filterValue = null;
    Object resourceValue = null;
    
    /* at least one filter value must match one of the resource values */
    
    for (; filterValues.hasMore() && !match; )
    {
      filterValue = filterValues.next();
      // Each filter value reads the resource values from the start.
      for (NamingEnumeration resourceValues = resourceAttr.getAll(); resourceValues.hasMore(); )
      {
        resourceValue = resourceValues.next();
        
        // Matching uses equals, so a value stored as another type does not match even when its
        // text is the same.
        if (filterValue.equals(resourceValue))
        {
          match = true;
          break;
        }
      }
    }

    return match;
  }
  
  private Attributes _filterAttributes = null;
}
