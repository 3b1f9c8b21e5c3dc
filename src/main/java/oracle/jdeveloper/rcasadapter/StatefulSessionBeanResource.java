package oracle.jdeveloper.rcasadapter;

/**
 * A stateful session bean of a server, as an entry of the catalog.
 */
public class StatefulSessionBeanResource extends AppServerResource
{
}
