/*
 * Starts AppServerStandIn once per JVM from a text configuration, and builds connection References
 * and roots the way the host does. get creates the single instance lazily, which reserves four
 * loopback ports through freePort. The configuration defines a user, the agent, the "home" server
 * with applications, services and policies, and the "bare" server. connection lays down the
 * addresses in a fixed order. env binds a reference into a new ConnectionManager and names it in
 * the env, and root turns that env into a DirContext. names and objects drain enumerations into
 * lists.
 */
package oracle.jdeveloper.rcasadapter;

import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Binding;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.directory.DirContext;

import oracle.adf.rc.connection.ConnectionManager;
import oracle.adf.rc.core.RepositoryReference;

import standin.AppServerStandIn;

/**
 * The stand-in server, started once in the test JVM on free loopback ports: the server "home"
 * with applications, web services and policies, the server "bare" with none of them, and the
 * management agent that lists both. Roots are made as the host makes them.
 */
final class StandInFixture
{
  /**
   * The only user the configuration defines; connection always adds this name, with whatever
   * password the caller gives.
   */
  static final String USER = "admin";
  static final String PASSWORD = "secret";

  /**
   * Instance fields, so each port is chosen once, when get first builds the fixture.
   */
  final int homePort = freePort();
  final int homeHttpPort = freePort();
  final int barePort = freePort();
  final int agentPort = freePort();

  /**
   * Read and written only inside the synchronized get.
   */
  private static StandInFixture _instance;

  private StandInFixture() throws IOException
  {
    // The lines are joined with newlines and read by AppServerStandIn.start; the bare server's
    // last two ports come from extra freePort calls and are not kept.
    AppServerStandIn.start(new StringReader(String.join("\n",
      "user " + USER + " " + PASSWORD,
      "agent " + agentPort,
      "server home " + homePort + " " + homeHttpPort,
      "application shop",
      "webmodule shop shop-web CartServlet",
      "ejbmodule shop shop-ejb stateless=OrderBean stateful=BasketBean messagedriven=MailBean entity=ItemBean",
      "datasource shop ShopDS",
      "application hr",
      "service - OrderService Places orders",
      "service - ~Catalog Browses the catalog",
      "link partners Partner services",
      "service partners ShippingService Ships orders",
      "policy security beta_policy ws-service",
      "policy security Alpha_policy ws-service",
      "policy security gamma_rule ws-client",
      "policy management log_policy ws-service",
      "server bare " + barePort + " " + freePort() + " " + freePort())));
  }

  /**
   * Synchronized, so concurrent callers still start only one server.
   */
  static synchronized StandInFixture get() throws IOException
  {
    if (_instance == null)
      _instance = new StandInFixture();
    return _instance;
  }

  static int freePort() throws IOException
  {
    // Port 0 asks the system for any free port on loopback; the socket is closed on return and
    // only the number is handed out.
    try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
    {
      return socket.getLocalPort();
    }
  }

  /**
   * A stored connection, with the addresses the host keeps for it.
   */
  static Reference connection(String type, int port, String password, String... more)
  {
    // The class name marks the reference as an AppServerProvider, and
    // AppServerInitialContextFactory is named as its factory.
    Reference ref = new Reference(AppServerProvider.class.getName(),
                                  AppServerInitialContextFactory.class.getName(), null);
    ref.add(new StringRefAddr("ConnectionType", type));
    ref.add(new StringRefAddr("JMX_CONNECTOR_HOST", "localhost"));
    ref.add(new StringRefAddr("JMX_CONNECTOR_PORT", String.valueOf(port)));
    ref.add(new StringRefAddr("user", USER));
    // The password address sits at index 4, and ServerContextTest removes it by that index, so
    // this order matters.
    ref.add(new StringRefAddr("password", password));
    // Extra arguments are read as key/value pairs; an odd count makes the last key throw
    // ArrayIndexOutOfBoundsException.
    for (int i = 0; i < more.length; i += 2)
      ref.add(new StringRefAddr(more[i], more[i + 1]));
    return ref;
  }

  Reference home()
  {
    // customUrl reuses the home port for the policy side's ormi address.
    return connection("J2EE_1.4", homePort, PASSWORD, "customUrl", "ormi://localhost:" + homePort + "/");
  }

  /**
   * The host's part: the connection is bound in the connection manager, and the env names it.
   */
  static Hashtable env(Reference connection)
  {
    // A new ConnectionManager for each call, holding the reference under "conn", the same name the
    // RepositoryReference below uses.
    ConnectionManager connections = new ConnectionManager();
    connections.bind("conn", connection);
    Hashtable env = new Hashtable();
    env.put("oracle.adf.rc.connectionManager", connections);
    env.put("oracle.adf.rc.repositoryReference", new RepositoryReference("conn", ""));
    // providerId becomes the root's short label and catalogNamespace its Title, as
    // ServerContextTest checks.
    env.put("oracle.adf.rc.providerId", "My server");
    env.put("oracle.adf.rc.catalogNamespace", "urn:conn");
    return env;
  }

  static DirContext root(Reference connection) throws NamingException
  {
    return (DirContext)new AppServerInitialContextFactory().getInitialContext(env(connection));
  }

  static List<String> names(NamingEnumeration entries) throws NamingException
  {
    List<String> names = new ArrayList<String>();
    while (entries.hasMore())
      names.add(((NameClassPair)entries.next()).getName());
    return names;
  }

  static List<Object> objects(NamingEnumeration bindings) throws NamingException
  {
    List<Object> objects = new ArrayList<Object>();
    while (bindings.hasMore())
      objects.add(((Binding)bindings.next()).getObject());
    return objects;
  }
}
