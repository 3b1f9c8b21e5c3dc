package oracle.rc.asadapter.mbean.proxy;

/**
 * Hands out the connection T of a session, takes it back, and offers the locks on it; a provider
 * without read or write locking answers null for that side.
 */
public interface ConnectionProvider<T>
{
  public T getConnection(Session session);

  public void releaseConnection(Session session);

  public WriteLockSupport<T> getWriteLockSupport();

  public ReadLockSupport<T> getReadLockSupport();
}
