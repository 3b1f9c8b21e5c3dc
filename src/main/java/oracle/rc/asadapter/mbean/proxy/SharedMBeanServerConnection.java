/*
 * Gives every session the same MBeanServerConnection and treats release as a no-op, so all callers
 * share one connection. Writers coordinate through one reentrant lock that ignores the resource
 * argument; no read lock is offered, so getReadLockSupport returns null.
 */
package oracle.rc.asadapter.mbean.proxy;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.management.MBeanServerConnection;

public class SharedMBeanServerConnection implements ConnectionProvider<MBeanServerConnection>, WriteLockSupport<MBeanServerConnection>
{
  /**
   * Null after the no-argument constructor, so getConnection then returns null.
   */
  protected MBeanServerConnection conn_ = null;
  final ReentrantLock lock_ = new ReentrantLock();
  
  public SharedMBeanServerConnection()
  {}
  
  public SharedMBeanServerConnection(MBeanServerConnection conn)
  {
    conn_ = conn;
  }
  
  public MBeanServerConnection getConnection(Session session)
  {
    return conn_;
  }

  public void releaseConnection(Session session)
  {
  }

  public void writeLock(MBeanServerConnection resource)
  {
    lock_.lock();
  }
  
  public void tryWriteLock(MBeanServerConnection resource, long milliseconds)
    throws InterruptedException
  {
    // A lock not taken in time is an error, so the caller never goes on unlocked.
    if (!lock_.tryLock(milliseconds, TimeUnit.MILLISECONDS))
      throw new ProxyException("The write lock was not taken within " + milliseconds + " ms");
  }

  public void releaseWriteLock(MBeanServerConnection resource)
  {
    // ReentrantLock.unlock throws IllegalMonitorStateException unless the calling thread holds the
    // lock, so release only from the locking thread.
    lock_.unlock();
  }

  public WriteLockSupport<MBeanServerConnection> getWriteLockSupport()
  {
    return this;
  }

  public ReadLockSupport<MBeanServerConnection> getReadLockSupport()
  {
    return null;
  }
  
}
