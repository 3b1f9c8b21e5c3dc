package oracle.rc.asadapter.mbean.proxy;

/**
 * Base of the interfaces that proxies are made for.
 */
public interface MBean
{
}
