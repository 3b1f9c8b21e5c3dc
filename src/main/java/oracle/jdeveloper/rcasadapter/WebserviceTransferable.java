package oracle.jdeveloper.rcasadapter;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Offers a web service's WSDL as a stream, read from its description's URL, and that URL. Either
 * is left out when it is null, so a service without a description offers nothing.
 */
public class WebserviceTransferable implements Transferable
{
  public static final DataFlavor WSDL_FLAVOR = new DataFlavor(InputStream.class, "WSDL");
  public static final DataFlavor URL_FLAVOR = new DataFlavor(URL.class, "WSDL URL");

  private InputStream _wsdl;
  private URL _url;

  public WebserviceTransferable(InputStream wsdl, URL url)
  {
    _wsdl = wsdl;
    _url = url;
  }

  public DataFlavor[] getTransferDataFlavors()
  {
    List<DataFlavor> flavors = new ArrayList<DataFlavor>();
    if (_wsdl != null)
      flavors.add(WSDL_FLAVOR);
    if (_url != null)
      flavors.add(URL_FLAVOR);
    return flavors.toArray(new DataFlavor[0]);
  }

  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return (WSDL_FLAVOR.equals(flavor) && _wsdl != null) || (URL_FLAVOR.equals(flavor) && _url != null);
  }

  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
  {
    if (!isDataFlavorSupported(flavor))
      throw new UnsupportedFlavorException(flavor);
    return WSDL_FLAVOR.equals(flavor) ? (Object)_wsdl : _url;
  }
}
