package dd.util;

import dd.sim.Layer;
import dd.sim.Map;
import dd.sim.MapCell;
import dd.sim.Proposal;
import dd.sim.SimObject;

import java.io.Reader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * SimXMLReader provides functionality to read in SimObjects from an XML
 * file.
 */
public class SimXMLReader
{

  /**
   * XML file to read from.
   */
  private Document doc;

  /**
   * Default constructor.
   * 
   * @param fileName
   *          XML file to reader from.
   */
  public SimXMLReader(String fileName)
  {
    doc = XMLHelper.makeDocument(fileName);
  }

  /**
   * Read an XML file from the given stream.
   * 
   * @param reader
   *          Reader used to get XML information.
   */
  public SimXMLReader(Reader reader)
  {
    doc = XMLHelper.makeDocument(reader);
  }

  /**
   * Read from the XML doc and return a complete SimObject.
   * 
   * @return The converted SimObject or null if conversion failed.
   */
  public SimObject read()
  {
    if (doc == null)
    {
      // Without a parsed document, read() returns null instead of throwing.
      return null;
    }
    return read(doc.getDocumentElement());
  }

  /**
   * Read from the XML root and return a converted SimObject equivalent to the
   * the attributes stored in the root.
   * 
   * @param root
   *          Node from which to read attributes.
   * @return SimObject equivalent to the XML root.
   */
  public static SimObject read(Element root)
  {
    // The element name picks the converter; an unknown name gives null.
    String elementName = root.getNodeName();
    if ("map".equals(elementName))
    {
      return readMapXML(root);
    }
    else if ("layer".equals(elementName))
    {
      return readLayerXML(root);
    }
    else if ("cell".equals(elementName))
    {
      // A cell read on its own is attached to a new empty Map.
      return readMapCellXML(root, new Map());
    }
    else if ("proposal".equals(elementName))
    {
      return readProposalXML(root);
    }
    else if ("sim-object".equals(elementName))
    {
      return readSimObjectXML(root);
    }
    else
    {
      return null;
    }
  }

  /**
   * Read the attributes of a Map.
   * 
   * @param node
   *          Node from which to read the attributes.
   * @return The converted Map object.
   */
  public static Map readMapXML(Node node)
  {
    int w = XMLHelper.parseXMLInt(XMLHelper.getNodeAttribute(node,
        "width"));
    int h = XMLHelper.parseXMLInt(XMLHelper.getNodeAttribute(node,
        "height"));
    // The Map constructor takes the row count (height) before the column count (width).
    Map map = new Map(h, w);

    Node n = XMLHelper.findChild(node, "attributes");
    if (n != null)
    {
      map.setAttributes(AttributeHelper.readAttributes(n, map));
    }

    Node layers = XMLHelper.findChild(node, "layers");
    if (layers != null)
    {
      for (Node layerNode = layers.getFirstChild(); layerNode != null; layerNode = layerNode
          .getNextSibling())
      {
        if (layerNode.getNodeName().equals("layer"))
        {
          Layer l = readLayerXML(layerNode);
          map.addLayer(l);
        }
      }
    }

    Node cells = XMLHelper.findChild(node, "cells");
    if (cells != null)
    {
      for (Node cellNode = cells.getFirstChild(); cellNode != null; cellNode = cellNode
          .getNextSibling())
      {
        if (cellNode.getNodeName().equals("cell"))
        {
          MapCell c = readMapCellXML(cellNode, map);
          // Each cell is stored at the row and column from its own attributes, not by its order in
          // the file.
          map.setCellAt(c.getRow(), c.getColumn(), c);
        }
      }
    }
    // Called only after all layers and cells have been added.
    map.makeCache();
    return map;
  }

  /**
   * Read a proposal in from the XML stream.
   * 
   * @param node
   *          Node of the proposal element.
   * @return Converted Proposal object.
   */
  public static Proposal readProposalXML(Node node)
  {
    Proposal proposal = new Proposal();
    Map map = new Map();

    try
    {
      String proposalType = XMLHelper.getNodeAttribute(node, "class");
      // Without a class attribute, a plain Proposal is built.
      if (proposalType != null)
      {
        // The class must be a Proposal subclass loadable by this loader, with an accessible
        // no-argument constructor. It is loaded without being initialized.
        Class objectClass = Class.forName(proposalType, false,
            SimXMLReader.class.getClassLoader()).asSubclass(Proposal.class);
        proposal = (Proposal) objectClass.newInstance();
      }
    }
    catch (Exception e)
    {
      // If any of this fails, the base Proposal is kept and still receives the attributes.
      map.error("Could not deserialize proposal");
    }

    Node n = XMLHelper.findChild(node, "attributes");
    if (n != null)
    {
      proposal.setAttributes(AttributeHelper.readAttributes(n, map));
    }
    return proposal;
  }

  /**
   * Read a SimObject in from the XML stream.
   * 
   * @param node
   *          Node of the SimObject element.
   * @return Converted SimObject object.
   */
  public static SimObject readSimObjectXML(Node node)
  {
    Map map = new Map();
    String objectType = XMLHelper.getNodeAttribute(node, "class");
    SimObject obj = null;

    try
    {
      // A missing class attribute or a class that cannot be loaded or built leaves obj null. That
      // null is returned after the stack trace.
      Class objectClass = Class.forName(objectType, false,
          SimXMLReader.class.getClassLoader()).asSubclass(SimObject.class);
      obj = (SimObject) objectClass.newInstance();

      Node n = XMLHelper.findChild(node, "attributes");
      if (n != null)
      {
        obj.setAttributes(AttributeHelper.readAttributes(n, map));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return obj;
  }

  /**
   * Read an layer from the XML doc and return the converted layer object.
   * 
   * @param node
   *          XML node to read from.
   * @return Converted Layer object.
   */
  public static Layer readLayerXML(Node node)
  {
    String name = XMLHelper.getNodeAttribute(node, "name");
    Layer layer = new Layer(name);

    for (Node child = node.getFirstChild(); child != null; child = child
        .getNextSibling())
    {
      if (child.getNodeName().equals("attributes"))
      {
        // Layer attributes are read with a null map, unlike cell and map attributes.
        layer.setAttributes(AttributeHelper.readAttributes(child, null));
      }
    }
    return layer;
  }

  /**
   * Read an individual MapCell from the XML doc and return a converted
   * MapCell.
   * 
   * @param node
   *          XML node to get cell from.
   * @param map
   *          Map to place the readed cell in.
   * @return Converted MapCell object.
   */
  public static MapCell readMapCellXML(Node node, Map map)
  {
    int r = XMLHelper.parseXMLInt(XMLHelper.getNodeAttribute(node, "row"));
    int c = XMLHelper
        .parseXMLInt(XMLHelper.getNodeAttribute(node, "column"));
    double x = XMLHelper.parseXMLDouble(XMLHelper.getNodeAttribute(node,
        "x"));
    double y = XMLHelper.parseXMLDouble(XMLHelper.getNodeAttribute(node,
        "y"));
    MapCell cell = new MapCell(map, r, c);
    cell.setX(x);
    cell.setY(y);

    XMLHelper.findChild(node, "attributes");
    for (Node child = node.getFirstChild(); child != null; child = child
        .getNextSibling())
    {
      if (child.getNodeName().equals("attributes"))
      {
        cell.setAttributes(AttributeHelper.readAttributes(child, map));
      }
    }
    return cell;
  }
}
