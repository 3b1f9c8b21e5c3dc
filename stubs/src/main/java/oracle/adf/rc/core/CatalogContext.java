// Stand-in for the catalog host's CatalogContext: a directory context with the catalog members
// that the host calls on every context.
package oracle.adf.rc.core;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.swing.Icon;

import oracle.adf.rc.catalog.DynamicFolder;
import oracle.adf.rc.catalog.Folder;

public interface CatalogContext extends DirContext
{
  String getShortLabel();

  String getLongLabel();

  String getToolTipText();

  Icon getIcon();

  CatalogReference getCatalogReference() throws NamingException;

  void setCatalogReference(CatalogReference ref) throws NamingException;

  RepositoryReference getRepositoryReference() throws NamingException;

  void setRequestControls(Control[] controls) throws NamingException;

  Control[] getRequestControls() throws NamingException;

  void clearRequestControls();

  void invalidateCache() throws NamingException;

  boolean isCatalogFolder();

  boolean isDynamicFolder();

  Folder getCatalogFolder();

  DynamicFolder getDynamicFolder();
}
