// Stand-in for the WSIL reader: parses a WS-Inspection document with the JDK's XML parser.
// Elements are matched by local name, whatever their namespace.
package oracle.j2ee.ws.wsil;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WSILReader
{
  public Inspection readWSIL(InputStream in) throws WSILException
  {
    Element root;
    try
    {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      root = factory.newDocumentBuilder().parse(in).getDocumentElement();
    }
    catch (Exception ex)
    {
      throw new WSILException("Can't read the WSIL document", ex);
    }
    if (!"inspection".equals(root.getLocalName()))
      throw new WSILException("Not a WS-Inspection document: " + root.getLocalName(), null);

    Inspection inspection = new Inspection();
    for (Element child : children(root))
    {
      if ("service".equals(child.getLocalName()))
      {
        Service service = new Service();
        for (Element e : children(child))
        {
          if ("name".equals(e.getLocalName()))
            service._names.add(new Name(e.getTextContent().trim()));
          else if ("abstract".equals(e.getLocalName()))
            service._abstracts.add(new Abstract(e.getTextContent().trim()));
          else if ("description".equals(e.getLocalName()))
            service._descriptions.add(new Description(e.getAttribute("location")));
        }
        inspection._services.add(service);
      }
      else if ("link".equals(child.getLocalName()))
      {
        Link link = new Link(child.getAttribute("location"));
        for (Element e : children(child))
        {
          if ("abstract".equals(e.getLocalName()))
            link._abstracts.add(new Abstract(e.getTextContent().trim()));
        }
        inspection._links.add(link);
      }
    }
    return inspection;
  }

  private static java.util.List<Element> children(Element parent)
  {
    java.util.List<Element> list = new java.util.ArrayList<Element>();
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (n instanceof Element)
        list.add((Element)n);
    }
    return list;
  }
}
