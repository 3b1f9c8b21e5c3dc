/*
 * Adapts a JMX MBeanServerConnection to ManagementAccess by passing each of the four calls
 * straight through, with the same arguments, results and exceptions, so contexts can be handed
 * this in place of a raw connection. The deployment manager is only stored here; none of the
 * methods shown reads it, and it may be null.
 */
package oracle.jdeveloper.rcasadapter;

import java.io.IOException;
import java.util.Set;

import javax.enterprise.deploy.spi.DeploymentManager;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.ReflectionException;

/**
 * ManagementAccess over a JMX connection; every call goes to the connection. The deployment
 * manager, where the connection type has one, is held beside it.
 */
public class MBeanServerAdapter implements ManagementAccess
{
  private MBeanServerConnection _conn;
  private DeploymentManager _depMgr;

  public MBeanServerAdapter(MBeanServerConnection conn, DeploymentManager depMgr)
  {
    _conn = conn;
    _depMgr = depMgr;
  }

  /**
   * A null name and a null query together match every registered MBean, as
   * MBeanServerConnection.queryNames defines.
   */
  public Set queryNames(ObjectName name, QueryExp query) throws IOException
  {
    return _conn.queryNames(name, query);
  }

  public Object getAttribute(ObjectName name, String attribute)
    throws MBeanException, AttributeNotFoundException, InstanceNotFoundException,
           ReflectionException, IOException
  {
    return _conn.getAttribute(name, attribute);
  }

  public MBeanInfo getMBeanInfo(ObjectName name)
    throws InstanceNotFoundException, IntrospectionException, ReflectionException, IOException
  {
    return _conn.getMBeanInfo(name);
  }

  /**
   * params and signature must line up index by index, with signature holding the class names of
   * the operation's parameter types; both are handed on unchecked.
   */
  public Object invoke(ObjectName name, String operationName, Object[] params, String[] signature)
    throws InstanceNotFoundException, MBeanException, ReflectionException, IOException
  {
    return _conn.invoke(name, operationName, params, signature);
  }
}
