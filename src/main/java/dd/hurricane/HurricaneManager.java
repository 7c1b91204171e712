package dd.hurricane;

import dd.sim.GameRoot;
import dd.sim.Layer;
import dd.sim.Map;
import dd.sim.MapCell;
import dd.sim.SimObject;
import dd.ui.MapView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import javax.swing.JFrame;

/**
 * Applies one hurricane to the map, overwriting land use entries in place with "destroyed" and
 * counting the losses.
 */
public class HurricaneManager
{
  /** one view for the entire class */
  private static MapView view;

  /** handle to top-level data */
  private GameRoot root;

  /** all random numbers must be generated through this rng */
  private Random rng;

  /** text summary of damage */
  private String summary;

  private int total;
  
  /** enable redraw for debugging or demos */

  private boolean debug = false;

  public HurricaneManager(GameRoot root, Random rng)
  {
    this.root = root;
    this.rng = rng;
  }

  public GameRoot getRoot() { return root; }
  public Random getRng()  { return rng; }
  public String getSummary() { return summary; }
  public int getTotal() { return total; }

  public void debug(MapCell cell)
  {
    if (debug)
    {
      view.drawArrow(cell.getName());
      view.repaint();
      try { Thread.sleep(20); } catch (Exception e) { e.printStackTrace(); }
    }
  }

  /** main algorithm */
  public void go()
  {
    // set up a fake sim object to keep the count of
    // destroyed buildings during this one hurricane

    SimObject destroyed =
    new SimObject()
    {
    };

    Map map = root.getScenario().getMap();

    Layer haz = map.getLayer("hazard");
    // Wind exposure is one value for the whole map, with a default of 0.5. Water exposure is per
    // cell, with a default of 0.
    float windExposure = haz.getAttribute("wind", .5f);
    Layer lulayer = map.getLayer("landuse");

    Iterator iter = map.getCells().iterator();
    while (iter.hasNext())
    {
      MapCell cell = (MapCell) iter.next();
      float waterExposure = cell.getAttribute("water", haz, 0.0f);
      @SuppressWarnings("unchecked")
      ArrayList<String> luArray = (ArrayList<String>) cell.getObjectAttribute("luArray", lulayer);

      // iterate through all the envelopes in this cell and see if they should be destroyed
      
      for (int i = 0; i < luArray.size(); i++)
      {
        String lu = luArray.get(i);
        // The chance of loss is exposure times vulnerability. For example, wind 0.5 and
        // vulnerability 0.4 give a 20% chance. A missing vulnerability means the parcel is never
        // hit.
        float wind = windExposure * haz.getAttribute(lu + "WindVulnerability", 0.0f);
        float water = waterExposure * haz.getAttribute(lu + "WaterVulnerability", 0.0f);
        // Draws are skipped when a chance is 0, and the water draw happens only if wind missed.
        // Reordering these checks changes every later result for a given seed.
        if ((wind > 0 && rng.nextFloat() < wind) || (water > 0 && rng.nextFloat() < water))
        {
          // if either one hits, the parcel is wiped out
          luArray.set(i, "destroyed");
          destroyed.incrementAttribute(lu);
          // total is never reset, so it accumulates across calls to go(). summary is rebuilt on
          // each call.
          total++;
        }
      }
    }
    summary = "<ul>\n";
    // Only the first four land use names are listed. Other destroyed types still count toward
    // total.
    for (int i = 0; i < 4; i++)
    {
      String lu = Main.luNames[i];
      summary += "<li>" + (int) destroyed.getAttribute(lu, 0.0f) + " " + lu + "</li>\n";
    }
    summary += "</ul>\n";
  }

  public static void main(String[] args)
  {
    JFrame f = new JFrame("Destruction Debug");
    GameRoot root = new GameRoot();
    Map m = root.getScenario().getMap();
    // A fixed seed makes the destruction the same on every run.
    long seed = 2222; // for debugging
    Random rng = new Random(seed);
    HurricaneHex.debug = true;
    view = new MapView(m, HurricaneHex.class);
    f.getContentPane().add(view);
    f.pack();
    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    f.setVisible(true);
    HurricaneManager hm = new HurricaneManager(root, rng);
    hm.go();
    view.repaint();
  }
}
