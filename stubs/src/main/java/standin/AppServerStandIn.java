// Stand-in for the application server that the adapter browses, for running it on this machine.
// From a data file (its format is in README.md) it serves, for each server and on loopback only:
// an RMI registry on the server's JMX port, holding an authenticated JMX RMI connector server
// ("jmxrmi") over the server's MBeans and the policy query service ("wsm-pm/QueryService"); and
// an HTTP server on each web site port with the WSIL documents and WSDLs. With more than one
// server it also serves the management agent that lists them, on the agent's port.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.openmbean.ArrayType;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.security.auth.Subject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import oracle.wsm.policy.model.IPolicy;
import oracle.wsm.policymanager.IQueryService;

public class AppServerStandIn
{
  private static final String DOMAIN = "standin";
  private static final Map<String, String> EJB_TYPES = Map.of(
    "stateless", "StatelessSessionBean", "stateful", "StatefulSessionBean",
    "messagedriven", "MessageDrivenBean", "entity", "EntityBean");

  private final List<Server> _servers = new ArrayList<Server>();
  private final List<Callable<?>> _stoppers = new ArrayList<Callable<?>>();
  private String _login;
  private String _password;
  private int _agentPort = -1;

  /** One server of the data file, with the MBeans, services and policies it serves. */
  private static class Server
  {
    final String name;
    final int jmxPort;
    final int[] httpPorts;
    final MBeanServer mbeans = MBeanServerFactory.newMBeanServer();
    final Map<String, DataMBean> applications = new HashMap<String, DataMBean>();
    /** Services by document: "-" is the inspection document, any other key a linked one. */
    final Map<String, Map<String, String>> services = new LinkedHashMap<String, Map<String, String>>();
    final Map<String, String> links = new LinkedHashMap<String, String>();
    final List<IPolicy> policies = new ArrayList<IPolicy>();
    DataMBean j2eeServer;

    Server(String name, int jmxPort, int[] httpPorts)
    {
      this.name = name;
      this.jmxPort = jmxPort;
      this.httpPorts = httpPorts;
    }
  }

  /** The policy query service of one server. */
  private static class QueryService implements IQueryService
  {
    private final List<IPolicy> _policies;

    QueryService(List<IPolicy> policies)
    {
      _policies = policies;
    }

    /**
     * The policy set argument is never read, so every call answers as the interface documents for
     * null: all policies of the category.
     */
    public List<IPolicy> getPoliciesByCategory(String policySet, String category)
    {
      List<IPolicy> result = new ArrayList<IPolicy>();
      for (IPolicy p : _policies)
      {
        if (p.getCategory().equals(category))
          result.add(p);
      }
      return result;
    }
  }

  public static void main(String[] args) throws Exception
  {
    if (args.length != 1)
    {
      System.err.println("usage: java standin.AppServerStandIn <data file>");
      System.exit(2);
    }
    AppServerStandIn standIn;
    try (Reader data = Files.newBufferedReader(Paths.get(args[0])))
    {
      standIn = start(data);
    }
    Runtime.getRuntime().addShutdownHook(new Thread(standIn::stop));
    System.out.println("ready");
    Thread.currentThread().join();
  }

  /**
   * Reads the data and starts serving it. Call stop to end.
   */
  public static AppServerStandIn start(Reader data) throws IOException
  {
    System.setProperty("java.rmi.server.hostname", "localhost");
    AppServerStandIn standIn = new AppServerStandIn();
    standIn.read(new BufferedReader(data));
    try
    {
      for (Server server : standIn._servers)
        standIn.serve(server);
      if (standIn._servers.size() > 1)
        standIn.serveAgent();
    }
    catch (IOException | JMException | RuntimeException ex)
    {
      standIn.stop();
      throw new IOException("The stand-in server can't start: " + ex, ex);
    }
    return standIn;
  }

  public void stop()
  {
    for (int i = _stoppers.size() - 1; i >= 0; i--)
    {
      try
      {
        _stoppers.get(i).call();
      }
      catch (Exception ex)
      {
        // keep stopping the rest
      }
    }
    _stoppers.clear();
  }

  private void read(BufferedReader in) throws IOException
  {
    Server server = null;
    String line;
    for (int lineNo = 1; (line = in.readLine()) != null; lineNo++)
    {
      line = line.trim();
      if (line.isEmpty() || line.startsWith("#"))
        continue;
      String[] w = line.split("\\s+");
      try
      {
        if (w[0].equals("user"))
        {
          _login = w[1];
          _password = w[2];
        }
        else if (w[0].equals("agent"))
          _agentPort = Integer.parseInt(w[1]);
        else if (w[0].equals("server"))
          server = addServer(w);
        else if (server == null)
          throw new IOException("a server line must come first");
        else
          addToServer(server, w);
      }
      catch (IOException | RuntimeException | JMException ex)
      {
        throw new IOException("Data line " + lineNo + " (" + line + "): " + ex.getMessage(), ex);
      }
    }
    if (_login == null)
      throw new IOException("The data needs a line: user <login> <password>");
    if (_servers.size() > 1 && _agentPort < 0)
      throw new IOException("More than one server needs a line: agent <port>");
  }

  private Server addServer(String[] w) throws JMException
  {
    int[] httpPorts = Arrays.stream(w, 3, w.length).mapToInt(Integer::parseInt).toArray();
    if (httpPorts.length == 0 || httpPorts.length > 2)
      throw new IllegalArgumentException("server <name> <jmx port> <http port> [<second http port>]");
    Server server = new Server(w[1], Integer.parseInt(w[2]), httpPorts);
    server.j2eeServer = register(server, "J2EEServer", server.name, "");
    server.j2eeServer._attributes.put("DeployedObjects", new ArrayList<ObjectName>());
    server.j2eeServer._attributes.put("resources", new ArrayList<ObjectName>());
    String[] sites = { "default-web-site", "http-web-site" };
    for (int i = 0; i < httpPorts.length; i++)
      register(server, "J2EEWebSite", sites[i], "")._attributes.put("port", Integer.valueOf(httpPorts[i]));
    _servers.add(server);
    return server;
  }

  private void addToServer(Server server, String[] w) throws IOException, JMException
  {
    String app = (w.length > 1) ? w[1] : null;
    String inApp = ",J2EEApplication=" + app;
    switch (w[0])
    {
      case "application":
        DataMBean mbean = register(server, "J2EEApplication", app, "");
        mbean._attributes.put("Modules", new ArrayList<ObjectName>());
        server.applications.put(app, mbean);
        server.j2eeServer.addTo("DeployedObjects", objectName(server, "J2EEApplication", app, ""));
        break;
      case "webmodule":
      case "ejbmodule":
        boolean web = w[0].equals("webmodule");
        String type = web ? "WebModule" : "EJBModule";
        String children = web ? "Servlets" : "Ejbs";
        DataMBean module = register(server, type, w[2], inApp);
        module._attributes.put(children, new ArrayList<ObjectName>());
        application(server, app).addTo("Modules", objectName(server, type, w[2], inApp));
        for (int i = 3; i < w.length; i++)
        {
          String[] kindAndName = web ? new String[] { "servlet", w[i] } : w[i].split("=", 2);
          String childType = web ? "Servlet" : EJB_TYPES.get(kindAndName[0]);
          if (childType == null || kindAndName.length < 2)
            throw new IOException("an EJB is <kind>=<name>, kind one of " + EJB_TYPES.keySet());
          String keys = "," + type + "=" + w[2] + inApp;
          register(server, childType, kindAndName[1], keys);
          module.addTo(children, objectName(server, childType, kindAndName[1], keys));
        }
        break;
      case "datasource":
        String dsType = (w.length > 3) ? w[3] : "JDBCDataSource";
        application(server, app);
        register(server, dsType, w[2], inApp);
        server.j2eeServer.addTo("resources", objectName(server, dsType, w[2], inApp));
        break;
      case "service":
        if (!w[1].equals("-") && !server.links.containsKey(w[1]))
          throw new IOException("no link " + w[1] + " was declared before");
        server.services.computeIfAbsent(w[1], k -> new LinkedHashMap<String, String>())
          .put(w[2], String.join(" ", Arrays.copyOfRange(w, 3, w.length)));
        break;
      case "link":
        server.links.put(w[1], String.join(" ", Arrays.copyOfRange(w, 2, w.length)));
        break;
      case "policy":
        server.policies.add(new StandInPolicy(w[1], w[2], w[3]));
        break;
      default:
        throw new IOException("unknown line " + w[0]);
    }
  }

  private static DataMBean application(Server server, String app) throws IOException
  {
    DataMBean mbean = server.applications.get(app);
    if (mbean == null)
      throw new IOException("no application " + app + " was declared before");
    return mbean;
  }

  private static ObjectName objectName(Server server, String type, String name, String keys)
    throws JMException
  {
    return new ObjectName(DOMAIN + ":j2eeType=" + type + ",name=" + name + keys +
                          (type.equals("J2EEServer") ? "" : ",J2EEServer=" + server.name));
  }

  private static DataMBean register(Server server, String type, String name, String keys)
    throws JMException
  {
    DataMBean mbean = new DataMBean(type + " " + name);
    mbean._attributes.put("name", name);
    server.mbeans.registerMBean(mbean, objectName(server, type, name, keys));
    return mbean;
  }

  private void serve(Server server) throws IOException
  {
    Registry registry = serveJMX(server.jmxPort, server.mbeans);
    QueryService queryService = new QueryService(server.policies);
    UnicastRemoteObject.exportObject(queryService, server.jmxPort);
    _stoppers.add(() -> UnicastRemoteObject.unexportObject(queryService, true));
    registry.rebind("wsm-pm/QueryService", queryService);
    for (int port : server.httpPorts)
    {
      HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
      http.createContext("/", exchange -> answer(server, exchange));
      http.start();
      _stoppers.add(() -> { http.stop(0); return null; });
    }
  }

  /**
   * Serves an RMI registry on port, and in it a JMX connector server over mbeans that accepts
   * only the data file's login and password, sent as a Map of "login" and "password".
   */
  private Registry serveJMX(int port, MBeanServer mbeans) throws IOException
  {
    Registry registry = LocateRegistry.createRegistry(port);
    _stoppers.add(() -> UnicastRemoteObject.unexportObject(registry, true));
    Map<String, Object> env = new HashMap<String, Object>();
    env.put("jmx.remote.rmi.server.credentials.filter.pattern",
            "java.util.HashMap;java.util.Map$Entry;java.lang.String;!*");
    env.put(JMXConnectorServer.AUTHENTICATOR, (JMXAuthenticator)credentials ->
      {
        Map<?, ?> pair = (credentials instanceof Map) ? (Map<?, ?>)credentials : Map.of();
        if (_login.equals(pair.get("login")) && _password.equals(pair.get("password")))
          return new Subject();
        throw new SecurityException("Wrong login or password");
      });
    JMXServiceURL url = new JMXServiceURL("service:jmx:rmi://localhost:" + port +
                                          "/jndi/rmi://localhost:" + port + "/jmxrmi");
    JMXConnectorServer connector = JMXConnectorServerFactory.newJMXConnectorServer(url, env, mbeans);
    connector.start();
    _stoppers.add(() -> { connector.stop(); return null; });
    return registry;
  }

  private void serveAgent() throws IOException, JMException
  {
    MBeanServer agent = MBeanServerFactory.newMBeanServer();
    CompositeType portType = new CompositeType("Port", "A port of a component",
      new String[] { "visibleName", "port" }, new String[] { "what the port serves", "the port" },
      new OpenType[] { SimpleType.STRING, SimpleType.STRING });
    CompositeType portsType = new CompositeType("Ports", "The ports of a component",
      new String[] { "results" }, new String[] { "the ports" },
      new OpenType[] { new ArrayType<CompositeData>(1, portType) });
    Map<String, Server> byName = new HashMap<String, Server>();
    for (Server server : _servers)
    {
      byName.put(server.name, server);
      DataMBean node = new DataMBean("Component " + server.name);
      node._operations.put("getUserVisibleName", params -> server.name);
      agent.registerMBean(node, new ObjectName("OracleAS_Topology_Nodes:exposedInterface=OC4JComponent,name=" +
                                               server.name));
    }
    DataMBean discovery = new DataMBean("Ports of the components");
    discovery._operations.put("listPortsAsCompositeData", params ->
      {
        Server server = byName.get(((ObjectName)params[0]).getKeyProperty("name"));
        try
        {
          CompositeData[] ports = new CompositeData[1 + server.httpPorts.length];
          ports[0] = new CompositeDataSupport(portType, new String[] { "visibleName", "port" },
                                              new Object[] { "rmi", String.valueOf(server.jmxPort) });
          for (int i = 0; i < server.httpPorts.length; i++)
            ports[i + 1] = new CompositeDataSupport(portType, new String[] { "visibleName", "port" },
                                                    new Object[] { "http", String.valueOf(server.httpPorts[i]) });
          return new CompositeDataSupport(portsType, new String[] { "results" }, new Object[] { ports });
        }
        catch (OpenDataException ex)
        {
          throw new IllegalStateException(ex);
        }
      });
    agent.registerMBean(discovery, new ObjectName("OracleAS_Admin_Services:name=ResourceDiscoveryService"));
    serveJMX(_agentPort, agent);
  }

  /**
   * GET /inspection.wsil, /links/NAME.wsil and /wsdl/NAME.wsdl; anything else, and an inspection
   * document with neither services nor links, is 404.
   */
  private static void answer(Server server, HttpExchange exchange) throws IOException
  {
    String path = exchange.getRequestURI().getPath();
    String base = "http://localhost:" + exchange.getLocalAddress().getPort();
    String body = null;
    if (path.equals("/inspection.wsil") && (server.services.containsKey("-") || !server.links.isEmpty()))
      body = inspection(server, "-", base);
    else if (path.startsWith("/links/") && path.endsWith(".wsil"))
    {
      String link = path.substring(7, path.length() - 5);
      if (server.links.containsKey(link))
        body = inspection(server, link, base);
    }
    else if (path.startsWith("/wsdl/") && path.endsWith(".wsdl"))
    {
      String service = path.substring(6, path.length() - 5);
      if (server.services.values().stream().anyMatch(s -> s.containsKey(service)))
        body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
               "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\" name=\"" + service +
               "\" targetNamespace=\"urn:standin:" + service + "\">\n" +
               "  <service name=\"" + service + "\"/>\n</definitions>\n";
    }
    byte[] bytes = (body == null) ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
    exchange.sendResponseHeaders((body == null) ? 404 : 200, (bytes.length == 0) ? -1 : bytes.length);
    try (OutputStream out = exchange.getResponseBody())
    {
      out.write(bytes);
    }
  }

  private static String inspection(Server server, String document, String base)
  {
    StringBuilder doc = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
      "<inspection xmlns=\"http://schemas.xmlsoap.org/ws/2001/10/inspection/\">\n");
    for (Map.Entry<String, String> s : server.services.getOrDefault(document, Map.of()).entrySet())
    {
      doc.append("  <service>\n");
      if (!s.getValue().isEmpty())
        doc.append("    <abstract>").append(s.getValue()).append("</abstract>\n");
      if (!s.getKey().startsWith("~"))
        doc.append("    <name>").append(s.getKey()).append("</name>\n");
      doc.append("    <description referencedNamespace=\"http://schemas.xmlsoap.org/wsdl/\" location=\"")
         .append(base).append("/wsdl/").append(s.getKey()).append(".wsdl\"/>\n  </service>\n");
    }
    if (document.equals("-"))
    {
      for (Map.Entry<String, String> l : server.links.entrySet())
        doc.append("  <link referencedNamespace=\"http://schemas.xmlsoap.org/ws/2001/10/inspection/\" location=\"")
           .append(base).append("/links/").append(l.getKey()).append(".wsil\">\n    <abstract>")
           .append(l.getValue()).append("</abstract>\n  </link>\n");
    }
    return doc.append("</inspection>\n").toString();
  }
}
