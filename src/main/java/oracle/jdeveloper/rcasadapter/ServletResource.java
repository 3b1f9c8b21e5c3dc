package oracle.jdeveloper.rcasadapter;

/**
 * A servlet of a server, as an entry of the catalog.
 */
public class ServletResource extends AppServerResource
{
}
