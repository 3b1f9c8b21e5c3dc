package oracle.jdeveloper.rcasadapter;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

/**
 * Makes connections that exist only in memory, such as one for each server component that a
 * management agent reports.
 */
public class AppServerConnectionFactory
{
  /**
   * Each attribute becomes an address of the same name, holding its value's text. The Reference
   * names AppServerInitialContextFactory as its factory, as a stored connection does.
   */
  public AppServerProvider newInstance(Attributes attrs) throws NamingException
  {
    Reference ref = new Reference(AppServerProvider.class.getName(),
                                  AppServerInitialContextFactory.class.getName(), null);
    NamingEnumeration all = attrs.getAll();
    while (all.hasMore())
    {
      Attribute attr = (Attribute)all.next();
      Object value = attr.get();
      ref.add(new StringRefAddr(attr.getID(), (value == null) ? null : value.toString()));
    }
    return new AppServerProvider(ref);
  }
}
