/*
 * Checks the resource type classes and the AbstractAppServerResource base. Display names,
 * descriptions and icon sizes come from the types, and PolicyResourceType finds its shared
 * instances by category. A bare subclass of the base returns what its constructor got, and null
 * for attributes and transferable.
 */
package oracle.jdeveloper.rcasadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.Locale;

import oracle.adf.rc.core.CatalogReference;
import oracle.adf.rc.core.RepositoryReference;
import oracle.rc.asadapter.resource.AbstractAppServerResource;

import org.junit.Test;

/**
 * Resource types and the resource base class.
 */
public class ResourceTypeTest
{
  @Test
  public void typesGiveTheirBundleTextsAndIcons()
  {
    AppServerResourceType resource = new AppServerResourceType();
    // The display name is asked with Locale.ROOT and the description with null; both give the same
    // texts.
    assertEquals("Application Server Resource", resource.getDisplayName(Locale.ROOT));
    assertEquals("A resource of an application server", resource.getDescription(null));
    // Small icons are 16 pixels wide and large ones 32, even when both arguments are null.
    assertEquals(16, resource.getSmallIcon(null, null).getIconWidth());
    assertEquals(32, resource.getLargeIcon(null, null).getIconWidth());

    assertEquals("Web Service", new WebserviceResourceType().getDisplayName(null));
  }

  @Test
  public void policyTypesAreFoundByCategory()
  {
    // getPolicyType returns the shared constant, so identity is checked; the id is "Policy/"
    // followed by the category.
    PolicyResourceType security = PolicyResourceType.getPolicyType("security");
    assertSame(PolicyResourceType.TYPE_SECURITY, security);
    assertEquals("Policy/security", security.getId());
    assertEquals("Security Policy", security.getDisplayName(null));
    try
    {
      // An unknown category raises IllegalStateException rather than returning null.
      PolicyResourceType.getPolicyType("unknown");
      fail("no such category");
    }
    catch (IllegalStateException ex)
    {
      // expected
    }
  }

  @Test
  public void abstractAppServerResourceIsTheBaseOfAResource()
  {
    CatalogReference catalogRef = new CatalogReference(new CatalogReference(), "srv");
    RepositoryReference reposRef = new RepositoryReference("conn", "/srv/x");
    WebserviceResourceType type = new WebserviceResourceType();

    // The empty anonymous body compiles only because the base leaves no abstract method to fill
    // in.
    AbstractAppServerResource resource =
      new AbstractAppServerResource("x", type, catalogRef, reposRef) { };

    assertEquals("x", resource.getName());
    assertSame(type, resource.getType());
    assertSame(catalogRef, resource.getCatalogReference());
    assertSame(reposRef, resource.getRepositoryReference());
    assertNull(resource.getAttributes());
    assertNull(resource.getTransferable());
  }
}
