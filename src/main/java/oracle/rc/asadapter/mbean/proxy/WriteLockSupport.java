package oracle.rc.asadapter.mbean.proxy;

/**
 * Exclusive lock on T; tryWriteLock waits up to millis and may be interrupted, and throws
 * ProxyException when the lock isn't taken in that time.
 */
public interface WriteLockSupport<T>
{
  public void writeLock(T resource);
  
  public void tryWriteLock(T resource, long millis) throws InterruptedException;

  public void releaseWriteLock(T resource);
}
