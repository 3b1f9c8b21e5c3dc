// Stand-in for the management agent's JSR-88 deployment factory. It handles deployment URLs that
// start with "deployer:mas:" and gives a DeploymentManager stand-in that deploys nothing: release()
// ends it, and every other call is refused.
package oracle.oc4j.admin.deploy.spi.factories;

import java.lang.reflect.Proxy;

import javax.enterprise.deploy.spi.DeploymentManager;
import javax.enterprise.deploy.spi.exceptions.DeploymentManagerCreationException;
import javax.enterprise.deploy.spi.factories.DeploymentFactory;

public class MASDeploymentFactory implements DeploymentFactory
{
  public boolean handlesURI(String uri)
  {
    return uri != null && uri.startsWith("deployer:mas:");
  }

  /**
   * The user and password are not read, so any credentials give a manager, whereas a JSR-88
   * factory uses them to connect to the server it manages.
   */
  public DeploymentManager getDeploymentManager(String uri, String user, String password)
    throws DeploymentManagerCreationException
  {
    if (!handlesURI(uri))
      throw new DeploymentManagerCreationException("Not a management agent URL: " + uri);
    return newManager(uri);
  }

  public DeploymentManager getDisconnectedDeploymentManager(String uri)
    throws DeploymentManagerCreationException
  {
    return getDeploymentManager(uri, null, null);
  }

  public String getDisplayName()
  {
    return "Management agent deployment factory (stand-in)";
  }

  public String getProductVersion()
  {
    return "1.0";
  }

  private static DeploymentManager newManager(String uri)
  {
    boolean[] released = { false };
    return (DeploymentManager)Proxy.newProxyInstance(MASDeploymentFactory.class.getClassLoader(),
      new Class[] { DeploymentManager.class }, (proxy, method, args) ->
      {
        String op = method.getName();
        if (method.getDeclaringClass() == Object.class)
          return op.equals("equals") ? (Object)(proxy == args[0]) :
                 op.equals("hashCode") ? (Object)System.identityHashCode(proxy) :
                 "deployment manager for " + uri + (released[0] ? " (released)" : "");
        if (released[0])
          throw new IllegalStateException("The deployment manager was released");
        if (op.equals("release"))
        {
          released[0] = true;
          return null;
        }
        throw new UnsupportedOperationException(op + ": the stand-in deploys nothing");
      });
  }
}
