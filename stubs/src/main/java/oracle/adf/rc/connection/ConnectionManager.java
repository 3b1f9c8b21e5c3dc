// Stand-in for the catalog host's ConnectionManager: holds the host's named connections as
// References and resolves one, as JNDI does, through the object factory that the Reference names.
package oracle.adf.rc.connection;

import java.util.Hashtable;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.CompositeName;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.spi.DirectoryManager;

public class ConnectionManager
{
  private final ConcurrentHashMap<String, Reference> _connections =
    new ConcurrentHashMap<String, Reference>();

  public void bind(String name, Reference connection)
  {
    _connections.put(name, connection);
  }

  public Object lookup(String name) throws NamingException
  {
    Reference ref = _connections.get(name);
    if (ref == null)
      throw new NameNotFoundException("No connection " + name);
    try
    {
      return DirectoryManager.getObjectInstance(ref, new CompositeName(name), null,
                                                new Hashtable(), null);
    }
    catch (NamingException ex)
    {
      throw ex;
    }
    catch (Exception ex)
    {
      NamingException ne = new NamingException("Connection " + name + " can't be resolved");
      ne.setRootCause(ex);
      throw ne;
    }
  }
}
