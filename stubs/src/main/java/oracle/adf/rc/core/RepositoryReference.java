// Stand-in for the catalog host's RepositoryReference: a repository (connection) id plus a path
// inside that repository.
package oracle.adf.rc.core;

public class RepositoryReference
{
  private final String _repositoryId;
  private final String _repositoryPath;

  public RepositoryReference(String repositoryId, String repositoryPath)
  {
    _repositoryId = repositoryId;
    _repositoryPath = (repositoryPath == null) ? "" : repositoryPath;
  }

  public String getRepositoryId()
  {
    return _repositoryId;
  }

  public String getRepositoryPath()
  {
    return _repositoryPath;
  }

  public String toString()
  {
    return _repositoryId + ":" + _repositoryPath;
  }
}
