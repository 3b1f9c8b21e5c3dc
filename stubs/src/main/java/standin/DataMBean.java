// Part of the application server stand-in: an MBean whose attributes and operations are set up
// from the stand-in's data file. An attribute that holds a List reads as an array of ObjectNames.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.ObjectName;
import javax.management.ReflectionException;

class DataMBean implements DynamicMBean
{
  final Map<String, Object> _attributes = new LinkedHashMap<String, Object>();
  final Map<String, Function<Object[], Object>> _operations =
    new LinkedHashMap<String, Function<Object[], Object>>();
  private final String _description;

  DataMBean(String description)
  {
    _description = description;
  }

  /**
   * Adds name to the list that attribute holds, making the list on first use.
   */
  void addTo(String attribute, ObjectName name)
  {
    ((List<ObjectName>)_attributes.computeIfAbsent(attribute, k -> new ArrayList<ObjectName>())).add(name);
  }

  public Object getAttribute(String attribute) throws AttributeNotFoundException
  {
    if (!_attributes.containsKey(attribute))
      throw new AttributeNotFoundException(attribute);
    Object value = _attributes.get(attribute);
    return (value instanceof List) ? ((List<?>)value).toArray(new ObjectName[0]) : value;
  }

  public void setAttribute(Attribute attribute) throws AttributeNotFoundException
  {
    getAttribute(attribute.getName());
    _attributes.put(attribute.getName(), attribute.getValue());
  }

  public AttributeList getAttributes(String[] names)
  {
    AttributeList list = new AttributeList();
    for (String name : names)
    {
      if (_attributes.containsKey(name))
        list.add(new Attribute(name, _attributes.get(name)));
    }
    return list;
  }

  /**
   * Sets nothing and returns an empty list, whereas the DynamicMBean contract sets each attribute
   * it can and returns the ones it set.
   */
  public AttributeList setAttributes(AttributeList attributes)
  {
    return new AttributeList();
  }

  /**
   * Operations are found by name alone; the signature is never read, so two operations of one name
   * can't be told apart.
   */
  public Object invoke(String operation, Object[] params, String[] signature)
    throws ReflectionException
  {
    Function<Object[], Object> op = _operations.get(operation);
    if (op == null)
      throw new ReflectionException(new NoSuchMethodException(operation));
    return op.apply(params);
  }

  public MBeanInfo getMBeanInfo()
  {
    List<MBeanAttributeInfo> attrs = new ArrayList<MBeanAttributeInfo>();
    for (Map.Entry<String, Object> e : _attributes.entrySet())
    {
      String type = (e.getValue() instanceof List) ? ObjectName[].class.getName() :
                    e.getValue().getClass().getName();
      attrs.add(new MBeanAttributeInfo(e.getKey(), type, e.getKey(), true, false, false));
    }
    List<MBeanOperationInfo> ops = new ArrayList<MBeanOperationInfo>();
    for (String name : _operations.keySet())
      ops.add(new MBeanOperationInfo(name, name, new MBeanParameterInfo[0], Object.class.getName(),
                                     MBeanOperationInfo.INFO));
    return new MBeanInfo(DataMBean.class.getName(), _description,
                         attrs.toArray(new MBeanAttributeInfo[0]), null,
                         ops.toArray(new MBeanOperationInfo[0]), null);
  }
}
