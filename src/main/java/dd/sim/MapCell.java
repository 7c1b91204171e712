package dd.sim;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class MapCell extends SimObject {

	/** The map that this cell belongs to. */
	private Map map;

	/** The row that this cell occupies. */
	private int row;

	/** The column that this cell occupies. */
	private int column;

	/** The horizontal ("east") location of this cell. */
	private double x;

	/** The vertical ("north") location of this cell. */
	private double y;

	/** A cached set of neighbors. */
	private Collection cachedNeighbors;

	/**
	 * Create a MapCell associated with a given map at the given row and column.
	 * @param map
	 * @param row
	 * @param column
	 */
	public MapCell(Map map, int row, int column) {
		this.map = map;
		this.row = row;
		this.column = column;
	}
	
	public String getName() {
		return "<" + row + ", " + column + ">";
	}

	/**
	 * Get the row of the cell.
	 * @return the row property.
	 */
	public int getRow() {
		return row;
	}

	/**
	 * Set the row of the cell.
	 * @param row
	 * 		The row.
	 */
	public void setRow(int row) {
		this.row = row;
	}

	/**
	 * Get the column of the cell.
	 * @return the column property.
	 */
	public int getColumn() {
		return column;
	}

	/**
	 * Set the column of the cell.
	 * @param column
	 * 		The column.
	 */
	public void setColumn(int column) {
		this.column = column;
	}

	/**
	 * Return the horizontal location of this cell.
	 * @return the x property
	 */
	public double getX() {
		return x;
	}

	/**
	 * Set the horizontal location of this cell.
	 * @param x
	 * 		The horizontal position.
	 */
	public void setX(double x) {
		this.x = x;
	}

	/**
	 * Return the vertical location of this cell.
	 * @return the y property
	 */
	public double getY() {
		return y;
	}

	/**
	 * Set the vertical location of this cell.
	 * @param y
	 * 		The vertical location.
	 */
	public void setY(double y) {
		this.y = y;
	}

	/**
	 * Return the map that this cell belongs to.
	 * @return the map property
	 */
	public Map getMap() {
		return map;
	}

	/**
	 * Set the map that this cell belongs to.
	 * @param map
	 * 		The map.
	 */
	public void setMap(Map map) {
		this.map = map;
	}

	/**
	 * The cell immediately to the north of this one.
	 * @return the north cell.
	 */
	public MapCell north() {
		return map.northOf(this);
	}

	/**
	 * The cell immediately to the south of this one.
	 * @return the south cell.
	 */
	public MapCell south() {
		return map.southOf(this);
	}

	/**
	 * The cell immediately to the northeast of this one.
	 * @return the northeast cell.
	 */
	public MapCell northEast() {
		return map.northEastOf(this);
	}

	/**
	 * The cell immediately to the southeast of this one.
	 * @return the southeast cell.
	 */
	public MapCell southEast() {
		return map.southEastOf(this);
	}

	/**
	 * The cell immediately to the northwest of this one.
	 * @return the northwest cell.
	 */
	public MapCell northWest() {
		return map.northWestOf(this);
	}

	/**
	 * The cell immediately to the southwest of this one.
	 * @return the southwest cell.
	 */
	public MapCell southWest() {
		return map.southWestOf(this);
	}

	/**
	 * Return the neighboring Collection of cells of this cell
	 * @return the Collection of neighboring cells
	 */
	public Collection getNeighbors() {
		if (cachedNeighbors == null)
			cachedNeighbors = map.getNeighbors(this);
		return cachedNeighbors;
	}

	/**
	 * Return the distance between this cell and another MapCell.
	 * @param anotherCell
	 * @return the Euclidean (geometric) distance between this cell and another MapCell.
	 */
	public double eDistanceTo(MapCell anotherCell) {
		return map.eDistanceBetweenCells(this, anotherCell);
	}
	
	/**
	 * Return the distance between this cell and another MapCell.
	 * @param anotherCell
	 * @return the Cell distance between this cell and another MapCell.
	 */
	public double cDistanceTo(MapCell anotherCell) {
		return map.cDistanceBetweenCells(this, anotherCell);
	}

	/**
	 * Return the cells of the map within the given distance of this one.
	 * @param distance
	 * @return the cells reported by the map
	 */
	public Collection cellsWithin(int distance) {
		return map.cellsWithin(this, distance);
	}

	/**
	 * Add a data layer to this cell.
	 * @param layer
	 */
	public void addLayer(Layer layer) {
		if (attributes.get(layer) == null)
			attributes.put(layer, new HashMap());
	}

	/**
	 * Return a Collection of all data layers for this cell.
	 * @return the Collection of data layers.
	 */
	public Collection getLayers() {
		Collection c = new ArrayList(attributes.size());
		Iterator iter = attributes.keySet().iterator();
		while (iter.hasNext()) {
			Object o = iter.next();
			if (o instanceof Layer)
				c.add(o);
		}
		return c;
	}

	/**
	 * Return the hash map associated with a given data layer.
	 * @param layer
	 * 		The data layer.
	 * @return The associated hash map.
	 */
	public java.util.Map getLayerAttributes(Layer layer) {
		return (java.util.Map) attributes.get(layer);
	}

	/**
	 * Does this cell have any value stored for the attribute in the
	 * specified Layer?
	 * 
	 * @param attributeName The name of the attribute in the Layer.
	 * @param layer The Layer object.
	 */
	public boolean hasAttribute(String attributeName, Layer layer) {
		return (getObjectAttribute(attributeName, layer) != null);
	}

	/**
	 * Return the float value of an attribute in the specified Layer.
	 * 
	 * @param attributeName The name of the attribute in the Layer.
	 * @param layer The Layer object.
	 */
	public float getAttribute(String attributeName, Layer layer) {
		Float retVal = (Float) getObjectAttribute(attributeName, layer);
		if (retVal == null)
			throw new NoSuchElementException(attributeName);
		return retVal.floatValue();
	}

	/**
	 * Return a List of the attribute names in a Layer whose values fall
	 * within a range. Of course, this presumes that the layer values are float.
	 * @param layer The layer
	 * @param minValue The minimum value.
	 * @param maxValue The maximum value.
	 */
	public List attributesInRange(Layer layer, float minValue, float maxValue) {
		List list = new ArrayList();
		Iterator iter = getLayerAttributes(layer).keySet().iterator();
		while (iter.hasNext()) {
			String currentAttribute = (String) iter.next();
			float attrValue = getAttribute(currentAttribute, layer);
			if (attrValue >= minValue && attrValue <= maxValue)
				list.add(currentAttribute);
		}
		return list;
	}

	/**
	 * Return the value of an attribute in the specified Layer if it exists.
	 * 
	 * @param attributeName The name of the attribute in the Layer.
	 * @param layer The Layer object.
	 * @param defaultValue The value to return if the attribute does not exist.
	 */
	public float getAttribute(String attributeName, Layer layer, float defaultValue) {
		Float retVal = (Float) getObjectAttribute(attributeName, layer);
		if (retVal == null)
			return defaultValue;
		return retVal.floatValue();
	}

	/**
	 * Does this cell have nonzero float value attribute in the specified Layer?
	 * (e.g., housing density). 
	 * 
	 * @param attributeName The name of the attribute in the Layer.
	 * @param layer The Layer object.
	 */
	public boolean isSet(String attributeName, Layer layer) {
		return (getAttribute(attributeName, layer, 0) != 0);
	}

	/**
	 * Return any object attribute in the specified Layer.
	 * 
	 * @param attributeName The name of the attribute in the Layer.
	 * @param layer The Layer object.
	 */
	public Object getObjectAttribute(String attributeName, Layer layer) {
		java.util.Map attrValues = (java.util.Map) attributes.get(layer);
		if (attrValues == null)
			return null;
		return attrValues.get(attributeName);
	}

	/**
	 * Set a float numeric attribute in the specified Layer.
	 * 
	 * @param attributeName The name of the attribute in the Layer.
	 * @param layer The Layer object.
	 * @param value The floating point value.
	 */
	public void setAttribute(String attributeName, Layer layer, float value) {
		setAttribute(attributeName, layer, new Float(value));
	}
	
	/**
	 * Set an object into the Layer. The caller should be aware that if this value
	 * is modified in any way, the modification is  occuring on the actual
	 * stored object as well, which might not be wise.
	 * 
	 * @param attributeName The name of the attribute in the Layer.
	 * @param layer The Layer object.
	 * @param value The actual value for the attribute. Of course, this had better
	 * be an object.
	 */
	public void setAttribute(String attributeName, Layer layer, Object value) {
		java.util.Map attrValues = (java.util.Map) attributes.get(layer);
		if (attrValues != null) {
			Object old = attrValues.get(attributeName);
			attrValues.put(attributeName, value);
			firePropertyChange(attributeName, old, value);
		}
	}
	
	public String printName() {
		return toString();
	}
	
	public String toString() {
		return "<" + row + ", " + column + ">";
	}
}
