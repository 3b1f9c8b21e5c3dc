// Stand-in for the catalog host's EnvironmentConstants: the marker interface that catalog
// contexts and factories implement. The adapter reads the environment by its literal keys.
package oracle.adf.rc;

public interface EnvironmentConstants
{
}
