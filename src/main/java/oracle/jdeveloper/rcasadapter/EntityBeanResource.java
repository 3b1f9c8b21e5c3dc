package oracle.jdeveloper.rcasadapter;

/**
 * A entity bean of a server, as an entry of the catalog.
 */
public class EntityBeanResource extends AppServerResource
{
}
