package oracle.jdeveloper.rcasadapter;

/**
 * A stateless session bean of a server, as an entry of the catalog.
 */
public class StatelessSessionBeanResource extends AppServerResource
{
}
