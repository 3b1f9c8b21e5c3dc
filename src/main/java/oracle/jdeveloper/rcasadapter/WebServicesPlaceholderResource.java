/*
 * Resource that WebServicesContext lists in place of services when it has no WSIL document. Its
 * transferable is built once, supplies null for every flavor and allows caching.
 */
package oracle.jdeveloper.rcasadapter;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import oracle.adf.rc.exception.CatalogException;
import oracle.adf.rc.transfer.LazyTransferable;

/**
 * Placeholder resource displayed when no WSIL inspection document
 * is available for the web services context.
 */
public class WebServicesPlaceholderResource extends AppServerResource {
    /**
     * The same transferable instance is returned on every later call.
     */
    public Transferable getTransferable() throws CatalogException {
        if (_trans == null) {
            _trans = new WebServicesPlaceHolderTransferable();
        }
        return _trans;
    }
    
    // --------------------------------------------------------- Private classes
    private class WebServicesPlaceHolderTransferable extends LazyTransferable {
        protected Object generateTransferData(DataFlavor flavor) {
            return null;
        }
        
        protected boolean isCachable(DataFlavor flavor) {
            return true;
        }
    }
}
