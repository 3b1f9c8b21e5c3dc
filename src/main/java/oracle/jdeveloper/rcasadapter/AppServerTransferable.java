/*
 * Wraps one object as a Transferable whose single flavor is built from a given class, so a host
 * that asks for exactly that flavor gets the object back unchanged.
 */
package oracle.jdeveloper.rcasadapter;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Offers one object under the one flavor of its class, for example a resource's MBeanInfo.
 */
public class AppServerTransferable implements Transferable
{
  private Object _data;
  private DataFlavor _flavor;

  public AppServerTransferable(Object data, Class type)
  {
    _data = data;
    // The class name doubles as the flavor's name; a caller asking with new
    // DataFlavor(MBeanInfo.class, MBeanInfo.class.getName()) matches it.
    _flavor = new DataFlavor(type, type.getName());
  }

  public DataFlavor[] getTransferDataFlavors()
  {
    return new DataFlavor[] { _flavor };
  }

  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return _flavor.equals(flavor);
  }

  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
  {
    // Any other flavor throws rather than yielding null.
    if (!isDataFlavorSupported(flavor))
      throw new UnsupportedFlavorException(flavor);
    return _data;
  }
}
