// Stand-in for the application server's naming factory. A PROVIDER_URL of ormi://host:port/path
// gives a context that looks a name up as "path/name" in the RMI registry at host:port, where the
// stand-in server (standin.AppServerStandIn) binds its remote services. The context only looks
// up; every other operation is refused.
package oracle.j2ee.rmi;

import java.lang.reflect.Proxy;
import java.net.URI;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Hashtable;

import javax.naming.CommunicationException;
import javax.naming.ConfigurationException;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

public class RMIInitialContextFactory implements InitialContextFactory
{
  public Context getInitialContext(Hashtable<?, ?> env) throws NamingException
  {
    URI url;
    try
    {
      // Only PROVIDER_URL is read from env; unlike the application server's factory, which logs in
      // with the security principal and credentials, this stub ignores them, so no login takes
      // place.
      url = new URI(String.valueOf(env.get(Context.PROVIDER_URL)));
    }
    catch (Exception ex)
    {
      throw new ConfigurationException("Bad provider URL " + env.get(Context.PROVIDER_URL));
    }
    if (!"ormi".equals(url.getScheme()) || url.getHost() == null)
      throw new ConfigurationException("Not an ormi://host:port/path URL: " + url);
    String path = (url.getPath() == null) ? "" : url.getPath().replaceAll("^/+|/+$", "");
    String prefix = path.isEmpty() ? "" : path + "/";
    Registry registry;
    try
    {
      registry = LocateRegistry.getRegistry(url.getHost(), url.getPort());
    }
    catch (RemoteException ex)
    {
      throw (NamingException)new CommunicationException(ex.getMessage()).initCause(ex);
    }
    return (Context)Proxy.newProxyInstance(RMIInitialContextFactory.class.getClassLoader(),
      new Class[] { Context.class }, (proxy, method, args) ->
      {
        String op = method.getName();
        if (method.getDeclaringClass() == Object.class)
          return op.equals("equals") ? (Object)(proxy == args[0]) :
                 op.equals("hashCode") ? (Object)System.identityHashCode(proxy) : "ormi context " + url;
        if (op.equals("close"))
          return null;
        if (!op.equals("lookup"))
          throw new OperationNotSupportedException(op);
        try
        {
          return registry.lookup(prefix + args[0]);
        }
        catch (NotBoundException ex)
        {
          throw new NameNotFoundException(prefix + args[0]);
        }
        catch (RemoteException ex)
        {
          throw (NamingException)new CommunicationException(ex.getMessage()).initCause(ex);
        }
      });
  }
}
