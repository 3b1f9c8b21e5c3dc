/*
 * Opens presentations of a connection wrapper against the fixture's servers by name: "JSR160"
 * yields a JMXConnector and "JSR88" a DeploymentManager. The first test checks caching and
 * testing, and that closeConnection releases both and lets a later request open a new connector.
 * The second test checks that testing with a wrong password throws.
 */
package oracle.jdeveloper.rcasadapter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.enterprise.deploy.spi.DeploymentManager;
import javax.management.remote.JMXConnector;

import org.junit.Test;

/**
 * The connection wrapper's JSR-160 and JSR-88 presentations.
 */
public class ConnectionWrapperTest
{
  @Test
  public void presentationsOpenCacheTestAndClose() throws Exception
  {
    StandInFixture standIn = StandInFixture.get();
    J2EEConnectionWrapper wrapper = new MASConnectionWrapper(StandInFixture.connection("IAS_MAS",
      standIn.agentPort, StandInFixture.PASSWORD, "JSR88_DEPLOYMENT_URL", "deployer:mas://localhost"));

    assertTrue(wrapper.containsPresentation("JSR160"));
    assertFalse(wrapper.containsPresentation("JSR77"));
    JMXConnector jmx = (JMXConnector)wrapper.getPresentation("JSR160");
    assertTrue(jmx.getMBeanServerConnection().getMBeanCount() > 0);
    // Asking again before a close returns the same connector object, so each wrapper caches it.
    assertSame(jmx, wrapper.getPresentation("JSR160"));
    DeploymentManager deployment = (DeploymentManager)wrapper.getPresentation("JSR88");
    wrapper.testPresentation("JSR160");
    wrapper.testPresentation("JSR88");

    wrapper.closeConnection();
    try
    {
      deployment.isRedeploySupported();
      fail("the deployment manager was released");
    }
    catch (IllegalStateException ex)
    {
      // expected
    }
    // After closeConnection the next request opens a new connector; the second closeConnection
    // releases that one in turn.
    assertNotSame(jmx, wrapper.getPresentation("JSR160"));
    wrapper.closeConnection();
  }

  @Test
  public void testingWithAWrongPasswordFails() throws Exception
  {
    J2EEConnectionWrapper wrapper = new J2EEConnectionWrapper(
      StandInFixture.connection("J2EE_1.4", StandInFixture.get().homePort, "wrong"));
    try
    {
      wrapper.testPresentation("JSR160");
      fail("a wrong password was accepted");
    }
    catch (Exception ex)
    {
      // expected
    }
  }
}
