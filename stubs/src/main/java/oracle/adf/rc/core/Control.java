// Stand-in for the catalog host's request control: a context reads a control by its type.
package oracle.adf.rc.core;

public interface Control
{
  int getControlType();
}
