// Stand-in for the catalog host's DynamicFolder type; the adapter has no dynamic folders.
package oracle.adf.rc.catalog;

public interface DynamicFolder
{
}
