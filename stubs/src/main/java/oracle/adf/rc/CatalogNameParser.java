// Stand-in for the catalog host's name parser: catalog names are composite names.
package oracle.adf.rc;

import javax.naming.CompositeName;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingException;

public class CatalogNameParser implements NameParser
{
  public Name parse(String name) throws NamingException
  {
    return new CompositeName(name);
  }
}
