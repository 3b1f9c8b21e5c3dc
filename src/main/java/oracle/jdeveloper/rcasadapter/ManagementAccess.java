package oracle.jdeveloper.rcasadapter;

import java.io.IOException;
import java.util.Set;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.ReflectionException;

/**
 * The contexts' read access to a server's MBeans. Each method declares the exceptions of the
 * MBeanServerConnection method of the same name, so callers catch exactly those.
 */
public interface ManagementAccess
{
  Set queryNames(ObjectName name, QueryExp query) throws IOException;

  Object getAttribute(ObjectName name, String attribute)
    throws MBeanException, AttributeNotFoundException, InstanceNotFoundException,
           ReflectionException, IOException;

  MBeanInfo getMBeanInfo(ObjectName name)
    throws InstanceNotFoundException, IntrospectionException, ReflectionException, IOException;

  Object invoke(ObjectName name, String operationName, Object[] params, String[] signature)
    throws InstanceNotFoundException, MBeanException, ReflectionException, IOException;
}
