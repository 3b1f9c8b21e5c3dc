/*
 * Tests the entry points of the adapter by building connection References with StandInFixture and
 * passing them either through a ConnectionManager or straight to AppServerInitialContextFactory.
 * The tests check four things. A bound reference looks up as an AppServerProvider that carries its
 * addresses. An unmatched ConnectionType raises a NamingException naming the type. A factory
 * registered with AppServerContext is asked for new roots only while it is registered. The
 * factory's Cache side keeps nothing. Registration is static state, so the test that registers a
 * factory removes it in a finally block.
 */
package oracle.jdeveloper.rcasadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.NamingException;
import javax.naming.Reference;

import oracle.adf.rc.connection.ConnectionManager;
import oracle.adf.rc.core.CatalogReference;
import oracle.adf.rc.core.RepositoryReference;
import oracle.adfinternal.rc.cache.Cache;
import oracle.adfinternal.rc.cache.Cacheable;

import org.junit.Test;

/**
 * The host's entry points: the object factory and the initial context factory.
 */
public class InitialContextFactoryTest
{
  @Test
  public void storedConnectionComesBackAsProviderWithItsAddresses() throws Exception
  {
    // The port goes in as an int and is stored as a string address, so it reads back below as
    // "1234".
    Reference ref = StandInFixture.connection("J2EE_1.4", 1234, "pw");
    ConnectionManager connections = new ConnectionManager();
    connections.bind("conn", ref);

    // The reference names AppServerInitialContextFactory as its factory; the assertions expect the
    // lookup to yield an AppServerProvider that still holds the same addresses.
    Object provider = connections.lookup("conn");

    assertTrue(provider instanceof AppServerProvider);
    Reference carried = ((AppServerProvider)provider).getReference();
    assertEquals("J2EE_1.4", AbstractCatalogContextImpl.getRefProperty(carried, "ConnectionType"));
    assertEquals("1234", AbstractCatalogContextImpl.getRefProperty(carried, "JMX_CONNECTOR_PORT"));
  }

  @Test
  public void connectionTypeThatNoFactoryTakesIsNamed()
  {
    try
    {
      // Building the root is where the ConnectionType is matched, so the failure comes here, and
      // its message must carry the unmatched type.
      StandInFixture.root(StandInFixture.connection("Unknown_Type", 1, "pw"));
      fail("no factory takes Unknown_Type");
    }
    catch (NamingException ex)
    {
      assertTrue(ex.getMessage(), ex.getMessage().contains("Unknown_Type"));
    }
  }

  @Test
  public void registeredFactoryIsConsultedUntilUnregistered() throws Exception
  {
    // Records the ConnectionType of every call, so the test can show the factory was consulted
    // exactly once.
    List<String> consulted = new ArrayList<String>();
    AppServerContext.Factory factory = new AppServerContext.Factory()
    {
      public AppServerContext create(AppServerProvider provider, RepositoryReference reposRef,
                                     CatalogReference catalogRef, Hashtable env)
      {
        String type = AbstractCatalogContextImpl.getRefProperty(provider.getReference(), "ConnectionType");
        consulted.add(type);
        // Returning null declines the connection; only "Custom" yields a context.
        return "Custom".equals(type) ? new Oc4jComponentContext(provider, reposRef, catalogRef, env) : null;
      }
    };
    Reference custom = StandInFixture.connection("Custom", 1, "pw");

    // The registration is shared static state, hence the finally block that always removes the
    // factory.
    AppServerContext.registerContextFactory(factory);
    try
    {
      assertTrue(StandInFixture.root(custom) instanceof Oc4jComponentContext);
      assertEquals(List.of("Custom"), consulted);
    }
    finally
    {
      AppServerContext.unregisterContextFactory(factory);
    }
    try
    {
      // With the factory gone nothing takes "Custom", so root fails; consulted still holding one
      // entry shows the removed factory was not called again.
      StandInFixture.root(custom);
      fail("the factory was unregistered");
    }
    catch (NamingException ex)
    {
      assertEquals(1, consulted.size());
    }
  }

  @Test
  public void cacheSideHoldsNothing()
  {
    // The same class also implements Cache, but every operation leaves it empty: add is dropped,
    // lookup gives null, exists gives false and size gives 0.
    Cache<Cacheable> cache = new AppServerInitialContextFactory<Cacheable>();
    // A lambda Cacheable whose single method returns "key", the key that is looked up below.
    Cacheable entry = () -> "key";

    cache.add(entry);

    assertNull(cache.lookup("key"));
    assertFalse(cache.exists(entry));
    assertEquals(0, cache.size());
    assertTrue(cache.values().isEmpty());
  }
}
