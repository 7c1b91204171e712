package dd.util;

import dd.sim.Layer;
import dd.sim.Map;
import dd.sim.SimObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utility class for reading and writing attributes and lists of attributes
 * to and from a Map.
 */
public class AttributeHelper {

  /**
   * Writes a Map to an xml Node with the default attribute tag of "attributes" and
   * and embedded and "attribute" tags with "name" labels and "value" values.
   * @param document the Document
   * @param map the Map of key/value pairs
   * @return a Node with sub nodes reflecting the attribute map
   */
  public static Node writeAttributes(Document document, HashMap map) {
    return writeAttributes(document, map, "attributes");
  }

  public static Node writeAttributes(Document document, HashMap map, String objName) {
    return writeAttributes(document, map, objName, "attribute");
  }

  public static Node writeAttributes(Document document, HashMap map, String objName, String tagName) {
    return writeAttributes(document, map, objName, tagName, "name", "value");
  }

  /**
   * Writes a Map to an xml Node named objName, with one tagName element per
   * entry. Each attribute includes a name (specified by keyName) and a value
   * (specified by valName). Nested maps are written as nested elements named
   * after their key.
   * 
   * <p>Example:</p>
   * <pre>
   * <code>&lt;attributes>
   *         &lt;Player id="1">
   *           &lt;currentVotes value="1" type="integer"/>
   *           &lt;pointsChanged value="0" type="integer"/>
   *           &lt;name value="Red Guy"/>
   * </code>
   *</pre>
   * 
   * <p>If the attribute is a value, it is written out as
   * <code>&lt;tagName name="attrName" value="attrValue" type="attrType">
   * </code></p>
   * 
   * @param document the Document
   * @param map the Map of key/value pairs
   * @param objName the name of the enclosing node
   * @param tagName the tag name for the attribute
   * @param keyName the name property of the attribute
   * @param valName the value property of the attribute
   * @return a Node with sub nodes reflecting the attribute map
   */
  public static Node writeAttributes(Document document, HashMap map, String objName,
                                     String tagName, String keyName, String valName) {
    // An empty map gives an empty element named objName.
    Node newNode = XMLHelper.createNode(document, objName);

    if (!map.isEmpty()) {
      Iterator keys = map.keySet().iterator();
      while (keys.hasNext()) {
        Object key = keys.next();
        Object value = map.get(key);
        // Layer keys are checked first because their values are maps too. Each becomes a "layer"
        // element, which readAttributes turns back into a Layer through world.createLayer.
        if (key instanceof Layer) {
          Element childLayer = (Element) writeAttributes(document, (HashMap) value, "layer");
          childLayer.setAttribute("name", ((Layer)key).getName());
          newNode.appendChild(childLayer);
        } else if (value instanceof HashMap) {
          // Nested maps use the default attribute, name and value names whatever the caller
          // passed, and readAttributes reads them back with the same defaults. The key's toString
          // becomes the element name, so keys come back as Strings.
          Node inner = AttributeHelper.writeAttributes(document, (HashMap) value, key.toString());
          // This mark lets readAttributes rebuild a Registry instead of a plain HashMap.
          if (value instanceof Registry) {
            ((Element)inner).setAttribute("type", "Registry");
          }
          newNode.appendChild(inner);
        } else if (value instanceof List) {
          // embed this list in the parent.
          Iterator iter = ((List) value).iterator();
          Node listNode = XMLHelper.createNode(document, tagName, keyName, key.toString(), newNode);
          ((Element)listNode).setAttribute("type", "list");

          // Items that are not SimObjects are written as text. On reading, text that parses as an
          // Integer becomes an Integer and anything else stays a String. An Integer 3 returns as
          // 3, but a Float 2.5 returns as the String "2.5".
          while (iter.hasNext()) {
            Object listObj = iter.next();
            if (listObj instanceof SimObject) {
              Node item = XMLHelper.createNode(document, "item");
              SimXMLWriter w = new SimXMLWriter((SimObject)listObj);
              w.setDocument(document);
              item.appendChild(w.getXMLNode());
              listNode.appendChild(item);
            } else {
              Element itemNode = XMLHelper.createTextNode(document, "item", listObj.toString(), listNode);
              if (listObj instanceof String) {
                // mark Strings so they are not read back as numbers.
                itemNode.setAttribute("type", "string");
              }
            }
          }
        } else if (value instanceof SimObject) {
          Element attrNode = XMLHelper.createNode(document, tagName, keyName, key.toString(), newNode);
          SimXMLWriter w = new SimXMLWriter((SimObject)value);
          w.setDocument(document);
          attrNode.appendChild(w.getXMLNode());
        } else if (value instanceof Integer) {
          // Untyped values are read back as Float, so without this mark 12 would return as 12.0.
          Element attrNode = XMLHelper.createNode(document, tagName, keyName, key.toString(), newNode);
          attrNode.setAttribute(valName, value.toString());
          attrNode.setAttribute("type", "integer");
        } else if ((value instanceof String) && ((String)value).matches("(?s)[\\x00-\\x20]*[-+]?([\\d.]|NaN|Infinity).*")) {
          // mark Strings that start like a number (spaces, a sign, then a digit, dot, NaN or Infinity)
          // so they are not read back as numbers.
          Element attrNode = XMLHelper.createNode(document, tagName, keyName, key.toString(), newNode);
          // The leading [\x00-\x20]* covers the whitespace that Float parsing trims, so " 7" is
          // kept as a String too. (?s) lets strings with line breaks match.
          attrNode.setAttribute(valName, value.toString());
          attrNode.setAttribute("type", "string");
        } else if ((value instanceof String) && (((String)value).length() > 100)) {
          // Make a text node for longer strings.
          Element attrNode = XMLHelper.createTextNode(document, tagName, value.toString(), newNode);
          // A long string has no value attribute. readAttributes then falls back to the element's
          // text, since the element has no child element.
          attrNode.setAttribute(keyName,key.toString());
        } else {
          // Floats, Booleans and other values go out untyped. On reading, anything Float accepts
          // becomes a Float and the rest stays a String, so true returns as "true". A null value
          // reaches this branch, and its toString call throws NullPointerException.
          Element attrNode = XMLHelper.createNode(document, tagName, keyName, key.toString(), newNode);
          attrNode.setAttribute(valName, value.toString());
        }
      }
    }
    return newNode;
  }

  /**
   * Reads a list of attributes from an xml Node.
   * @param node the node to read
   * @param world used to create layers when needed
   * @return an HashMap of attributes
   */
  public static HashMap readAttributes(Node node, Map world) {
    return readAttributes(node, world, "attribute", "name", "value");
  }

  /**
   * Reads a list of attributes from an xml Node using keyField as the
   * name of the attribute and valueField as the value of the attribute.
   *
   * @param node the node to parse
   * @param tagName the tag name (usually attribute)
   * @param keyField the key field name (usually name)
   * @param valueField the value field name(usually value)
   * @param world used to create layers when needed
   * @return an HashMap of attributes
   */
  public static HashMap readAttributes(Node node, Map world, String tagName,
                                       String keyField, String valueField) {
    // Each child is checked in this order: tagName elements by type (list, integer, string,
    // untyped), then "layer" elements, then any other element as a nested map. Text and whitespace
    // nodes are skipped.
    HashMap map = new HashMap();
    NodeList children = node.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      Node current = children.item(i);
      if (current.getNodeName().equals(tagName)) {
        String attributeName = XMLHelper.getNodeAttribute(current, keyField);
        String attributeValue = XMLHelper.getNodeAttribute(current, valueField);

        // A missing value attribute means either a nested SimObject element or a long string
        // stored as text. Only the text case is resolved here.
        if (attributeValue == null) {
          // check for a value node.
          Element e = XMLHelper.findFirstElement(current);
          if (e == null) {
            attributeValue = XMLHelper.nodeText(current);
          }
        }

        String typeValue = XMLHelper.getNodeAttribute(current, "type");
        if ("list".equals(typeValue)) {
          ArrayList list = new ArrayList();
          // read the list members.
          for (Node child = current.getFirstChild(); child != null; child = child.getNextSibling()) {
            if ("item".equals(child.getNodeName())) {
              Element e = XMLHelper.findFirstElement(child);
              if (e != null) {
                SimObject o = SimXMLReader.read(e);
                list.add(o);
              } else {
                String text = XMLHelper.nodeText(child);
                Integer iVal = null;
                try {
                  iVal = new Integer(text);
                } catch (NumberFormatException ignored) {
                  // ignore this; we'll just use the String instead
                }

                // A type="string" mark keeps numeric text such as "42" as a String.
                if (iVal != null && !"string".equals(XMLHelper.getNodeAttribute(child, "type"))) {
                  list.add(iVal);
                } else {
                  list.add(text);
                }
              }
            }
          }

          map.put(attributeName, list);
				} else if ("integer".equals(typeValue)) {
					// Throws NumberFormatException if the value attribute is absent or not an
					// integer.
					Integer intValue = new Integer(attributeValue);
					map.put(attributeName, intValue);
        } else if ("string".equals(typeValue)) {
          map.put(attributeName, attributeValue);
        } else {
          if (attributeValue == null) {
            // check for a value node.
            Element e = XMLHelper.findFirstElement(current);
            // A child element is read as a SimObject, and the Float parse is skipped.
            if (e != null) {
              SimObject o = SimXMLReader.read(e);
              map.put(attributeName, o);
              continue;
            }
          }
          Float floatValue = null;
          try {
            // "12" and "1e3" both become Float here. That is why the writer marks integers and
            // number-like strings.
            floatValue = new Float(attributeValue);
          } catch (NumberFormatException ignored) {
            // this is okay; ignore it.
          }

          if (floatValue != null) {
            map.put(attributeName, floatValue);
          } else {
            map.put(attributeName, attributeValue);
          }
        }

      } else if (current.getNodeName().equals("layer")) {
        String layerName = XMLHelper.getNodeAttribute(current, keyField);
        Layer layer = world.createLayer(layerName);
        // Layer contents are read with the default tag and field names, matching how
        // writeAttributes writes them.
        HashMap lm = AttributeHelper.readAttributes(current, world);
        map.put(layer, lm);
      } else if (current.getNodeType() == Node.ELEMENT_NODE) {
        // assume it's a properties node and deal with it recursively
        HashMap innerMap = readAttributes(current, world);
        // Matches the "Registry" mark written by writeAttributes.
        if ("Registry".equals(XMLHelper.getNodeAttribute(current, "type"))) {
          map.put(current.getNodeName(), new Registry(innerMap));
        } else {
          map.put(current.getNodeName(), innerMap);
        }
      }
    }
    return map;
  }

  public static void main(String[] args) {
    HashMap landUses = new HashMap();
    HashMap landUse = new HashMap();

    landUse.put("useName", "Residential");
    landUse.put("proportionOfCell", new Float(.25f));
    landUse.put("numberOfAgents", new Float(250));
    landUses.put("Residential", landUse);

    landUse = new HashMap();
    landUse.put("useName", "Industrial");
    landUse.put("proportionOfCell", new Float(.55f));
    landUse.put("numberOfAgents", new Float(50));
    landUses.put("Industrial", landUse);

    landUse = new HashMap();
    ArrayList testList = new ArrayList(4);
    testList.add("one");
    testList.add("two");
    testList.add("three");
    landUse.put("testList", testList);

    landUse.put("useName", "Commercial");
    landUse.put("proportionOfCell", new Float(.20f));
    landUse.put("numberOfAgents", new Float(75));
    landUses.put("Commercial", landUse);

    Document doc = XMLHelper.makeDocument();
    Node root = writeAttributes(doc, landUses, "LandUses");
    doc.appendChild(root);

    XMLHelper.writeXMLFile("land-uses.xml", doc);
  }
}
