package dd.sim;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Data layers describe the real properties of the mapped space. Layers are
 * represented at each point of their map as hashes containing attribute names
 * and numeric values.
 */



public class Layer extends SimObject {
	/** The cells that this layer maps over. */
	private MapCell[][] cells;

	private String name;
	
	/** Make an unnamed layer. */
	public Layer() {
		name = "UNNAMED LAYER";
	}
	
	/**
	 * Make an empty layer.
	 * @param layerName The name of the layer
	 */
	public Layer(String layerName) {
		name = layerName;
	}
	
	/**
	 * Get the name of the layer.
	 * @return the name of the layer
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Set the cells over which this layer maps.
	 * @param mapCells A 2-D array of MapCells
	 */
	protected void setCells(MapCell[][] mapCells) {
		// The array is kept by reference, not copied, so a cell later replaced through
		// Map.setCellAt is also seen here.
		cells = mapCells;
	}
	
	/**
	 * Return the value of an attribute at the parameterized map cell.
	 * Behavior is undefined if the attribute value is not numeric.
 	 * @param attributeName The name of the attribute
	 * @param cell The MapCell
	 * @return the value of the attribute at the parameterized map cell.
	 */
	public float getAttribute(String attributeName, MapCell cell) {
		return cell.getAttribute(attributeName, this);
	}
	
	/**
	 * Return the object associated with an attribute at the parameterized map cell.
	 * Behavior is is safe on all object types.
 	 * @param attributeName The name of the attribute
	 * @param cell The MapCell
	 * @return the object associated with an attribute at the parameterized map cell.
	 */
	public Object getObjectAttribute(String attributeName, MapCell cell) {
		return cell.getObjectAttribute(attributeName, this);
	}
	
	/**
	 * Return the map cell with the lowest value in a named attribute.
	 * Behavior is undefined if the attribute is non-numeric.
 	 * @param attributeName The name of the attribute
	 * @return the map cell with the lowest value in a named attribute.
	 */
	public MapCell cellWithMinValue(String attributeName) {
		MapCell targetCell = cells[0][0];
		float minSoFar = targetCell.getAttribute(
					attributeName, this);
		
		// The scan is row-major, and only a strictly smaller value replaces the current pick, so
		// on ties the cell with the lowest row, then lowest column, wins. Null cells are skipped.
		for(int i=0;i<cells.length;i++) {
			for(int j=0;j<cells[i].length;j++) {
				if (cells[i][j] == null)
					continue;
				float val = cells[i][j].getAttribute(
					attributeName, this);
			
				if (val < minSoFar) {
					minSoFar = val;
					targetCell = cells[i][j];
				}	
			}
		}
		
		return targetCell;
	}
	
	/**
	 * Return the map cell with the highest value in a named attribute.
	 * Behavior is undefined if the attribute is non-numeric.
 	 * @param attributeName The name of the attribute
	 * @return the map cell with the highest value in a named attribute.
	 */
	public MapCell cellWithMaxValue(String attributeName) {
		MapCell targetCell = cells[0][0];
		float maxSoFar = targetCell.getAttribute(
					attributeName, this);
		
		// Row-major, like the minimum scan, so on ties the earliest cell found is kept.
		for(int i=0;i<cells.length;i++) {
			for(int j=0;j<cells[i].length;j++) {
				if (cells[i][j] == null)
					continue;
				
				float val = cells[i][j].getAttribute(
					attributeName, this);
			
				if (val > maxSoFar) {
					maxSoFar = val;
					targetCell = cells[i][j];
				}	
			}
		}
		
		return targetCell;
	}
	
	/**
	 * Return the map cell with the lowest value in a collection. 
	 * Behavior is undefined if the attribute is non-numeric.
	 * Returns null if the collection is empty. May
	 * cast incorrectly if there are objects in the outer
	 * collection that are not MapCells.
 	 * @param attributeName The name of the attribute
	 * @return the map cell with the lowest value in a collection.
	 */
	public MapCell cellWithMinValue(String attributeName, Collection cells) {
		Iterator cellIter = cells.iterator();
		if (!cellIter.hasNext())
			return null;
		
		MapCell targetCell = (MapCell)cellIter.next();
		float minSoFar = targetCell.getAttribute(
					attributeName, this);
		
		// Only a strictly smaller value replaces the pick, so on ties the earliest cell in
		// iteration order is kept.
		while(cellIter.hasNext()) {
			MapCell current = (MapCell)cellIter.next();
			float val = current.getAttribute(
					attributeName, this, -99.99F);
			
			// skip the "no attribute" marker value
			if(val == -99.99F)
				continue;
			
			if (val < minSoFar) {
				minSoFar = val;
				targetCell = current;
			}	
		}
		
		return targetCell;
	}
	
	/**
	 * Return the map cell with the highest value in a collection. 
	 * Behavior is undefined if the attribute is non-numeric.
	 * Returns null if the collection is empty. May
	 * cast incorrectly if there are objects in the outer
	 * collection that are not MapCells.
 	 * @param attributeName The name of the attribute
	 * @return the map cell with the highest value in a collection.
	 */
	public MapCell cellWithMaxValue(String attributeName, Collection cells) {
		Iterator cellIter = cells.iterator();
		if (!cellIter.hasNext())
			return null;
		
		MapCell targetCell = (MapCell)cellIter.next();
		float maxSoFar = targetCell.getAttribute(
					attributeName, this);
		
		while(cellIter.hasNext()) {
			MapCell current = (MapCell)cellIter.next();
			float val = current.getAttribute(
					attributeName, this, -99.99F);
			
			// skip the "no attribute" marker value
			if(val == -99.99F)
				continue;
			
			if (val > maxSoFar) {
				maxSoFar = val;
				targetCell = current;
			}	
		}
		
		return targetCell;
	}
	
	/**
	 * Get a list of all the cells with a numeric attribute
	 * whose value lies inclusively between two numbers
	 */
	public Collection cellsWithValuesInRange(String attributeName, 
		float minValue, float maxValue) {
		// Bounds are inclusive, and a minValue above maxValue yields an empty list. A stored value
		// of exactly -99.99 cannot be told apart from the marker and is skipped as well.
		ArrayList list = new ArrayList();
		
		for(int i=0; i<cells.length; i++) {
			for(int j=0; j<cells[i].length; j++) {
				float val = cells[i][j].getAttribute(attributeName, 
						this, -99.99F);
				// cells without the attribute get the marker value and are skipped
				if (val == -99.99F)
					continue;
				if (val >= minValue && val <= maxValue) {
					list.add(cells[i][j]);
				}
			}
		}
		return list;				
	}
	
	/**
	 * return the cell with a numeric attribute value matching the parameter
	 */
	public MapCell cellWithValue(String attributeName,
		int value) {
		for(int i=0; i<cells.length; i++) {
			for(int j=0; j<cells[i].length; j++) {
				// The default is value+1, so a cell without the attribute never matches: for value
				// 3 the default is 4.0. The int cast truncates toward zero, so 3.9 matches 3 and
				// -0.5 matches 0. The first match in row-major order is returned, or null if there
				// is none.
				if (value ==
					(int)cells[i][j].getAttribute(
						attributeName, this, value+1))
					return cells[i][j];
			}
		}
		return null;
	}
}
