package oracle.jdeveloper.rcasadapter;

/**
 * A message driven bean of a server, as an entry of the catalog.
 */
public class MessageDrivenBeanResource extends AppServerResource
{
}
