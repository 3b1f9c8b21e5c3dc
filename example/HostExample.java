// Plays the catalog host's part, and no more: it stores a connection Reference in the (stand-in)
// ConnectionManager, builds the env the host passes, asks the adapter for the root context and
// shows what a host would show.
//
// usage: HostExample <connection.properties>                  prints the tree
//        HostExample <connection.properties> search <filter>  prints a search's results
//        HostExample <connection.properties> get <path>       writes a resource's data
// A path is the names shown in the tree below the root, joined by "/".

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.naming.Binding;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import oracle.adf.rc.connection.ConnectionManager;
import oracle.adf.rc.core.CatalogContext;
import oracle.adf.rc.core.RepositoryReference;
import oracle.adf.rc.resource.Resource;
import oracle.jdeveloper.rcasadapter.AppServerContext;
import oracle.jdeveloper.rcasadapter.AppServerInitialContextFactory;
import oracle.jdeveloper.rcasadapter.AppServerProvider;

@SuppressWarnings("unchecked")
public class HostExample
{
  public static void main(String[] args) throws Exception
  {
    if (args.length != 1 && args.length != 3)
    {
      System.err.println("usage: HostExample <connection.properties> [search <filter> | get <path>]");
      System.exit(2);
    }
    String connection = Paths.get(args[0]).getFileName().toString().replaceFirst("\\.properties$", "");
    Properties addresses = new Properties();
    try (Reader in = new InputStreamReader(new FileInputStream(args[0]), StandardCharsets.UTF_8))
    {
      addresses.load(in);
    }
    Reference ref = new Reference(AppServerProvider.class.getName(),
                                  AppServerInitialContextFactory.class.getName(), null);
    for (String key : addresses.stringPropertyNames())
      ref.add(new StringRefAddr(key, addresses.getProperty(key)));
    ConnectionManager connections = new ConnectionManager();
    connections.bind(connection, ref);

    Hashtable env = new Hashtable();
    env.put("oracle.adf.rc.connectionManager", connections);
    env.put("oracle.adf.rc.repositoryReference", new RepositoryReference(connection, ""));
    env.put("oracle.adf.rc.providerId", connection);
    env.put("oracle.adf.rc.catalogNamespace", connection);
    DirContext root = (DirContext)new AppServerInitialContextFactory().getInitialContext(env);

    if (args.length == 1)
    {
      System.out.println(((CatalogContext)root).getShortLabel());
      print(root, "  ");
    }
    else if (args[1].equals("search"))
      search(root, args[2]);
    else if (args[1].equals("get"))
      write(root, args[2]);
    else
      System.err.println("unknown command " + args[1]);
  }

  /**
   * The entries a host shows under ctx: its bindings and, under a server, the Applications node,
   * which is not among the bindings and is reached by lookup.
   */
  private static Map<String, Object> children(DirContext ctx) throws NamingException
  {
    Map<String, Object> children = new LinkedHashMap<String, Object>();
    NamingEnumeration bindings = ctx.listBindings("");
    while (bindings != null && bindings.hasMore())
    {
      Binding b = (Binding)bindings.next();
      children.put(b.getName(), b.getObject());
    }
    if (ctx instanceof AppServerContext && children.containsKey("Web Services"))
    {
      // A server context drops the first component of a name it looks up.
      children.put("Applications", ctx.lookup(((CatalogContext)ctx).getShortLabel() + "/Applications"));
    }
    return children;
  }

  private static void print(DirContext ctx, String indent) throws NamingException
  {
    for (Map.Entry<String, Object> e : children(ctx).entrySet())
    {
      Object obj = e.getValue();
      String label = (obj instanceof CatalogContext) ? ((CatalogContext)obj).getShortLabel() : e.getKey();
      System.out.println(indent + label + "  [" + type(obj) + "]");
      if (obj instanceof DirContext)
        print((DirContext)obj, indent + "  ");
    }
  }

  private static String type(Object obj) throws NamingException
  {
    Attribute type = null;
    if (obj instanceof Resource)
      type = ((Resource)obj).getAttributes().get("Type");
    else if (obj instanceof CatalogContext)
      type = ((DirContext)obj).getAttributes("", new String[] { "Type" }).get("Type");
    return (type == null) ? "context" : String.valueOf(type.get());
  }

  /**
   * A subtree search from the root; a root that doesn't search (a management agent's) has each of
   * its servers searched.
   */
  private static void search(DirContext root, String filter) throws NamingException
  {
    SearchControls subtree = new SearchControls();
    subtree.setSearchScope(SearchControls.SUBTREE_SCOPE);
    NamingEnumeration results = root.search("", filter, null, subtree);
    if (results == null)
    {
      for (Object server : children(root).values())
        search((DirContext)server, filter);
      return;
    }
    while (results.hasMore())
    {
      SearchResult r = (SearchResult)results.next();
      System.out.println(r.getName() + "  [" + r.getAttributes().get("Type").get() + "]");
    }
  }

  private static void write(DirContext root, String path) throws Exception
  {
    Object obj = root;
    for (String name : path.split("/"))
    {
      Object child = (obj instanceof DirContext) ? children((DirContext)obj).get(name) : null;
      if (child == null)
        throw new NamingException("No entry " + name + " in " + path);
      obj = child;
    }
    if (!(obj instanceof Resource))
      throw new NamingException(path + " is a context, not a resource");
    Transferable data = ((Resource)obj).getTransferable();
    DataFlavor[] flavors = data.getTransferDataFlavors();
    if (flavors.length == 0)
    {
      System.err.println(path + " has no data");
      return;
    }
    Object value = data.getTransferData(flavors[0]);
    if (value instanceof InputStream)
    {
      try (InputStream in = (InputStream)value)
      {
        in.transferTo(System.out);
      }
    }
    else
      System.out.println(value);
  }
}
