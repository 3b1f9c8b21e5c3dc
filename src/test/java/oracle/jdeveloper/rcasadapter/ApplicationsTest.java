/*
 * Drives the fixture's root context through lookup of "x/Applications" and checks the tree below
 * it: list order and class names, the child objects from listBindings, attribute lookups by child
 * name, and the MBeanInfo a resource hands out. Each test asks the fixture for its own root from
 * the home connection. The server context drops a name's first component, so any first name, here
 * x, reaches Applications.
 */
package oracle.jdeveloper.rcasadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanInfo;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

import org.junit.Test;

/**
 * The Applications node of a server: applications, their modules and data sources, and the
 * servlets and EJBs of each module.
 */
public class ApplicationsTest
{
  /**
   * Flattens a list into "name SimpleClass" strings by cutting the package prefix, so an entry for
   * shop with class oracle.jdeveloper.rcasadapter.ApplicationContext compares as "shop
   * ApplicationContext". List order is kept, so the asserts also check order.
   */
  private static List<String> classes(NamingEnumeration list) throws NamingException
  {
    List<String> entries = new ArrayList<String>();
    while (list.hasMore())
    {
      NameClassPair pair = (NameClassPair)list.next();
      entries.add(pair.getName() + " " + pair.getClassName().replace("oracle.jdeveloper.rcasadapter.", ""));
    }
    return entries;
  }

  @Test
  public void applicationsModulesDataSourcesServletsAndEjbsAreListed() throws Exception
  {
    DirContext apps = (DirContext)StandInFixture.root(StandInFixture.get().home()).lookup("x/Applications");

    assertEquals(List.of("shop ApplicationContext", "hr ApplicationContext"), classes(apps.list("")));
    List<Object> bound = StandInFixture.objects(apps.listBindings(""));
    assertTrue(bound.get(0) instanceof ApplicationContext);

    DirContext shop = (DirContext)apps.lookup("shop");
    assertEquals(List.of("shop-web ModuleContext", "shop-ejb ModuleContext", "ShopDS DataSourceResource"),
                 classes(shop.list("")));
    List<Object> children = StandInFixture.objects(shop.listBindings(""));
    assertTrue(children.get(0) instanceof ModuleContext);
    assertTrue(children.get(2) instanceof DataSourceResource);

    assertEquals(List.of("CartServlet ServletResource"),
                 classes(((DirContext)shop.lookup("shop-web")).list("")));
    assertEquals(List.of("OrderBean StatelessSessionBeanResource", "BasketBean StatefulSessionBeanResource",
                         "MailBean MessageDrivenBeanResource", "ItemBean EntityBeanResource"),
                 classes(((DirContext)shop.lookup("shop-ejb")).list("")));
    // An application with no modules and no data sources lists nothing, which gives an empty list
    // rather than an error.
    assertEquals(List.of(), classes(((DirContext)apps.lookup("hr")).list("")));
  }

  @Test
  public void attributesByNameComeFromTheChildOrANamingException() throws Exception
  {
    DirContext apps = (DirContext)StandInFixture.root(StandInFixture.get().home()).lookup("x/Applications");
    try
    {
      apps.getAttributes("nothing");
      fail("no such application");
    }
    catch (NamingException ex)
    {
      assertTrue(ex.getMessage(), ex.getMessage().contains("nothing"));
    }
    apps.list("");

    DirContext shop = (DirContext)apps.lookup("shop");
    assertEquals("shop-web", shop.getAttributes("shop-web").get("Title").get());
    try
    {
      shop.getAttributes("ShopDS");
      fail("a data source is no module");
    }
    catch (NamingException ex)
    {
      assertTrue(ex.getMessage(), ex.getMessage().contains("ShopDS"));
    }

    // A module holds its resources once listed; before that it answers with none.
    DirContext ejbs = (DirContext)shop.lookup("shop-ejb");
    // Before it is listed, the module holds no resources, so getAttributes answers an empty set of
    // size 0 instead of throwing as the application context does for an unknown name.
    assertEquals(0, ejbs.getAttributes("OrderBean").size());
    ejbs.list("");
    // The two-argument form with null ids asks for all attributes, here including Title.
    assertEquals("OrderBean", ejbs.getAttributes("OrderBean", null).get("Title").get());
  }

  @Test
  public void resourceHandsOutItsMBeanInfo() throws Exception
  {
    DirContext apps = (DirContext)StandInFixture.root(StandInFixture.get().home()).lookup("x/Applications");
    apps.list("");

    AppServerResource servlet = (AppServerResource)apps.lookup("shop/shop-web/CartServlet");
    // The requested flavor is built from MBeanInfo.class and its class name, the same form
    // AppServerTransferable uses for its own flavor.
    MBeanInfo info = (MBeanInfo)servlet.getTransferable()
      .getTransferData(new DataFlavor(MBeanInfo.class, MBeanInfo.class.getName()));

    assertEquals("Servlet CartServlet", info.getDescription());
  }
}
