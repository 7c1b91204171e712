package dd.hurricane;

import dd.sim.GameRoot;
import dd.sim.Layer;
import dd.sim.Map;
import dd.sim.MapCell;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Random;

public class LanduseManager
{
  /** rebuild all destroyed spaces with previous contents */
  public static void rebuild(GameRoot root, String oldLayer)
  {
    Collection sites = root.getScenario().getMap().getCells();
    rebuild(root, oldLayer, sites);
  }

  /** rebuild specific set of spaces with previous contents */
  public static void rebuild(GameRoot root, String oldLayer, Collection sites)
  {
    Map map = root.getScenario().getMap();
    Iterator iter = sites.iterator();
    while (iter.hasNext())
    {
      MapCell cell = (MapCell) iter.next();
      @SuppressWarnings("unchecked")
      ArrayList<String> lu = (ArrayList<String>) map.getObjectAttribute("landuse", cell, "luArray");
      @SuppressWarnings("unchecked")
      ArrayList<String> oldLu = (ArrayList<String>) map.getObjectAttribute(oldLayer, cell, "luArray");
      for (int i = 0; i < lu.size(); i++)
      {
        if ("destroyed".equals(lu.get(i)))
        {
          lu.set(i, oldLu.get(i));
        }
      }
    }
  }

  /** probabilistically rebuild all spaces with previous contents */
  public static void rebuild(GameRoot root, Random rng, String oldLayer, double prob)
  {
    Collection sites = root.getScenario().getMap().getCells();
    Map map = root.getScenario().getMap();
    Iterator iter = sites.iterator();
    while (iter.hasNext())
    {
      MapCell cell = (MapCell) iter.next();
      @SuppressWarnings("unchecked")
      ArrayList<String> lu = (ArrayList<String>) map.getObjectAttribute("landuse", cell, "luArray");
      @SuppressWarnings("unchecked")
      ArrayList<String> oldLu = (ArrayList<String>) map.getObjectAttribute(oldLayer, cell, "luArray");
      for (int i = 0; i < lu.size(); i++)
      {
        if ("destroyed".equals(lu.get(i)) && (rng.nextFloat() < prob))
        {
          lu.set(i, oldLu.get(i));
        }
      }
    }
  }

  /** convert one fraction of one land use into another.
    * The same building may be converted multiple times; no errors are generated. */
  public static int convert(GameRoot root, Random rng, String luFrom, String luTo, double prob)
  {
    Collection sites = root.getScenario().getMap().getCells();
    return convert(root, rng, sites, luFrom, luTo, prob);
  }

  /** convert one fraction of one land use into another, for a subset of map sites */
  public static int convert(GameRoot root, Random rng, Collection sites, String luFrom, String luTo, double prob)
  {
    int count = 0;
    Map map = root.getScenario().getMap();
    Iterator iter = sites.iterator();
    while (iter.hasNext())
    {
      MapCell cell = (MapCell) iter.next();
      @SuppressWarnings("unchecked")
      ArrayList<String> lu = (ArrayList<String>) map.getObjectAttribute("landuse", cell, "luArray");
      for (int i = 0; i < lu.size(); i++)
      {
        if ((luFrom.equals(lu.get(i))) && (rng.nextFloat() < prob))
        {
          lu.set(i, luTo);
          count++;
        }
      }
    }
    return count;
  }

  /** return whether a cell is full of housing/commercial/industrial/mixed-use */
  public static boolean isFull(Map map, MapCell cell, String lu)
  {
    @SuppressWarnings("unchecked")
    ArrayList<String> luArray = (ArrayList<String>) map.getObjectAttribute("landuse", cell, "luArray");
    Layer layer = map.getLayer("landuse");
    boolean mixed = cell.isSet("mixedUse", layer);
    if (mixed)
    {
      // mixed use "fills up" any time all other floors are filled with what we're looking for.
      for (int i = 0; i < luArray.size(); i++)
      {
        if (!"mixed".equals(luArray.get(i)) && !lu.equals(luArray.get(i)))
        {
          return false;
        }
      }
      return true;
    }
    return !luArray.contains("none");
  }
}
