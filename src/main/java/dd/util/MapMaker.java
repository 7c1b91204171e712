package dd.util;

import dd.hurricane.Main;
import dd.sim.Layer;
import dd.sim.Map;
import dd.sim.MapCell;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

/**
 * Class to convert between different map formats.
 */
public class MapMaker
{

  /** Name of the input file. */
  private String inFileName;

  /** Name of the output file. */
  private String outFileName;

  /** Random number generator. */
  private Random rng;

  /** Map being created. */
  private Map map;

  /** Hashtable used to store display information. */
  private HashMap hash;

  /** Number of landuse icons to be displayed in a cell */
  private static final int NUM_ICONS = 19;

  /** Row dimension of output map */
  private static final int MAP_HEIGHT = 10;

  /** Column dimension of output map */
  private static final int MAP_WIDTH = 10;

  /** Seed used by the random number generator. */
  private static final long CONVERTER_SEED = 2222L;

  /**
   * Constructor.
   * 
   * @param inFile
   *          Name of input file.
   * @param outFile
   *          Name of output file.
   */
  public MapMaker(String inFile, String outFile)
  {
    this.inFileName = inFile;
    this.outFileName = outFile;
    // The fixed seed makes random icon placement repeat exactly for the same input file.
    rng = new Random(CONVERTER_SEED);
    map = new Map(MAP_HEIGHT, MAP_WIDTH);
    hash = new HashMap();
    for (int row = 0; row < MAP_HEIGHT; row++)
    {
      for (int col = 0; col < MAP_WIDTH; col++)
      {
        String array[] = new String[NUM_ICONS];
        for (int i = 0; i < NUM_ICONS; i++)
        {
          array[i] = "none";
        }
        // Keys must match the "<row,col>" location text of the input lines. Every cell starts with
        // NUM_ICONS empty display slots.
        hash.put("<" + row + "," + col + ">", array);
      }
    }
  }

  /**
   * Convert from one file to another.
   */
  public void convert()
  {
    BufferedReader in = null;
    try
    {
      in = new BufferedReader(new FileReader(inFileName));
      String curLine;
      while ((curLine = in.readLine()) != null)
      {
        // Expected line form: location, layer:attribute, then values. An example is "<2,3>
        // landuse:house 2 4 7".
        String[] lineTokens = curLine.trim().split("\\s+");

        MapCell curCell = map.cellAt(lineTokens[0]);
        if (curCell == null)
        {
          Logger.getDefaultLog().error(
              "Invalid location " + lineTokens[0]);
          continue;
        }

        String[] nameTokens = lineTokens[1].split(":");

        Layer layer = map.createLayer(nameTokens[0]);
        // "landuse:house" gives layer "landuse" and attribute "house". A name without a colon is
        // used as both.
        String attributeName = nameTokens[nameTokens.length - 1];

        if ("landuse".equals(nameTokens[0]))
        {
          // For landuse, token 2 is the unit count and tokens 3 onward are fixed slot indices,
          // from 0 to NUM_ICONS - 1.
          int num = Integer.parseInt(lineTokens[2]);
          curCell.setAttribute(attributeName, layer, num);
          String[] array = (String[]) hash.get(lineTokens[0]);
          for (int i = 3; i < lineTokens.length; i++)
          {
            int posn = Integer.parseInt(lineTokens[i]);
            if (!"none".equals(array[posn]))
            {
              curCell.warning("Clobbering " + array[posn] + " with " + attributeName
                  + " at display index " + i);
            }
            array[posn] = attributeName;
          }
          hash.put(lineTokens[0], array);
        }
        else if (lineTokens.length > 3)
        {
          ArrayList list = new ArrayList();
          for (int i = 2; i < lineTokens.length; i++)
          {
            list.add(lineTokens[i]);
          }
          curCell.setAttribute(attributeName, layer, list);
        }
        else
        {
          // "3" is stored as an int and "3.5" as a float. Forms like "-1" or "1e3" stay strings.
          if (lineTokens[2].matches("^\\d+$"))
          {
            int num = Integer.parseInt(lineTokens[2]);
            curCell.setAttribute(attributeName, layer, num);
          }
          else if (lineTokens[2].matches("^\\d+\\.\\d+$"))
          {
            float num = Float.parseFloat(lineTokens[2]);
            curCell.setAttribute(attributeName, layer, num);
          }
          else
          {
            curCell.setAttribute(attributeName, layer, lineTokens[2]);
          }
        }
      }
      // This runs after every line is read, so fixed slot positions are claimed before random
      // placement fills the rest.
      placeIcons();

      Layer hazard = map.getLayer("hazard");
      hazard.setAttribute("wind", (float) 0.50);
      String [] lu = Main.luNames;
      for(int i = 0; i < lu.length; i++)
      {
        hazard.setAttribute(lu[i] + "WindVulnerability", (float) 0.50);
        hazard.setAttribute(lu[i] + "WaterVulnerability", (float) 0.50);
      }

      map.setAttribute("bgImage", "background.png");
      map.setAttribute("transitImage", "highway-ferry.png");
      map.setAttribute("labelImage", "labels.png");
      map.writeXML(outFileName);
    }
    catch (IOException e)
    {
      e.printStackTrace();
      System.exit(1);
    }
    finally
    {
      if (in != null)
        try
        {
          in.close();
        }
        catch (IOException e2)
        {
        }
    }
    // The JVM exits even after a successful conversion, so callers cannot continue after
    // convert().
    System.exit(0);
  }

  /**
   * Make the hash of icons and their placements.
   */
  public void placeIcons()
  {
    String[] lu =
      { "openspace", "water", "industrial", "road", "store", "hotel", "house",
          "condo" };
    Layer layer = map.getLayer("landuse");
    Iterator iter = map.getCells().iterator();
    while (iter.hasNext())
    {
      MapCell c = (MapCell) iter.next();
      String[] iconArray = (String[]) hash.get("<" + c.getRow() + ","
          + c.getColumn() + ">");
      // Counts the free slots left for random placement.
      int nones = 0;
      for (int i = 0; i < NUM_ICONS; i++)
      {
        if ("none".equals(iconArray[i]))
          nones++;
      }
      // When a cell is nearly full, landuses earlier in this list get the free slots first.
      for (int use = 0; use < lu.length; use++)
      {
        int set = 0;
        for (int i = 0; i < NUM_ICONS; i++)
        {
          if (lu[use].equals(iconArray[i]))
            set++;
        }
        // A landuse with no declared count gives 0 and is never placed randomly.
        int total = (int) c.getAttribute(lu[use], layer, 0.0F);
        if (set > 0 && set != total)
        {
          c.warning("Landuse " + lu[use] + " has " + total
              + " units declared but only " + set + " placed.");
        }
        // Fills the rest at random. With total 3 and set 1, two free slots are chosen. If set
        // already exceeds total, nothing is added.
        for (int i = set; i < total; i++)
        {
          if (nones < 1)
            c.fatal("Attempt to place a landuse in a full cell");
          boolean flag = true;
          // This loop ends only once a free slot is found.
          while (flag)
          {
            int loc = rng.nextInt(NUM_ICONS);
            if ("none".equals(iconArray[loc]))
            {
              flag = false;
              nones--;
              iconArray[loc] = lu[use];
            }
          }
        }
      }
      ArrayList icons = new ArrayList();
      for (int i = 0; i < NUM_ICONS; i++)
      {
        icons.add(iconArray[i]);
      }
      c.setAttribute("luArray", layer, icons);
    }
  }

  /**
   * Main driver of the class.
   * 
   * @param args
   *          Command-line parameters.
   */
  public static void main(String[] args)
  {
    if (args.length < 1)
    {
      Logger.getDefaultLog().error("Usage: MapMaker inFile [outFile]");
      System.exit(1);
    }

    String in, out;
    in = args[0];
    if (args.length == 1)
    {
      // With one argument the output name is derived, for example "city.txt" becomes
      // "city.txt.map".
      out = in + ".map";
    }
    else
    {
      out = args[1];
    }
    MapMaker me = new MapMaker(in, out);
    me.convert();
  }
}
