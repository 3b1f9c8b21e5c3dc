// Stand-in for the policy manager's serializer factory. Its writer writes a policy's fields as
// one XML element.
package oracle.wsm.policy.util;

import java.io.IOException;
import java.io.Writer;

import oracle.wsm.policy.model.IPolicy;

public class PolicySerializerDeSerializerFactory
{
  public interface PolicyWriter
  {
    void writePolicy(IPolicy policy, Writer out) throws IOException;
  }

  /**
   * The format number is accepted and not read: this stand-in knows one format.
   */
  public static PolicyWriter getPolicyWriter(int format)
  {
    return (policy, out) ->
      out.write("<policy name=\"" + escape(policy.getPolicyName()) +
                "\" category=\"" + escape(policy.getCategory()) +
                "\" attachTo=\"" + escape(policy.getAttachTo()) + "\"/>\n");
  }

  private static String escape(String s)
  {
    return (s == null) ? "" : s.replace("&", "&amp;").replace("<", "&lt;")
                                .replace("\"", "&quot;").replace(">", "&gt;");
  }
}
