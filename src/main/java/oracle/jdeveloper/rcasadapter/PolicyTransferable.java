/*
 * Drag-and-drop payload for one policy: the string flavor gives the policy name, and the
 * input-stream flavor serializes the policy once to a temporary UTF-8 XML file, then opens a new
 * buffered stream on it for each request. Later requests reuse the cached file, and any error
 * returns null.
 */
package oracle.jdeveloper.rcasadapter;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;

import oracle.adf.rc.exception.CatalogException;
import oracle.ide.net.URLFileSystem;
import oracle.wsm.policy.model.IPolicy;
import oracle.wsm.policy.util.PolicySerializerDeSerializerFactory;

public class PolicyTransferable implements Transferable {

  private IPolicy _policy;

  private URL _tempfile = null;

  private static DataFlavor INPUTSTREAM =
      new DataFlavor(InputStream.class, "Input Stream");
  private static DataFlavor[] flavours = { INPUTSTREAM };

  protected PolicyTransferable(IPolicy policy) throws CatalogException {
    _policy = policy;
  }


  public Object getTransferData(DataFlavor flavor) {
    Object data = null;

    // Flavors are matched by identity, so only DataFlavor.stringFlavor itself or this class's
    // INPUTSTREAM instance picks a branch; anything else returns null.
    if (flavor == DataFlavor.stringFlavor) {
      data = _policy.getPolicyName();
    } else if (flavor == INPUTSTREAM) {
      try {

        if (_tempfile == null) {
            URL tempfile =
                    URLFileSystem.createTempFile("policy", "xml", null);
            Writer sw = new BufferedWriter(new OutputStreamWriter(URLFileSystem.openOutputStream(tempfile),"UTF-8"));
            try {
                sw.append("<?xml version = '1.0' encoding = 'UTF-8'?>\n");
                PolicySerializerDeSerializerFactory.getPolicyWriter(2).writePolicy(_policy, sw);
            } finally {
                // Closing in finally releases the file's stream even when writing the policy
                // fails.
                sw.close();
            }
            // Kept only once written whole, so a failed write is tried again on the next request.
            _tempfile = tempfile;
        }
        // Each call gets its own stream, which the caller must close.
        data =
new BufferedInputStream(URLFileSystem.openInputStream(_tempfile));
      } catch (Exception ex) {
        // data stays null on failure
      }
    }
    return data;
  }

  protected boolean isCachable(DataFlavor flavor) {
    return true;
  }

  public DataFlavor[] getTransferDataFlavors() { return flavours; }
  public boolean isDataFlavorSupported(DataFlavor flavor) { return flavor.equals
  (INPUTSTREAM); }
  }
