package oracle.rc.asadapter.mbean.proxy;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.management.Attribute;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

/**
 * Turns calls on a proxy into calls on its MBean, through the connection that the factory's
 * provider gives for the factory's session: getX() and isX() read attribute X, setX(v) writes it,
 * and any other method invokes the operation of its name with its parameter types as signature.
 * Lock methods go to the provider's lock support; equals, hashCode and toString are the proxy's
 * own.
 */
class MBeanInvocationHandler implements InvocationHandler
{
  private final ObjectName name_;
  private final InterfaceBindingContext context_;

  MBeanInvocationHandler(ObjectName name, InterfaceBindingContext context)
  {
    name_ = name;
    context_ = context;
  }

  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
  {
    String op = method.getName();
    Class<?> declarer = method.getDeclaringClass();
    int argc = (args == null) ? 0 : args.length;

    if (declarer == Object.class)
    {
      if (op.equals("equals"))
        return proxy == args[0];
      if (op.equals("hashCode"))
        return System.identityHashCode(proxy);
      return "MBean proxy for " + name_;
    }
    try
    {
      if (declarer == ReadLockSupport.class)
        return method.invoke(context_.getMBeanProxyFactory().getConnectionProvider().getReadLockSupport(), args);
      if (declarer == WriteLockSupport.class)
        return method.invoke(context_.getMBeanProxyFactory().getConnectionProvider().getWriteLockSupport(), args);

      MBeanServerConnection conn = context_.getMBeanServerConnection();
      Class<?> result = method.getReturnType();
      if (argc == 0 && result != void.class && op.startsWith("get") && op.length() > 3)
        return conn.getAttribute(name_, op.substring(3));
      if (argc == 0 && (result == boolean.class || result == Boolean.class) && op.startsWith("is") && op.length() > 2)
        return conn.getAttribute(name_, op.substring(2));
      if (argc == 1 && result == void.class && op.startsWith("set") && op.length() > 3)
      {
        conn.setAttribute(name_, new Attribute(op.substring(3), args[0]));
        return null;
      }
      Class<?>[] types = method.getParameterTypes();
      String[] signature = new String[types.length];
      for (int i = 0; i < types.length; i++)
        signature[i] = types[i].getName();
      return conn.invoke(name_, op, args, signature);
    }
    catch (InvocationTargetException ex)
    {
      throw ex.getCause();
    }
    catch (IOException ex)
    {
      throw new ProxyIOException("Can't reach MBean " + name_, ex);
    }
    catch (ProxyException ex)
    {
      throw ex;
    }
    catch (Exception ex)
    {
      throw new ProxyException(op + " on MBean " + name_ + " failed", ex);
    }
  }
}
