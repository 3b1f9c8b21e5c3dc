// Stand-in for the catalog host's LazyTransferable: a Transferable that computes its data for a
// flavor on demand and keeps it when isCachable says so.
package oracle.adf.rc.transfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public abstract class LazyTransferable implements Transferable
{
  private final DataFlavor[] _flavors;
  private final Map<DataFlavor, Object> _cache = new HashMap<DataFlavor, Object>();

  protected LazyTransferable(DataFlavor... flavors)
  {
    _flavors = flavors;
  }

  protected abstract Object generateTransferData(DataFlavor flavor) throws IOException;

  protected boolean isCachable(DataFlavor flavor)
  {
    return false;
  }

  public DataFlavor[] getTransferDataFlavors()
  {
    return _flavors.clone();
  }

  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return Arrays.asList(_flavors).contains(flavor);
  }

  /**
   * A flavor outside the list is passed on to generateTransferData in this stub; the Transferable
   * contract instead has getTransferData throw UnsupportedFlavorException for such a flavor.
   */
  public synchronized Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException, IOException
  {
    if (_cache.containsKey(flavor))
      return _cache.get(flavor);
    Object data = generateTransferData(flavor);
    if (isCachable(flavor))
      _cache.put(flavor, data);
    return data;
  }
}
