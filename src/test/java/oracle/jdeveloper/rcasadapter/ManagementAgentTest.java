/*
 * Checks an IAS_MAS connection to the agent started by StandInFixture. The root is a
 * MASInstanceContext bound to one context for each server the agent lists, "home" and "bare".
 * Looking up "home" yields an Oc4jComponentContext labelled with that name, whose web services and
 * applications match the fixture's configuration.
 */
package oracle.jdeveloper.rcasadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.TreeSet;

import javax.naming.directory.DirContext;

import oracle.adf.rc.core.CatalogContext;

import org.junit.Test;

/**
 * An IAS_MAS connection: one server context for each component that the agent reports.
 */
public class ManagementAgentTest
{
  @Test
  public void agentListsOneBrowsableServerPerComponent() throws Exception
  {
    StandInFixture standIn = StandInFixture.get();
    // The JSR88_DEPLOYMENT_URL address is passed as an extra key/value pair and points at the
    // agent port.
    DirContext agent = StandInFixture.root(StandInFixture.connection("IAS_MAS", standIn.agentPort,
      StandInFixture.PASSWORD, "JSR88_DEPLOYMENT_URL", "deployer:mas://localhost:" + standIn.agentPort));

    assertTrue(agent instanceof MASInstanceContext);
    // Both sides go into TreeSets because only the set of names is asserted here, not their order.
    assertEquals(new TreeSet<String>(List.of("home", "bare")),
                 new TreeSet<String>(StandInFixture.names(agent.listBindings(""))));

    DirContext home = (DirContext)agent.lookup("home");
    assertTrue(home instanceof Oc4jComponentContext);
    assertEquals("home", ((CatalogContext)home).getShortLabel());
    assertEquals(List.of("OrderService", "Browses the catalog", "Partner services"),
                 StandInFixture.names(((DirContext)home.lookup("x/Web Services")).list("")));
    DirContext apps = (DirContext)home.lookup("x/Applications");
    assertEquals(List.of("shop", "hr"), StandInFixture.names(apps.list("")));
  }
}
