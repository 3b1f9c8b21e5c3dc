/*
 * Runs searches and filtered listings against the "home" server root, which is opened once for the
 * whole class. A search by attributes matches any entry in the tree whose attribute equals any one
 * of the given values. A search by filter string takes expressions with {n} arguments, AND, OR,
 * NOT and LIKE with % wildcards, under the scope set in SearchControls. Results are flattened to
 * "name type" strings and compared in order, so result order is part of what is checked. The last
 * test sets FilterControl and SortControl on a category context and then clears them.
 */
package oracle.jdeveloper.rcasadapter;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import oracle.adf.rc.core.CatalogContext;
import oracle.adf.rc.core.Control;
import oracle.adf.rc.core.FilterControl;
import oracle.adf.rc.core.SortControl;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Searches over a server's tree, and listings under request controls.
 */
public class SearchTest
{
  /**
   * Opened once in openServer and shared by every test.
   */
  private static DirContext root;

  @BeforeClass
  public static void openServer() throws Exception
  {
    root = StandInFixture.root(StandInFixture.get().home());
  }

  /**
   * Drains the enumeration and keeps each result's name and its Type value, for example
   * "log_policy Policy/management".
   */
  private static List<String> results(NamingEnumeration found) throws NamingException
  {
    List<String> names = new ArrayList<String>();
    while (found.hasMore())
    {
      SearchResult r = (SearchResult)found.next();
      // Every result must carry a Type attribute, or get("Type") returns null and this line throws
      // NullPointerException.
      names.add(r.getName() + " " + r.getAttributes().get("Type").get());
    }
    return names;
  }

  /**
   * Default SearchControls with only the scope changed.
   */
  private static SearchControls scope(int scope)
  {
    SearchControls controls = new SearchControls();
    controls.setSearchScope(scope);
    return controls;
  }

  @Test
  public void searchByMatchingAttributes() throws Exception
  {
    assertEquals(List.of("Alpha_policy Policy/security", "beta_policy Policy/security",
                         "gamma_rule Policy/security"),
                 results(root.search("", new BasicAttributes("Type", "Policy/security"))));
    assertEquals(List.of("ShippingService WEBSERVICE"),
                 results(root.search("", new BasicAttributes("Title", "ShippingService"))));
    // A search that matches nothing gives an empty enumeration, not an exception.
    assertEquals(List.of(), results(root.search("", new BasicAttributes("Title", "nothing"))));

    // Web services have no AttachTo, and any one value of a filter attribute may match.
    assertEquals(List.of("gamma_rule Policy/security"),
                 results(root.search("", new BasicAttributes("AttachTo", "ws-client"))));
    // Type holds two values; no fixture policy has the mtom type, so log_policy matches through
    // the second value alone.
    BasicAttributes types = new BasicAttributes("Type", "Policy/mtom");
    types.get("Type").add("Policy/management");
    assertEquals(List.of("log_policy Policy/management"), results(root.search("", types)));
  }

  @Test
  public void searchByFilterWithArgumentsAndScope() throws Exception
  {
    SearchControls subtree = scope(SearchControls.SUBTREE_SCOPE);

    // {0} and {1} are filled from the array in order; the pattern "%_policy" leaves out
    // gamma_rule.
    assertEquals(List.of("Alpha_policy Policy/security", "beta_policy Policy/security"),
                 results(root.search("", "Type = {0} AND Title LIKE {1}",
                                     new Object[] { "Policy/security", "%_policy" }, subtree)));
    // The two services in the top-level document match on type and log_policy matches on title;
    // NOT LIKE 'Ship%' removes ShippingService.
    assertEquals(List.of("OrderService WEBSERVICE", "Browses the catalog WEBSERVICE", "log_policy Policy/management"),
                 results(root.search("", "(Type = 'WEBSERVICE' OR Title = 'log_policy') AND NOT Title LIKE 'Ship%'",
                                     null, subtree)));
    assertEquals(List.of(), results(root.search("", "Title = 'nothing'", null, subtree)));
  }

  @Test
  public void oneLevelScopeTestsOnlyTheChildren() throws Exception
  {
    SearchControls oneLevel = scope(SearchControls.ONELEVEL_SCOPE);

    // The security policies sit below Policies, so a one-level search from the root finds none of
    // them, while Policies itself is a direct child.
    assertEquals(List.of(), results(root.search("", "Type = 'Policy/security'", null, oneLevel)));
    assertEquals(List.of("Policies ASRESOURCE"), results(root.search("", "Title = 'Policies'", null, oneLevel)));
    // Subtree scope still includes the direct child, which gives the same single result.
    assertEquals(List.of("Policies ASRESOURCE"),
                 results(root.search("", "Title = 'Policies'", null, scope(SearchControls.SUBTREE_SCOPE))));
  }

  @Test
  public void listingUnderFilterAndSortControls() throws Exception
  {
    CatalogContext security = (CatalogContext)((DirContext)root.lookup("x/Policies")).lookup("security");

    // The filter keeps names ending in "policy", which drops gamma_rule, and SortControl(false)
    // gives descending name order here.
    security.setRequestControls(new Control[] { new FilterControl("Title LIKE '%policy'"),
                                                new SortControl(false) });
    assertEquals(List.of("beta_policy", "Alpha_policy"), StandInFixture.names(security.listBindings("")));
    // list honours the controls just as listBindings does.
    assertEquals(List.of("beta_policy", "Alpha_policy"), StandInFixture.names(security.list("")));

    // With the controls cleared, all three policies come back in ascending order.
    security.clearRequestControls();
    assertEquals(List.of("Alpha_policy", "beta_policy", "gamma_rule"), StandInFixture.names(security.list("")));
  }
}
