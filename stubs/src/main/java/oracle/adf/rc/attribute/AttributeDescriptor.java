// Stand-in for the catalog host's AttributeDescriptor: describes one attribute of the catalog
// schema by its id and whether searches may use it.
package oracle.adf.rc.attribute;

public class AttributeDescriptor implements Cloneable
{
  private final String _id;
  private boolean _searchable;

  public AttributeDescriptor(String id, boolean searchable)
  {
    _id = id;
    _searchable = searchable;
  }

  public String getId()
  {
    return _id;
  }

  public boolean isSearchable()
  {
    return _searchable;
  }

  public void setSearchable(boolean searchable)
  {
    _searchable = searchable;
  }

  public Object clone()
  {
    try
    {
      return super.clone();
    }
    catch (CloneNotSupportedException ex)
    {
      throw new AssertionError(ex);
    }
  }
}
