package dd.sim;

import dd.hurricane.Main;
import dd.util.HexCoordinate;
import dd.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * A class for representing cellular spatial data models. Cell sizes are taken
 * implicitly to be the same. The map's geometry consists of a technical row
 * column description, with row 0 at the top. The map can
 * also be treated geometrically. Assume an origin (0,0) at the bottom-left.
 * Then
 * 
 * <p>
 * y = root3 * ((mapHeight - row) - (column&1)/2) and
 * <p>
 * x = (3/2) * column
 * <p>
 * The map has layers indexed by string attribute names.
 */



public class Map extends SimObject {
	/** The objects in this Map (MapCells) arranged by topology */
	private MapCell[][] cells;

	/** The objects in this Map (MapCells) as a flat list */
	private Collection cachedList;
	
	/** Data layers indexed by name. */
	private HashMap layers;

	/** The width (columns) of the map. */
	private int mapWidth;

	/** The height (rows) of the map. */
	private int mapHeight;
	
	/** Constants describing distance types */
	public final static String EUCLIDEAN = "euclidean";
	public final static String CELL = "cell";
	
	
	/**
	 * Make an empty simulation Map.
	 */
	public Map() {
		// makeMap takes rows first, so this gives 20 rows by 5 columns.
		makeMap(20, 5);
		makeLayers();
	}

	/**
	 * Make an empty simulation Map with the given number of rows and columns.
	 * 
	 * @param rows
	 *            The height of the map (in rows)
	 * @param columns
	 *            The width of the map (in columns)
	 */
	public Map(int rows, int columns) {
		makeMap(rows, columns);
		makeLayers();
	}
	
	/**
	 * returns the map width (columns)
	 */
	public int getMapWidth() {
		return mapWidth;
	}
	
	/**
	 * returns the map height (rows)
	 */	
	public int getMapHeight() {
		return mapHeight;
	}
	
	/**
	 * Make the landscape map with empty MapCells.
	 */
	private void makeMap(int rows, int columns) {
		mapWidth = columns;
		mapHeight = rows;
		// Indexed as [row][column], with row 0 at the top.
		cells = new MapCell[rows][columns];
		double weeSqrt3 = Math.sqrt(3.0);
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				cells[i][j] = new MapCell(this, i, j);
				cells[i][j].setX(1.5 * j);
				// Odd columns sit half a cell lower. With 20 rows, cell (0,0) is at x=0,
				// y=20*sqrt(3)=34.64, and cell (0,1) is at x=1.5, y=34.64-0.866=33.77. The bottom
				// row, 19, gives y=sqrt(3), not 0.
				cells[i][j].setY(weeSqrt3 * (rows - i) - weeSqrt3
						* (j & 1) / 2.0);
			}
		}
		makeCache();
	}
	
	/**
	 * make the cached list of cells
	 */
	public void makeCache() {
		// The list is built row-major from the cells present now. setCellAt does not rebuild it,
		// so call this method after replacing cells or getCells will return the old objects.
		cachedList = new ArrayList(mapWidth * mapHeight);
		for(int i=0; i<mapHeight; i++) {
			for(int j=0; j<mapWidth; j++) {
				cachedList.add(cells[i][j]);
			}
		}
	}

	/**
	 * Make the empty data layers.
	 */
	private void makeLayers() {
		layers = new HashMap();
	}
	
	public Layer createLayer(String layerName) {
		// If the name is already taken, the existing layer is returned and nothing is replaced.
		if(getLayer(layerName) != null) {
			return getLayer(layerName);
		}
		Layer l = new Layer(layerName);
		addLayer(l);
		return l;
	}
	
	public void copyLayer(String sourceLayerName, String targetLayerName) {
		// Both layers are created if absent, so an unknown source name copies nothing but still
		// adds two empty layers.
		Layer source = createLayer(sourceLayerName),
			target = 
			createLayer(targetLayerName);
		Iterator attributes = source.getAttributes().keySet().iterator();

		while(attributes.hasNext()) {
			String key = (String)attributes.next();
			target.setAttribute(key, StringUtils.duplicate(
					source.getObjectAttribute(key)));
		}

		// Only keys present in the source are written. Keys that exist only in the target are left
		// in place.
		for(int i=0;i<mapHeight;i++) {
			for(int j=0;j<mapWidth;j++) {
				attributes = cells[i][j].getLayerAttributes(source).keySet().iterator();
				while(attributes.hasNext()) {
					String key = (String)attributes.next();
					cells[i][j].setAttribute(key, target,
							StringUtils.duplicate(
									cells[i][j].getObjectAttribute(key, source)));
				}
			}
		}
	}
	
	/**
	 * Add a data layer to the Map.
	 * 
	 * @param layer
	 *            The Layer to add to the Map.
	 */
	public void addLayer(Layer layer) {
		// A layer with the same name replaces the earlier entry in the index. The layer receives
		// this Map's own cells array, not a copy.
		layers.put(layer.getName(), layer);
		layer.setCells(cells);
		for (int i = 0; i < mapHeight; i++) {
			for (int j = 0; j < mapWidth; j++) {
				cells[i][j].addLayer(layer);
			}
		}
	}

	/**
	 * Return the Collection of of cells in the map.
	 * @return The Collection of cells in the map.
	 */
	public Collection getCells() {
		return cachedList;
	}

	/**
	 * Return the Collection of of layers in the map.
	 * @return The Collection of layers in the map.
	 */
	public Collection getLayers() {
		return layers.values();
	}

	/**
	 * Return the cell at the specified row and column MapCell.
	 * @param row The row of the requested cell.
	 * @param column The column of the requested cell.
	 * @return The requested cell, or null if it is outside the map.
	 */
	public MapCell cellAt(int row, int column) {
		if ((row >= 0) && (column >= 0) && (row < mapHeight)
				&& (column < mapWidth))
			return cells[row][column];
		return null;
	}
	
	public MapCell cellAt(String cellName) {

		// The delimiters are '<', ',', ' ' and '>', so "<3, 4>" gives row 3, column 4. A
		// non-numeric token throws NumberFormatException, and fewer than two tokens throws
		// NoSuchElementException.
		StringTokenizer st = new StringTokenizer(cellName,"<, >");

		int row = Integer.parseInt(st.nextToken());
		int col = Integer.parseInt(st.nextToken());
		return cellAt(row, col);
	}
	
	public ArrayList getCells(String[] sites) {
		ArrayList list = new ArrayList();
		for(int i=0; i<sites.length; i++) {
			// Off-map names add null, so the result keeps the length and order of sites.
			list.add(cellAt(sites[i]));
		}
		return list;
	}

	/**
	 * Set the cell at the specified row and column MapCell.
	 * @param row The row of the new cell.
	 * @param column The column of the new cell.
	 * @param cell The new cell.
	 */
	public void setCellAt(int row, int column, MapCell cell) {
		// Out-of-range indices throw. The cached list is not updated; call makeCache afterwards.
		cells[row][column] = cell;
	}

	/**
	 * Return the cell immediately north of the specified MapCell.
	 * @param cell The origin cell.
	 * @return The requested cell.
	 */
	public MapCell northOf(MapCell cell) {
		return cellAt(cell.getRow() - 1, cell.getColumn());
	}

	/**
	 * Return the cell immediately south of the specified MapCell.
	 * @param cell The origin cell.
	 * @return The requested cell.
	 */
	public MapCell southOf(MapCell cell) {
		return cellAt(cell.getRow() + 1, cell.getColumn());
	}

	/**
	 * Return the cell immediately northeast of the specified MapCell.
	 * @param cell The origin cell.
	 * @return The requested cell.
	 */
	public MapCell northEastOf(MapCell cell) {
		// Odd columns are shifted half a cell down, so an even column's northeast neighbor is one
		// row up. (5,2) gives (4,3), and (5,3) gives (5,4).
		if ((cell.getColumn() & 1) == 0)
			return cellAt(cell.getRow() - 1, cell.getColumn() + 1);
		else
			return cellAt(cell.getRow(), cell.getColumn() + 1);
	}

	/**
	 * Return the cell immediately northwest of the specified MapCell.
	 * @param cell The origin cell.
	 * @return The requested cell.
	 */
	public MapCell northWestOf(MapCell cell) {
		if ((cell.getColumn() & 1) == 0)
			return cellAt(cell.getRow() - 1, cell.getColumn() - 1);
		else
			return cellAt(cell.getRow(), cell.getColumn() - 1);
	}

	/**
	 * Return the cell immediately southeast of the specified MapCell.
	 * @param cell The origin cell.
	 * @return The requested cell.
	 */
	public MapCell southEastOf(MapCell cell) {
		// This mirrors the north side: an even column's southeast neighbor is in the same row.
		// (5,2) gives (5,3), and (5,3) gives (6,4).
		if ((cell.getColumn() & 1) == 0)
			return cellAt(cell.getRow(), cell.getColumn() + 1);
		else
			return cellAt(cell.getRow() + 1, cell.getColumn() + 1);
	}

	/**
	 * Return the cell immediately southwest of the specified MapCell.
	 * @param cell The origin cell.
	 * @return The requested cell.
	 */
	public MapCell southWestOf(MapCell cell) {
		if ((cell.getColumn() & 1) == 0)
			return cellAt(cell.getRow(), cell.getColumn() - 1);
		else
			return cellAt(cell.getRow() + 1, cell.getColumn() - 1);
	}

	/**
	 * Return the collection of cells immediately adjacent (up to 6) the parameterized map cell.
	 * @param cell The origin cell.
	 * @return The Collection of the requested cells.
	 */
	public Collection getNeighbors(MapCell cell) {
		// Neighbors are added in the order N, S, NE, NW, SE, SW. Off-map neighbors are left out,
		// so edge and corner cells get fewer than 6.
		ArrayList l = new ArrayList(6);
		if (northOf(cell) != null)
			l.add(northOf(cell));
		if (southOf(cell) != null)
			l.add(southOf(cell));
		if (northEastOf(cell) != null)
			l.add(northEastOf(cell));
		if (northWestOf(cell) != null)
			l.add(northWestOf(cell));
		if (southEastOf(cell) != null)
			l.add(southEastOf(cell));
		if (southWestOf(cell) != null)
			l.add(southWestOf(cell));
		return l;
	}

	// Distances betwen pairs of cells.
	/**
	 * Return the distance between two cells.
	 * @param cell1 One MapCell.
	 * @param cell2 The other MapCell.
	 * @return The Euclidean distance the two cells.
	 */
	public double eDistanceBetweenCells(MapCell cell1, MapCell cell2) {
		double dx = cell1.getX() - cell2.getX();
		double dy = cell1.getY() - cell2.getY();
		return Math.sqrt(dx * dx + dy * dy);
	}
	
	/**
	 * Return the distance between two cells.
	 * @param cell1 One MapCell.
	 * @param cell2 The other MapCell.
	 * @return The distance in cell steps between the two cells.
	 */
	public int cDistanceBetweenCells(MapCell cell1, MapCell cell2) {
		HexCoordinate c1 = new HexCoordinate(cell1),
			c2 = new HexCoordinate(cell2);	    
		return HexCoordinate.distance(c1,c2);
	}
	
	public double distanceBetweenCells(MapCell cell1, MapCell cell2, String type) {
		// The type is matched with equals, so an equal string works as well as the constant. An
		// unknown type returns 0.0, and a null type throws NullPointerException.
		if(type.equals(EUCLIDEAN)) {
			return eDistanceBetweenCells(cell1, cell2);
		}
		if(type.equals(CELL)) {
			return cDistanceBetweenCells(cell1, cell2);
		}
		
		return 0.0;
	}

	/**
	 * Intended to return the cells within a distance of a reference cell;
	 * currently always returns an empty Collection.
	 * @param cell The reference cell.
	 * @param distance The distance.
	 * @return an empty Collection.
	 */
	public Collection cellsWithin(MapCell cell, int distance) {
		return new ArrayList();
	}

	/**
	 * Return the given Layer.
	 * @param layerName The name of the Layer.
	 * @return The given Layer.
	 */
	public Layer getLayer(String layerName) {
		return (Layer) layers.get(layerName);
	}

	/**
	 * Return the value of an attribute at the parameterized map cell.
	 * Behavior is undefined if the attribute value is not numeric.
 	 * @param layerName The name of the layer.
 	 * @param cell The map cell.
 	 * @param attributeName The name of the attribute.
	 * @return the value of the attribute at the parameterized map cell.
	 */
	public float getAttribute(String layerName, MapCell cell, String attributeName) {
	    return cell.getAttribute(attributeName, getLayer(layerName));
	}
	
	public float getAttribute(String layerName, MapCell cell, String attributeName,
		float defaultValue) {
		return cell.getAttribute(attributeName, getLayer(layerName), defaultValue);
	}
	
	public Object getObjectAttribute(String layerName, MapCell cell, String attributeName) {
	    return cell.getObjectAttribute(attributeName, getLayer(layerName));
	}
	
	public void setAttribute(String layerName, MapCell cell, String attributeName,
		float value) {
		
	 	cell.setAttribute(attributeName, getLayer(layerName), value);
	}

	// Land Use functions assume that the layer is called "landuse" and
	//		that the landuse array uses the names specified in Main
	
	
	/**
	 * Count the named landuse entries over all cells of the map.
	 * @param landuse The landuse name, or "all".
	 * @param layer The landuse layer.
	 * @return the number of matching landuse entries
	 */
	public int luCount(String landuse, Layer layer) {
		return luCount(landuse, getCells(), layer);
	}
	
	/**
	 * Count the named landuse entries over the cells of a given Collection.
	 * @param landuse The landuse name, or "all".
	 * @param c The Collection of MapCells.
	 * @param layer The landuse layer.
	 * @return the number of matching landuse entries
	 */
	public int luCount(String landuse, Collection c, Layer layer) {
		int result = 0;
		Iterator iter = c.iterator();
		while(iter.hasNext()) {
			result += luCount(landuse, (MapCell)iter.next(), layer);
		}
		
		return result;
	}
	
	/**
	 * Count the named landuse entries in a cell's landuse array.
	 * @param landuse The landuse name, or "all".
	 * @param cell The map cell.
	 * @param layer The landuse layer.
	 * @return the number of matching landuse entries in the cell
	 */
	public int luCount(String landuse, MapCell cell, Layer layer) {	
		int result = 0;
		
		// "all" sums only the names in Main.luNames; entries under any other name are not counted.
		if("all".equals(landuse)) {
			String[] lu = Main.luNames;
			for(int i=0; i<lu.length; i++) {
				result += luCount(lu[i], cell, layer);
			}
		} else {
		
			// This requires the cell's "luArray" for this layer to be an ArrayList of Strings.
			// Each duplicate counts: ["res","res"] gives 2 for "res".
			ArrayList a = (ArrayList)cell.getObjectAttribute("luArray", layer);
			for(int i=0; i<a.size(); i++) {
				String use = (String)a.get(i);
				if(landuse.equals(use)) {
					result++;
				}
			}
		}
		
		return result;
	}
	
	public int luCount(String landuse) {
		return luCount(landuse, getLayer("landuse"));
	}
	
	/**
	 * Count the named landuse entries over the cells of a given Collection,
	 * using the "landuse" layer.
	 * @param landuse The landuse name, or "all".
	 * @param c The Collection of MapCells.
	 * @return int the number of matching landuse entries
	 */
	public int luCount(String landuse, Collection c) {
		return luCount(landuse, c, getLayer("landuse"));
	}

	/**
	 * Count the named landuse entries in a cell, using the "landuse" layer.
	 * @param landuse The landuse name, or "all".
	 * @param cell The map cell.
	 * @return the number of matching landuse entries in the cell
	 */
	public int luCount(String landuse, MapCell cell) {	
		return luCount(landuse, cell, getLayer("landuse"));
	}
	
	
	public static void main(String args[]) {
	    // Round trip: reads dlug.xml and writes the result to m.xml.
	    Map mm = (Map)SimObject.readFromXML("dlug.xml");
	    mm.writeXML("m.xml");
	}
}
