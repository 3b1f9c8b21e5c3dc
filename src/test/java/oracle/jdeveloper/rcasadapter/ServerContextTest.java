/*
 * Browses a J2EE_1.4 connection to the servers started by StandInFixture, through the root
 * AppServerInitialContextFactory builds, as the host does. The tests walk the root's two children,
 * Web Services and Policies, by composite names starting with "x", and read resources and their
 * Transferable data. They also check failure paths. A wrong password or an unreachable policy
 * service leaves empty listings rather than errors. Unknown names raise NamingException, and every
 * write raises OperationNotSupportedException. The servers start once for the class, while each
 * test builds its own root.
 */
package oracle.jdeveloper.rcasadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

import oracle.adf.rc.attribute.AttributeDescriptor;
import oracle.adf.rc.core.CatalogContext;
import oracle.adf.rc.exception.OperationNotSupportedException;
import oracle.adf.share.jndi.SecureRefAddr;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A J2EE_1.4 connection to the stand-in server, browsed as the host browses it.
 */
public class ServerContextTest
{
  /**
   * Set once in startStandIn; afterwards only its ports and home() are used.
   */
  private static StandInFixture standIn;

  @BeforeClass
  public static void startStandIn() throws Exception
  {
    standIn = StandInFixture.get();
  }

  /**
   * Each call goes through a new AppServerInitialContextFactory with a new env and
   * ConnectionManager.
   */
  private static DirContext home() throws NamingException
  {
    return StandInFixture.root(standIn.home());
  }

  @Test
  public void opensTheServerOverJmxWithLabelAndAttributesFromTheEnv() throws Exception
  {
    DirContext root = home();

    assertTrue(root instanceof Oc4jComponentContext);
    // The short label comes from providerId and the Title attribute from catalogNamespace, both
    // set in StandInFixture.env.
    assertEquals("My server", ((CatalogContext)root).getShortLabel());
    assertEquals("urn:conn", root.getAttributes("").get("Title").get());
    // With the right password the root holds exactly these two children, in this order.
    assertEquals(List.of("Web Services", "Policies"), StandInFixture.names(root.listBindings("")));
  }

  @Test
  public void passwordComesFromItsAddressOrTheSecureOneAndAWrongOneLeavesAnEmptyServer() throws Exception
  {
    // A wrong password gives an empty root instead of a NamingException.
    DirContext root = StandInFixture.root(
      StandInFixture.connection("J2EE_1.4", standIn.homePort, "wrong"));
    assertEquals(List.of(), StandInFixture.names(root.listBindings("")));

    Reference secure = StandInFixture.connection("J2EE_1.4", standIn.homePort, null);
    // Index 4 is the "password" address, the fifth one that connection adds; it is replaced by a
    // SecureRefAddr holding the right password.
    secure.remove(4);
    secure.add(new SecureRefAddr("password", StandInFixture.PASSWORD));
    assertEquals(List.of("Web Services", "Policies"),
                 StandInFixture.names(StandInFixture.root(secure).listBindings("")));
  }

  @Test
  public void webServicesListServicesAndLinkedDocuments() throws Exception
  {
    DirContext services = (DirContext)home().lookup("x/Web Services");

    // The linked document "Partner services" is listed beside the two services and opens as a
    // context of its own.
    assertEquals(List.of("OrderService", "Browses the catalog", "Partner services"),
                 StandInFixture.names(services.list("")));
    DirContext linked = (DirContext)services.lookup("Partner services");
    assertEquals(List.of("ShippingService"), StandInFixture.names(linked.listBindings("")));

    // Each service is identified by its own path.
    assertEquals("home/Web Services/OrderService",
                 ((WebserviceResource)services.lookup("OrderService")).getAttributes().get("Identifier").get());
    // A service inside a linked document has the link's name in its path.
    assertEquals("home/Web Services/Partner services/ShippingService",
                 ((WebserviceResource)linked.lookup("ShippingService")).getAttributes().get("Identifier").get());
  }

  @Test
  public void serverWithoutWsilDocumentShowsOnePlaceholder() throws Exception
  {
    // The "bare" server has no WSIL document, so Web Services holds one
    // WebServicesPlaceholderResource, listed under its message.
    DirContext bare = StandInFixture.root(
      StandInFixture.connection("J2EE_1.4", standIn.barePort, StandInFixture.PASSWORD));
    DirContext services = (DirContext)bare.lookup("x/Web Services");

    List<Object> entries = StandInFixture.objects(services.listBindings(""));
    assertEquals(1, entries.size());
    assertTrue(entries.get(0) instanceof WebServicesPlaceholderResource);
    assertEquals(List.of("No web services found"), StandInFixture.names(services.list("")));
  }

  @Test
  public void webServiceHandsOutItsWsdl() throws Exception
  {
    WebserviceResource service = (WebserviceResource)home().lookup("x/Web Services/OrderService");
    Transferable data = service.getTransferable();

    // WSDL_FLAVOR yields an InputStream that the caller must close, hence the try-with-resources.
    try (InputStream wsdl = (InputStream)data.getTransferData(WebserviceTransferable.WSDL_FLAVOR))
    {
      String text = new String(wsdl.readAllBytes(), StandardCharsets.UTF_8);
      assertTrue(text, text.startsWith("<?xml"));
      assertTrue(text, text.contains("name=\"OrderService\""));
    }
    // URL_FLAVOR gives the WSDL's address on the server's HTTP port, not on its JMX port.
    assertEquals("http://localhost:" + standIn.homeHttpPort + "/wsdl/OrderService.wsdl",
                 ((URL)data.getTransferData(WebserviceTransferable.URL_FLAVOR)).toString());
  }

  @Test
  public void policiesListFiveCategoriesEachSortedByName() throws Exception
  {
    DirContext policies = (DirContext)home().lookup("x/Policies");

    // All five categories are listed even when one, such as wsrm, has no policies, and they keep
    // this fixed order, which is not alphabetical.
    assertEquals(List.of("mtom", "management", "security", "wsrm", "addressing"),
                 StandInFixture.names(policies.list("")));
    // Inside a category the names come back sorted, although the fixture declares beta_policy
    // first.
    assertEquals(List.of("Alpha_policy", "beta_policy", "gamma_rule"),
                 StandInFixture.names(((DirContext)policies.lookup("security")).list("")));
    assertEquals(List.of(), StandInFixture.names(((DirContext)policies.lookup("wsrm")).list("")));
  }

  @Test
  public void unreachablePolicyServiceGivesEmptyCategories() throws Exception
  {
    // customUrl points the policy side at a port that freePort has just released, while the JMX
    // port is the real one.
    DirContext root = StandInFixture.root(StandInFixture.connection("J2EE_1.4", standIn.homePort,
      StandInFixture.PASSWORD, "customUrl", "ormi://localhost:" + StandInFixture.freePort() + "/"));
    DirContext policies = (DirContext)root.lookup("x/Policies");

    // The five categories still appear, but each of them lists nothing.
    assertEquals(5, StandInFixture.names(policies.list("")).size());
    assertEquals(List.of(), StandInFixture.names(((DirContext)policies.lookup("security")).list("")));
  }

  @Test
  public void policyHandsOutItsNameAndXml() throws Exception
  {
    DirContext security = (DirContext)((DirContext)home().lookup("x/Policies")).lookup("security");
    Transferable data = ((PolicyResource)security.lookup("Alpha_policy")).getTransferable();

    // The tooltip is the full path from the server name down to the policy.
    assertEquals("home/Policies/security/Alpha_policy", ((PolicyResource)security.lookup("Alpha_policy")).getToolTipText());
    assertEquals("Alpha_policy", data.getTransferData(DataFlavor.stringFlavor));
    // The first flavor offered yields the policy's XML as a stream, while stringFlavor yields only
    // the name.
    try (InputStream xml = (InputStream)data.getTransferData(data.getTransferDataFlavors()[0]))
    {
      String text = new String(xml.readAllBytes(), StandardCharsets.UTF_8);
      assertTrue(text, text.startsWith("<?xml"));
      assertTrue(text, text.contains("name=\"Alpha_policy\" category=\"security\""));
    }
  }

  @Test
  public void lookupByCompositeNameAtEachLevel() throws Exception
  {
    DirContext root = home();

    assertTrue(root.lookup("x/Web Services/OrderService") instanceof WebserviceResource);
    DirContext linked = (DirContext)root.lookup("x/Web Services/Partner services");
    assertTrue(linked.lookup("ShippingService") instanceof WebserviceResource);
    DirContext policies = (DirContext)root.lookup("x/Policies");
    assertTrue(policies.lookup("management") instanceof PolicyTypeContext);
    assertTrue(((DirContext)policies.lookup("management")).lookup("log_policy") instanceof PolicyResource);
    // Looking up "x" alone returns the root itself, so every composite name here starts at x.
    assertSame(root, root.lookup("x"));

    // A name given to a listing lists that child.
    assertEquals(List.of("log_policy"), StandInFixture.names(policies.list("management")));
    assertEquals(List.of("log_policy"), StandInFixture.names(policies.listBindings("management")));
    // The name may be composite and cross several levels from the root.
    assertEquals(List.of("ShippingService"), StandInFixture.names(root.listBindings("x/Web Services/Partner services")));
  }

  @Test
  public void unknownNameGivesNamingException() throws Exception
  {
    DirContext root = home();
    DirContext policies = (DirContext)root.lookup("x/Policies");

    // Covers an unknown name at the root, under Web Services, among the categories and inside a
    // category; each message must name the missing part.
    for (Callable<Object> lookup : List.<Callable<Object>>of(
           () -> root.lookup("x/Nothing"),
           () -> root.lookup("x/Web Services/Nothing"),
           () -> policies.lookup("Nothing"),
           () -> ((DirContext)policies.lookup("security")).lookup("Nothing")))
    {
      try
      {
        lookup.call();
        fail("an unknown name was found");
      }
      catch (NamingException ex)
      {
        assertTrue(ex.getMessage(), ex.getMessage().contains("Nothing"));
      }
    }
  }

  @Test
  public void schemaGivesTheAttributeDescriptorsWithTitleSearchable() throws Exception
  {
    // The schema exposes each attribute as an AttributeDescriptor under attributes/<id>.
    DirContext schema = home().getSchema("");

    assertTrue(((AttributeDescriptor)schema.lookup("attributes/Title")).isSearchable());
    // Only Title is searchable; these three descriptors are not.
    for (String id : new String[] { "Type", "Identifier", "SourceIdentifier" })
      assertFalse(id, ((AttributeDescriptor)schema.lookup("attributes/" + id)).isSearchable());
  }

  @Test
  public void everyWriteOperationIsRefused() throws Exception
  {
    DirContext root = home();
    Attributes attrs = new BasicAttributes("Title", "t");

    // Each write is wrapped as a Callable, and the loop expects OperationNotSupportedException
    // from every one, including the empty ModificationItem array.
    for (Callable<Object> write : List.<Callable<Object>>of(
           () -> { root.bind("a", "b"); return null; },
           () -> { root.rebind("a", "b", attrs); return null; },
           () -> { root.unbind("a"); return null; },
           () -> { root.rename("a", "b"); return null; },
           () -> root.createSubcontext("a"),
           () -> { root.destroySubcontext("a"); return null; },
           () -> { root.modifyAttributes("a", DirContext.REPLACE_ATTRIBUTE, attrs); return null; },
           () -> { root.modifyAttributes("a", new ModificationItem[0]); return null; }))
    {
      try
      {
        write.call();
        fail("a write operation went through");
      }
      catch (OperationNotSupportedException ex)
      {
        // expected
      }
    }
  }

  @Test
  public void invalidateCacheReconnectsChildrenAndQueriesCategoriesAgain() throws Exception
  {
    DirContext root = home();
    DirContext policies = (DirContext)root.lookup("x/Policies");
    CatalogContext security = (CatalogContext)policies.lookup("security");
    // getPolicy returns the same object on repeated lookups until the cache is invalidated.
    Object before = ((PolicyResource)security.lookup("Alpha_policy")).getPolicy();
    assertSame(before, ((PolicyResource)security.lookup("Alpha_policy")).getPolicy());

    // Invalidating the category's cache makes the next lookup fetch a new policy object.
    security.invalidateCache();
    Object after = ((PolicyResource)security.lookup("Alpha_policy")).getPolicy();
    assertNotSame(before, after);

    Object services = root.lookup("x/Web Services");
    ((CatalogContext)root).invalidateCache();
    // Invalidating the root replaces its child contexts, and the new Policies context still lists
    // the same policies.
    assertNotSame(policies, root.lookup("x/Policies"));
    assertNotSame(services, root.lookup("x/Web Services"));
    assertEquals(List.of("Alpha_policy", "beta_policy", "gamma_rule"), StandInFixture.names(
      ((DirContext)((DirContext)root.lookup("x/Policies")).lookup("security")).list("")));
  }
}
