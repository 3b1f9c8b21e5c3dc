// Stand-in for the catalog host's Resource: an entry of the catalog that has a name and
// attributes and can be dragged out as a Transferable.
package oracle.adf.rc.resource;

import java.awt.datatransfer.Transferable;

import javax.naming.directory.Attributes;

import oracle.adf.rc.exception.CatalogException;

public interface Resource
{
  String getName() throws CatalogException;

  Attributes getAttributes() throws CatalogException;

  Transferable getTransferable() throws CatalogException;
}
