package oracle.rc.asadapter.context;

import java.text.MessageFormat;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;

import oracle.adf.rc.connection.ConnectionManager;
import oracle.adf.rc.core.CatalogReference;
import oracle.adf.rc.core.RepositoryReference;
import oracle.jdeveloper.rcasadapter.AppServerContext;
import oracle.jdeveloper.rcasadapter.AppServerProvider;
import oracle.jdeveloper.rcasadapter.ApplicationRootContext;
import oracle.jdeveloper.rcasadapter.res.ASAdapterBundle;

/**
 * Builds the root context of a browse. The host's env names the connection manager and, through
 * the repository reference's id, the connection; the first registered AppServerContext factory
 * that takes the connection makes the context.
 */
public class InitialContextFactory implements javax.naming.spi.InitialContextFactory
{
  public Context getInitialContext(Hashtable env) throws NamingException
  {
    ConnectionManager connMgr = (ConnectionManager)env.get("oracle.adf.rc.connectionManager");
    RepositoryReference reposRef =
      (RepositoryReference)env.get("oracle.adf.rc.repositoryReference");

    Object providerObj = connMgr.lookup(reposRef.getRepositoryId());
    if (!(providerObj instanceof AppServerProvider))
    {
      throw new NamingException(MessageFormat.format(ASAdapterBundle.get("PROVIDER_ERROR"),
        new Object[] { (providerObj != null) ? providerObj.getClass().getName() : "null" }));
    }
    AppServerProvider provider = (AppServerProvider)providerObj;

    Context ctx = AppServerContext.getContextFactory().create(provider, reposRef,
                                                               new CatalogReference(), env);
    if (ctx == null)
    {
      // No registered factory takes this connection type.
      throw new NamingException("No context for the connection type " +
        ApplicationRootContext.getRefProperty(provider.getReference(), "ConnectionType"));
    }
    return ctx;
  }
}
