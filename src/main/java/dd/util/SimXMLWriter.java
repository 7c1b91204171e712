package dd.util;

import dd.sim.Layer;
import dd.sim.Map;
import dd.sim.MapCell;
import dd.sim.Proposal;
import dd.sim.SimObject;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes out a SimObject in XML format.
 */
public class SimXMLWriter
{

  /**
   * Document being written to.
   */
  private Document out;

  /**
   * SimObject from which information will be gathered.
   */
  private SimObject source;

  /**
   * Constructor.
   * 
   * @param object
   *          SimObject wish to be converted to XML format.
   */
  public SimXMLWriter(SimObject object)
  {
    source = object;
  }

  /**
   * Write to an output file.
   * 
   * @param fileName
   *          File to write to.
   */
  public void write(String fileName)
  {
    XMLHelper.writeXMLFile(fileName, getXMLNode());
  }

  /**
   * Get a String containing the stored SimObject in XML format.
   * 
   * @return XML version of the stored SimObject.
   */
  public String write()
  {
    return XMLHelper.writeXMLString(getXMLNode());
  }

  /**
   * Set the document for writing.
   * 
   * @param d
   *          Document to be written to.
   */
  public void setDocument(Document d)
  {
    out = d;
  }

  /**
   * Get the XML version of the SimObject.
   * 
   * @return Node representing the SimObject in XML format.
   */
  public Node getXMLNode()
  {
    if (source == null)
    {
      return null;
    }
    if (out == null)
    {
      out = XMLHelper.makeDocument();
    }
    if (source instanceof Map)
    {
      return writeMapXML((Map) source);
    }
    else if (source instanceof MapCell)
    {
      return writeMapCellXML((MapCell) source);
    }
    else if (source instanceof Layer)
    {
      return writeLayerXML((Layer) source);
    }
    else if (source instanceof Proposal)
    {
      return writeProposalXML((Proposal) source);
    }
    else
    {
      return writeSimObjectXML(source);
    }
  }

  /**
   * Write a SimObject in to the XML stream.
   * 
   * @param obj
   *          SimObject to write.
   * @return Node containing the SimObject in XML format.
   */
  public Node writeSimObjectXML(SimObject obj)
  {
    Node newNode = XMLHelper.createNode(out, "sim-object",
        "class", obj.getClass().getName(), null);
    newNode
        .appendChild(AttributeHelper.writeAttributes(out, obj.getAttributes()));
    return newNode;
  }

  /**
   * Write a proposal to the XML stream.
   * 
   * @param proposal
   *          SimObject to write.
   * @return Node containing the SimObject in XML format.
   */
  public Node writeProposalXML(Proposal proposal)
  {
    Node newNode = XMLHelper.createNode(out, "proposal");
    ((Element) newNode).setAttribute("class", proposal.getClass().getName());
    newNode.appendChild(AttributeHelper.writeAttributes(out, proposal
        .getAttributes()));

    return newNode;
  }

  /**
   * Write the map to the XML stream.
   * 
   * @param map
   *          Map to be written.
   * @return Node containing the map in XML format.
   */
  public Node writeMapXML(Map map)
  {
    Element newNode = XMLHelper.createNode(out, "map", "width", Integer
        .toString(map.getMapWidth()), null);
    newNode.setAttribute("height", Integer.toString(map.getMapHeight()));
    newNode.appendChild(AttributeHelper.writeAttributes(out, map
        .getAttributes()));

    Element layers = XMLHelper.createNode(out, "layers", newNode);
    Iterator iter = map.getLayers().iterator();
    while (iter.hasNext())
    {
      layers.appendChild(writeLayerXML((Layer) iter.next()));
    }

    Element cells = XMLHelper.createNode(out, "cells", newNode);
    iter = map.getCells().iterator();
    while (iter.hasNext())
    {
      cells.appendChild(writeMapCellXML((MapCell) iter.next()));
    }
    return newNode;
  }

  /**
   * Write the given Layer in to the XML stream.
   * 
   * @param layer
   *          Layer to write.
   * @return Node containing the layer in XML format.
   */
  public Node writeLayerXML(Layer layer)
  {
    Node newNode = XMLHelper.createNode(out, "layer", "name", layer.getName(),
        null);
    newNode.appendChild(AttributeHelper
        .writeAttributes(out, layer.getAttributes()));

    return newNode;
  }

  /**
   * Write the given MapCell in to the XML stream.
   * 
   * @param cell
   *          MapCell to write.
   * @return Node containing the MapCell in XML format.
   */
  public Node writeMapCellXML(MapCell cell)
  {
    Element newNode = XMLHelper.createNode(out, "cell");
    newNode.setAttribute("row", Integer.toString(cell.getRow()));
    newNode.setAttribute("column", Integer.toString(cell.getColumn()));
    newNode.setAttribute("x", Double.toString(cell.getX()));
    newNode.setAttribute("y", Double.toString(cell.getY()));
    newNode.appendChild(AttributeHelper
        .writeAttributes(out, cell.getAttributes()));

    return newNode;
  }
}
