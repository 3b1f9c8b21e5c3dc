// Stand-in for the application server's JMX connector provider of the "ormi" protocol. It hands
// on to the JDK's RMI connector, which the stand-in server (standin.AppServerStandIn) binds as
// "jmxrmi" in the RMI registry at the same host and port. The URL path is not needed for that.
package oracle.oc4j.admin.jmx.remote.ormi;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXConnectorProvider;
import javax.management.remote.JMXServiceURL;

public class ClientProvider implements JMXConnectorProvider
{
  public JMXConnector newJMXConnector(JMXServiceURL url, Map<String, ?> env) throws IOException
  {
    if (!"ormi".equals(url.getProtocol()))
      throw new MalformedURLException("Not an ormi URL: " + url);
    JMXServiceURL rmiURL = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + url.getHost() +
                                             ":" + url.getPort() + "/jmxrmi");
    return JMXConnectorFactory.newJMXConnector(rmiURL, env);
  }
}
