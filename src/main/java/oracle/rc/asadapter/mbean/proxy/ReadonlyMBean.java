/*
 * MBean type offering read locking on T but no write lock.
 */
package oracle.rc.asadapter.mbean.proxy;

public interface ReadonlyMBean<T> extends MBean, ReadLockSupport<T>
{

}
