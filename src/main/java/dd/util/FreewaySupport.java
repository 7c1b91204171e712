package dd.util;

import dd.sim.Layer;
import dd.sim.Map;
import dd.sim.MapCell;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Scoring and map loading for the freeway game. Roads are stored per player on a "roads" layer,
 * and terrain features on a "features" layer.
 */
public class FreewaySupport {

  // These numbers represent the weighted importance the player has for each trait
  // The order of traits: residential, business, hills, historic, dig
  public static final int[][] scoreTable = {
    {5, 3, 1, 1, 1}, // REPRESENTATIVE
    {1, 1, 1, 3, 5}, // ARCHAEOLOGIST
    {1, 3, 5, 1, 1}, // TAXPAYER
    {7, 1, 1, 1, 1}, // RESIDENT
    {1, 7, 1, 1, 1}, // MERCHANT
    {1, 1, 7, 1, 1}  // ENGINEER
    // Residential, Business, Hills, Historic, Dig
  };

  // This HashMap lets us index into the score table via player type
  public static HashMap playerLookup = new HashMap ();
  static {
    // Keys must match the player strings passed to scoreForPlayer exactly. The engineer row is
    // keyed "City Engineer".
    playerLookup.put("Representative", scoreTable[0]);
    playerLookup.put("Archaeologist", scoreTable[1]);
    playerLookup.put("Taxpayer", scoreTable[2]);
    playerLookup.put("Resident", scoreTable[3]);
    playerLookup.put("Merchant", scoreTable[4]);
    playerLookup.put("City Engineer", scoreTable[5]);
  }

  /**
   * The player must be one of the six keys; any other name gives a null row, and indexing it
   * throws NullPointerException. For example, a Resident on a cell with residential 2 and nothing
   * else scores 7 * 2 = 14.
   */
  public static float scoreForPlayer (String player, float res, float bus, float hills, float historic, float dig) { 
    // Lookup the score values for the given player type
    int[] scoreLine = (int[])playerLookup.get(player);  

    // Take the dot product between score and current value to determine the player's score
    return scoreLine[0] * res + scoreLine[1] * bus + scoreLine[2] * hills 
            + scoreLine[3] * historic + scoreLine[4] * dig;
    
  }
  
  public static float scoreForPlayer (String player, MapCell cell, Layer featuresLayer) { 
    // Missing feature values count as 0.
    float res = cell.getAttribute("residential", featuresLayer, 0.0f);
    float bus = cell.getAttribute("business", featuresLayer, 0.0f);
    float hills = cell.getAttribute("hills", featuresLayer, 0.0f);
    float historic = cell.getAttribute("historic", featuresLayer, 0.0f);
    float dig = cell.getAttribute("dig", featuresLayer, 0.0f);

    return scoreForPlayer(player, res, bus, hills, historic, dig);
    
  }
  
  /**
   * Each cell with this player's road adds its weighted score, truncated to int, plus a flat 5.
   * The Resident cell above would add 19.
   */
  public static int scoreForPlayer (String player, Map map) {
    
    Layer featuresLayer = map.getLayer("features");
    
    Iterator iter = map.getCells().iterator();
    MapCell curCell;
    // The running score of the player, which we will eventually return
    int scoreSoFar = 0;
    while(iter.hasNext()) {
      curCell = (MapCell)iter.next();

      // Only cells where this player has a road count towards the score
      if (hasRoad(curCell, player))
        // Note the score at hand is graded on a per-cell basis
        scoreSoFar += (int)scoreForPlayer(player, curCell, featuresLayer) + 5;

    }
    
    return scoreSoFar;
    
  }
  
  /**
   * See if the cell has a road, and get the owner
   * returns null if no road, or if no owner
   * @param c The cell to check for a road
   * @return the owner of the road, or null if no road was found
   */
  public static String hasRoad (MapCell c) {
    boolean found = false;
    String retval = null;
    
    if (c == null)
      return null;

    Layer roads = c.getMap().createLayer("roads");
    java.util.Map attrs = c.getLayerAttributes(roads);
    Iterator i = attrs.keySet().iterator();
    Object o;

    // Returns the first roads-layer attribute whose value is exactly 1.0. With several such
    // owners, which one comes back depends on the attribute map's iteration order.
    while (i.hasNext()) {
      retval = (String)i.next();
      o = attrs.get(retval);
      if (o instanceof Number && ((Number)o).floatValue() == 1.0f) {
        found = true;
        break;
      }
    }
    if (!found)
      retval = null;
    
    return retval;
    
  }
  
  public static boolean hasRoad (MapCell c, String player) {
    if (c == null)
      return false;

    Layer roads = c.getMap().createLayer("roads");

    // Any nonzero value counts as a road here, whereas the one-argument hasRoad and allRoads
    // accept only exactly 1.0.
    return c.getAttribute(player, roads, 0.0f) != 0.0f;
    
  }
  
  public static List allRoads (MapCell c) {
    if (c == null)
      return new ArrayList ();

    Layer roads = c.getMap().createLayer("roads");

    return c.attributesInRange(roads, 1.0f, 1.0f);

  }

  /**
   * File format: the first line holds the row count, the second the column count, then one line
   * per cell reading "row column business residential historic hills dig", whitespace-separated,
   * with 1-based positions. Business comes before residential here, unlike the score table.
   */
  static public Map readMap (String filename) throws IOException {
    String curLine;
    StringTokenizer st;
    
    // Cell indices read from file
    int row, column, business, residential, historic, hills, dig;

    // This is the map that we'll return at the end
    Map map;

    // The layer that we're putting the map info into
    Layer featuresLayer;

    // The current cell that we're working with
    MapCell curCell;

    // Open the file
    BufferedReader in = new BufferedReader(new FileReader(filename));
    try {
    
    // Read in the line giving us the rows
    curLine = in.readLine();

    // Parse the row count
    row = Integer.parseInt(curLine);
    
    // Read in and parse the column count
    curLine = in.readLine();
    column = Integer.parseInt(curLine);
    
    // We now know how many columns and rows are in the map, so let's create it
    map = new Map (row, column);
    featuresLayer = map.createLayer("features");

    // Every remaining line must hold all seven integers. A blank or short line throws
    // NoSuchElementException, and a bad number throws NumberFormatException.
    while ((curLine = in.readLine()) != null) {
      st = new StringTokenizer(curLine);
      
      // Read in the cell to be set
      row = Integer.parseInt(st.nextToken()) - 1;
      // Positions are shifted to 0-based for cellAt, so file row 1, column 1 is cell (0, 0).
      column = Integer.parseInt(st.nextToken()) - 1;
      business = Integer.parseInt(st.nextToken());
      residential = Integer.parseInt(st.nextToken());
      historic = Integer.parseInt(st.nextToken());
      hills = Integer.parseInt(st.nextToken());
      dig = Integer.parseInt(st.nextToken());

      // Grab the cell
      curCell = map.cellAt(row, column);

      // Set the values for it
      curCell.setAttribute("residential", featuresLayer, residential);
      curCell.setAttribute("business", featuresLayer, business);
      curCell.setAttribute("hills", featuresLayer, hills);
      curCell.setAttribute("historic", featuresLayer, historic);
      curCell.setAttribute("dig", featuresLayer, dig);
    }
    
    return map;
    } finally {
      // Closes the reader even when parsing throws.
      in.close();
    }
  }
  
}
