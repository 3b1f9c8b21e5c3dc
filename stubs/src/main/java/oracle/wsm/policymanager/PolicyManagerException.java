// Stand-in for the policy manager's checked exception.
package oracle.wsm.policymanager;

public class PolicyManagerException extends Exception
{
  public PolicyManagerException(String message)
  {
    super(message);
  }
}
