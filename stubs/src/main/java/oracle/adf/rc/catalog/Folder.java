// Stand-in for the catalog host's Folder type; the adapter has no catalog folders.
package oracle.adf.rc.catalog;

public interface Folder
{
}
