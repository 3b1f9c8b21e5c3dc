/*
 * App-server resource that passes its name, type, catalog and repository references to
 * AbstractResource and supplies neither attributes nor a Transferable: both getters return null,
 * so callers must handle null from each.
 */
package oracle.rc.asadapter.resource;

import java.awt.datatransfer.Transferable;

import javax.naming.directory.Attributes;

import oracle.adf.rc.core.CatalogReference;
import oracle.adf.rc.core.RepositoryReference;
import oracle.adf.rc.resource.AbstractResource;

/**
 * @see oracle.adf.rc.resource.AbstractResource
 */
public class AbstractAppServerResource extends AbstractResource implements
    AppServerResource
{
  protected AbstractAppServerResource(String name,
      AppServerResourceType type, CatalogReference catalogRef,
      RepositoryReference reposRef)
  {
    super(name, type, catalogRef, reposRef);
  }

  @Override
  public Attributes getAttributes()
  {
    return null;
  }

  public Transferable getTransferable()
  {
    return null;
  }
}
