// Stand-in for the catalog host's AttributeConstants: the descriptors of the default attributes.
package oracle.adf.rc.attribute;

public interface AttributeConstants
{
  AttributeDescriptor TITLE_DESCRIPTOR = new AttributeDescriptor("Title", true);
  AttributeDescriptor TYPE_DESCRIPTOR = new AttributeDescriptor("Type", true);
  AttributeDescriptor IDENTIFIER_DESCRIPTOR = new AttributeDescriptor("Identifier", true);
  AttributeDescriptor SOURCE_ID_DESCRIPTOR = new AttributeDescriptor("SourceIdentifier", true);
}
