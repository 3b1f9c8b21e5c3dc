package oracle.jdeveloper.rcasadapter;

/**
 * A data source of a server, as an entry of the catalog.
 */
public class DataSourceResource extends AppServerResource
{
}
