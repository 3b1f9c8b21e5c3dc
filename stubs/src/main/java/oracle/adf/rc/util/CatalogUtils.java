// Stand-in for the catalog host's CatalogUtils. getSchemaContext gives an in-memory schema
// context: bind and lookup work on whole names such as "attributes/Title"; every other
// operation is refused.
package oracle.adf.rc.util;

import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.NameNotFoundException;
import javax.naming.NameAlreadyBoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.DirContext;

public class CatalogUtils
{
  public static DirContext getSchemaContext(Hashtable env)
  {
    ConcurrentHashMap<String, Object> bindings = new ConcurrentHashMap<String, Object>();
    return (DirContext)Proxy.newProxyInstance(CatalogUtils.class.getClassLoader(),
      new Class[] { DirContext.class }, (proxy, method, args) ->
      {
        String op = method.getName();
        if (method.getDeclaringClass() == Object.class)
          return op.equals("equals") ? (Object)(proxy == args[0]) :
                 op.equals("hashCode") ? (Object)System.identityHashCode(proxy) : "schema context";
        if (op.equals("close"))
          return null;
        if (op.equals("bind") && args.length == 2)
        {
          if (bindings.putIfAbsent(args[0].toString(), args[1]) != null)
            throw new NameAlreadyBoundException(args[0].toString());
          return null;
        }
        if (op.equals("lookup"))
        {
          Object obj = bindings.get(args[0].toString());
          if (obj == null)
            throw new NameNotFoundException(args[0].toString());
          return obj;
        }
        throw new OperationNotSupportedException(op + " on the schema context");
      });
  }
}
