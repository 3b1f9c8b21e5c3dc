// Stand-in for the IDE's URLFileSystem, for file: URLs only.
package oracle.ide.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;

public class URLFileSystem
{
  /**
   * Creates an empty temporary file, in dir or the system's temporary folder when dir is null,
   * that is deleted when the JVM exits.
   */
  public static URL createTempFile(String prefix, String suffix, URL dir) throws IOException
  {
    File file = File.createTempFile(prefix, suffix, (dir == null) ? null : toFile(dir));
    file.deleteOnExit();
    return file.toURI().toURL();
  }

  public static OutputStream openOutputStream(URL url) throws IOException
  {
    return new FileOutputStream(toFile(url));
  }

  public static InputStream openInputStream(URL url) throws IOException
  {
    return new FileInputStream(toFile(url));
  }

  private static File toFile(URL url) throws IOException
  {
    try
    {
      return new File(url.toURI());
    }
    catch (URISyntaxException | IllegalArgumentException ex)
    {
      throw new IOException("Not a file URL: " + url, ex);
    }
  }
}
