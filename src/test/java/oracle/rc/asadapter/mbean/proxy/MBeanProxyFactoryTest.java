/*
 * Exercises MBeanProxyFactory against a new in-process MBean server for each test, holding one
 * Counter registered as test:type=CounterProxy. CounterInfo supplies the ProxyInfo: it names an
 * MBean after the interface asked for, and binds CounterProxy to any name while bind is true. The
 * tests check that proxies read and write the MBean and reach the write lock of
 * SharedMBeanServerConnection. They also check that failures surface as BindingException or
 * ProxyException, and, through RecordingProvider, when the factory hands a connection back to its
 * provider.
 */
package oracle.rc.asadapter.mbean.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.MBeanServerConnection;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

import org.junit.Before;
import org.junit.Test;

/**
 * Typed proxies for MBeans in an in-process MBean server.
 */
public class MBeanProxyFactoryTest
{
  /**
   * A standard MBean interface: getCount and setCount form the Count attribute, isRunning a
   * read-only Running attribute, and add is an operation.
   */
  public interface CounterMBean
  {
    int getCount();

    void setCount(int count);

    boolean isRunning();

    int add(int amount);
  }

  public static class Counter implements CounterMBean
  {
    private int _count;

    public int getCount()
    {
      return _count;
    }

    public void setCount(int count)
    {
      _count = count;
    }

    public boolean isRunning()
    {
      return true;
    }

    public int add(int amount)
    {
      // Adds to the count and returns the new total; for example, 5 followed by add(2) gives 7.
      return _count += amount;
    }
  }

  /** The proxy's view of a Counter, with the write lock of its connection. */
  public interface CounterProxy extends CounterMBean, ReadWriteMBean<MBeanServerConnection>
  {
  }

  /** Names an MBean after its interface, and binds CounterProxy unless told not to. */
  private static class CounterInfo implements ProxyInfo
  {
    /**
     * failuresBecomeProxyExceptions clears this so that getInterface binds nothing.
     */
    boolean bind = true;

    public ObjectName getMBeanName(Class intf, NameBindingContext context)
    {
      try
      {
        // For CounterProxy this gives test:type=CounterProxy, the name setUp registers the Counter
        // under.
        return new ObjectName("test:type=" + intf.getSimpleName());
      }
      catch (Exception ex)
      {
        // Any checked exception from ObjectName is rethrown unchecked.
        throw new IllegalArgumentException(ex);
      }
    }

    /**
     * Returning false after adding nothing leaves the name unbound, which the factory reports as
     * BindingException.
     */
    public boolean getInterface(ObjectName name, InterfaceBindingContext context)
    {
      if (bind)
        context.addInterface(CounterProxy.class);
      return bind;
    }
  }

  /** Records each connection it hands out and takes back, with the session. */
  private static class RecordingProvider extends SharedMBeanServerConnection
  {
    final List<String> log = new ArrayList<String>();

    RecordingProvider(MBeanServerConnection conn)
    {
      super(conn);
    }

    public MBeanServerConnection getConnection(Session session)
    {
      log.add("get");
      // Logs before delegating, so a "get" is recorded even if the delegate fails.
      return super.getConnection(session);
    }

    public void releaseConnection(Session session)
    {
      // Records the release without calling the superclass.
      log.add("release");
    }
  }

  private MBeanServer _mbeans;
  private CounterInfo _info;
  private MBeanProxyFactory _factory;

  @Before
  public void setUp() throws Exception
  {
    // A new MBean server for each test keeps registrations and counts from carrying over between
    // tests.
    _mbeans = MBeanServerFactory.newMBeanServer();
    _mbeans.registerMBean(new Counter(), new ObjectName("test:type=CounterProxy"));
    _info = new CounterInfo();
    _factory = MBeanProxyFactory.newInstance();
    _factory.setProxyInfo(_info);
  }

  @Test
  public void proxiesReachTheMBeanAndItsConnectionsWriteLock() throws Exception
  {
    SharedMBeanServerConnection shared = new SharedMBeanServerConnection(_mbeans);
    _factory.setConnectionProvider(shared);

    CounterProxy counter = _factory.findOrCreate(CounterProxy.class);
    counter.setCount(5);
    assertEquals(5, counter.getCount());
    assertTrue(counter.isRunning());
    assertEquals(7, counter.add(2));
    assertEquals(7, _mbeans.getAttribute(new ObjectName("test:type=CounterProxy"), "Count"));
    // The factory returns the same proxy for the same interface.
    assertSame(counter, _factory.findOrCreate(CounterProxy.class));

    // The proxy's write lock is lock_ of the shared connection that was set as provider.
    counter.writeLock(_mbeans);
    assertTrue(shared.lock_.isHeldByCurrentThread());
    counter.releaseWriteLock(_mbeans);
    assertFalse(shared.lock_.isLocked());

    // The other thread takes lock_ and ends without unlocking it, so the lock is still held by
    // that thread after join.
    Thread holder = new Thread(shared.lock_::lock);
    holder.start();
    holder.join();
    try
    {
      // With the lock held elsewhere, tryWriteLock gives up after its wait of 10 and throws
      // ProxyException instead of returning a flag.
      counter.tryWriteLock(_mbeans, 10);
      fail("the lock is held by another thread");
    }
    catch (ProxyException ex)
    {
      assertFalse(shared.lock_.isHeldByCurrentThread());
    }
  }

  @Test
  public void failuresBecomeProxyExceptions() throws Exception
  {
    _info.bind = false;
    try
    {
      // With bind false no interface fits the name, so creating a proxy by name alone fails at
      // once.
      _factory.findOrCreate(new ObjectName("test:type=CounterProxy"));
      fail("no interface was bound");
    }
    catch (BindingException ex)
    {
      // expected
    }

    _info.bind = true;
    _factory.setConnectionProvider(new SharedMBeanServerConnection(_mbeans));
    // Creating a proxy for an unregistered name succeeds; the failure comes only on the first
    // call, as a ProxyException that is not a ProxyIOException.
    CounterProxy missing = _factory.findOrCreate(new ObjectName("test:type=Missing"), CounterProxy.class);
    try
    {
      missing.getCount();
      fail("the MBean isn't registered");
    }
    catch (ProxyException ex)
    {
      assertFalse(ex instanceof ProxyIOException);
    }
  }

  @Test
  public void connectionIsReleasedOnlyWhenTakenAndOwned() throws Exception
  {
    RecordingProvider first = new RecordingProvider(_mbeans);
    _factory.setConnectionProvider(first);
    // Replacing a provider that never handed out a connection releases nothing.
    _factory.setConnectionProvider(new RecordingProvider(_mbeans));
    assertEquals(List.of(), first.log);

    RecordingProvider second = new RecordingProvider(_mbeans);
    _factory.setConnectionProvider(second);
    // This call takes a connection from second, and replacing second then gives it back.
    _factory.findOrCreate(CounterProxy.class).getCount();
    _factory.setConnectionProvider(new RecordingProvider(_mbeans));
    assertEquals(List.of("get", "release"), second.log);

    RecordingProvider third = new RecordingProvider(_mbeans);
    _factory.setConnectionProvider(third);
    _factory.findOrCreate(CounterProxy.class).getCount();
    // Setting a session also gives back the connection held from the current provider.
    _factory.setSession(new Session() {});
    assertEquals(List.of("get", "release"), third.log);

    // A session handed in is the caller's: changing the provider no longer releases it.
    _factory.findOrCreate(CounterProxy.class).getCount();
    _factory.setConnectionProvider(new RecordingProvider(_mbeans));
    assertEquals(List.of("get", "release", "get"), third.log);
    try
    {
      // A null session is refused with IllegalArgumentException.
      _factory.setSession(null);
      fail("a null session was taken");
    }
    catch (IllegalArgumentException ex)
    {
      // expected
    }
  }
}
