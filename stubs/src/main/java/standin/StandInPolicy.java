// Part of the application server stand-in: a policy from the data file, sent by value to the
// clients of the policy query service.
package standin;

import oracle.wsm.policy.model.IPolicy;

class StandInPolicy implements IPolicy
{
  private final String _name;
  private final String _category;
  private final String _attachTo;

  StandInPolicy(String category, String name, String attachTo)
  {
    _category = category;
    _name = name;
    _attachTo = attachTo;
  }

  public String getPolicyName()
  {
    return _name;
  }

  public String getCategory()
  {
    return _category;
  }

  public String getAttachTo()
  {
    return _attachTo;
  }
}
