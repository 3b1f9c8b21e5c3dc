// Stand-in for the policy manager's remote query service.
package oracle.wsm.policymanager;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

import oracle.wsm.policy.model.IPolicy;

public interface IQueryService extends Remote
{
  /**
   * The policies of a category. The first argument narrows them to a policy set; null means all.
   */
  List<IPolicy> getPoliciesByCategory(String policySet, String category)
    throws PolicyManagerException, RemoteException;
}
