/*
 * MBean type that offers both read and write locking on T.
 */
package oracle.rc.asadapter.mbean.proxy;

public interface ReadWriteMBean<T> extends MBean, ReadLockSupport<T>, WriteLockSupport<T>
{

}
