// Stand-in for the catalog host's AbstractResource: a resource made of a name, a type, a catalog
// reference and a repository reference.
package oracle.adf.rc.resource;

import oracle.adf.rc.core.CatalogReference;
import oracle.adf.rc.core.RepositoryReference;

public abstract class AbstractResource implements Resource
{
  private final String _name;
  private final ResourceType _type;
  private final CatalogReference _catalogRef;
  private final RepositoryReference _reposRef;

  protected AbstractResource(String name, ResourceType type, CatalogReference catalogRef,
                             RepositoryReference reposRef)
  {
    _name = name;
    _type = type;
    _catalogRef = catalogRef;
    _reposRef = reposRef;
  }

  public String getName()
  {
    return _name;
  }

  public ResourceType getType()
  {
    return _type;
  }

  public CatalogReference getCatalogReference()
  {
    return _catalogRef;
  }

  public RepositoryReference getRepositoryReference()
  {
    return _reposRef;
  }
}
