// Stand-in for the policy manager's policy: a named policy of a category, with the kind of
// subject it attaches to. It travels by value from the query service.
package oracle.wsm.policy.model;

import java.io.Serializable;

public interface IPolicy extends Serializable
{
  String getPolicyName();

  String getCategory();

  String getAttachTo();
}
