package oracle.jdeveloper.rcasadapter;

import java.util.ArrayList;
import java.util.Iterator;

import javax.naming.Reference;

/**
 * Holds the Reference that carries a connection's properties. The base versions report no
 * presentations.
 */
public abstract class AbstractConnectionWrapper {

  public static final String JNDI_INITIAL_CONTEXT_FACTORY =
    "JNDI_INITIAL_CONTEXT_FACTORY";

  protected ArrayList _connTypes = null;
  protected Reference _ref = null;

  /**
   * C'tor for AbstractConnectionWrapper
   *
   * @param ref
   * @throws Exception
   */
  AbstractConnectionWrapper(Reference ref) throws Exception {
    _ref = ref;
  }

  /**
   * Retrieves a value for a property key from the ref
   *
   * @param propertyName key
   * @return value
   */
  public String getProperty(String propertyName) {
    // A null ref gives null for every property.
    return AbstractCatalogContextImpl.getRefProperty(_ref, propertyName);
  }

  /*
  * Creation overridden by concrete subclass
  * @param ref reference connection credentials reference
  * @exception Exception creating context
  */
  abstract void createConnection(Reference ref) throws Exception;

  /*
   * Retrieve connection for specified type
   *
   */
  public Object getPresentation(String connType) throws Exception {
    return null;
  }

  /**
   * Check if current connection Presentation Type
   *
   * @param connType
   * @return boolean
   */
  public boolean containsPresentation(String connType) {
    return false;
  }

  /*
  * Close any opened connections. Will be overridden by concrete subclass.
  */
  public void closeConnection() {
  }

  /*
   * Retrieve iterator of connection types
   *
   */
  public Iterator getPresentationIterator() {
    // Returns null, not an empty iterator, when no connection types were recorded, so callers must
    // check.
    return (null == _connTypes) ? null : _connTypes.iterator();
  }

  /*
   * Test connection from data in this ref with specified sub-presentation
   *
   */
  public void testPresentation(String connType) throws Exception {
    // The test passes when getPresentation does not throw. In this class it never throws.
    getPresentation(connType);
  }
}
