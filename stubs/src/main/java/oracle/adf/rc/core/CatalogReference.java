// Stand-in for the catalog host's CatalogReference: a path in the catalog, empty or a base
// reference plus a relative path.
package oracle.adf.rc.core;

public class CatalogReference
{
  private final String _path;

  public CatalogReference()
  {
    _path = "";
  }

  public CatalogReference(CatalogReference base, String relativePath)
  {
    String basePath = (base == null) ? "" : base._path;
    if (relativePath == null || relativePath.isEmpty())
      _path = basePath;
    else if (basePath.isEmpty() || basePath.endsWith("/") || relativePath.startsWith("/"))
      _path = basePath + relativePath;
    else
      _path = basePath + "/" + relativePath;
  }

  public String toString()
  {
    return _path;
  }
}
