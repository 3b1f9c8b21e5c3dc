/*
 * Marker type passed to connection providers when taking and releasing connections.
 */
package oracle.rc.asadapter.mbean.proxy;

public interface Session
{
}
