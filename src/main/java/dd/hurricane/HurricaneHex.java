package dd.hurricane;

import dd.sim.Layer;
import dd.sim.MapCell;
import dd.ui.GameSupport;
import dd.ui.HexView;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.NoSuchElementException;

import javax.swing.ImageIcon;

public class HurricaneHex extends HexView
{
  /** the x and y coordinates for each land use icon */
  public static final int[] ix = {18, 32, 46, 11, 25, 39, 53, 4, 18, 32, 46, 60, 11, 25, 39, 53, 18, 32, 46};
  public static final int[] iy = {3, 3, 3, 15, 15, 15, 15, 27, 27, 27, 27, 27, 39, 39, 39, 39, 51, 51, 51};

  /** should we load the static icons? */
  public static boolean needToLoadIcons = true;

  /** rendering info */
  public static HashMap luIcons; // gets initialized in ctor

  /** the individual icons we will draw */
  public ImageIcon[] iconArray;

  /** filter options */
  public static boolean[] showLU = { true, true, true, true };
  public static boolean showOpen, showFactory;

  public static boolean debug;

  static
  {
    // This runs after the field initializers, so these values win. fillHexes is inherited from
    // HexView and is set once for every view.
    fillHexes = false;
    showLU = new boolean[] { true, true, true, true };
    showOpen = true;
    showFactory = true;
    debug = false;
  }

  public HurricaneHex()
  {
    // The icon map is static and filled only by the first constructed hex. debug must be set
    // before that, or the none, road and water icons are never loaded.
    if (needToLoadIcons)
    {
      luIcons = new HashMap();
      for (int i = 0; i < Main.luNames.length; i++)
      {
        String s = Main.luNames[i];
        luIcons.put(s, GameSupport.getImage(s + ".png"));
      }
      luIcons.put("industrial", GameSupport.getImage("industrial.png"));
      luIcons.put("mixed", GameSupport.getImage("mixed.png"));
      luIcons.put("destroyed", GameSupport.getImage("destroyed.png"));
      luIcons.put("openspace", GameSupport.getImage("open-icon.png"));

      if (debug)
      {
        luIcons.put("none", GameSupport.getImage("dot.png"));
        luIcons.put("road", GameSupport.getImage("road.png"));
        luIcons.put("water", GameSupport.getImage("water.png"));
      }
      needToLoadIcons = false;
    }
    iconArray = new ImageIcon[19];
  }

  /** the dimensions of the cell in pixels */
  public int defaultCellWidth() { return 54; }
  public int defaultCellHeight() { return 63; }

  public void setCell(MapCell c)
  {
    super.setCell(c);
    setMyColor(getHazardColor());
  }

  /** hazard layer drawn as translucent hexes; null if the cell has no water hazard */
  public Color getHazardColor()
  {
    try
    {
      float hazard = myCell.getAttribute("water", myCell.getMap().getLayer("hazard"));
      // Green falls linearly from 255 to 0 as hazard rises from 0.2 to 0.6. For example, hazard
      // 0.4 gives green 127; alpha is 96.
      int green = (int) (255 * Math.max(0, Math.min(1, 1 - (hazard - .2) / .4)));
      return new Color(255, green, 0, 96);
    }
    catch (NoSuchElementException nse)
    {
      return null;
    }
  }

  /** draw the land use icons */
  public void paint(Graphics g)
  {
    super.paint(g);

    String layerName = (String) myCell.getMap().getObjectAttribute("currentLayer", "landuse");
    Layer layer = myCell.getMap().getLayer(layerName);
    ArrayList luArray = (ArrayList) myCell.getObjectAttribute("luArray", layer);
    if (layer == null || luArray == null)
    {
      return;
    }
    /* we must always have 18 exterior land uses and one center one */
    for (int i = 0; i < 19; i++)
    {
      // luArray must hold at least 19 entries or get throws. iconArray is rebuilt on every paint.
      String lu = (String) luArray.get(i);
      // A hidden type, or one with no loaded icon, leaves a null slot that is skipped.
      iconArray[i] = (showLU(lu) ? (ImageIcon) luIcons.get(lu) : null);
    }
    for (int i = 0; i < 19; i++)
    {
      if (iconArray[i] != null)
      {
        g.drawImage(iconArray[i].getImage(), xPosition + ix[i], yPosition + iy[i], null);
      }
    }
  }

  private boolean showLU(String lu)
  {
    // Destroyed and mixed parcels are always shown.
    if ("destroyed".equals(lu)) { return true; }
    if ("mixed".equals(lu)) { return true; }
    if ("openspace".equals(lu)) { return showOpen; }
    if ("industrial".equals(lu)) { return showFactory; }

    // the following types only exist in debug runs

    if (debug && "none".equals(lu)) { return true; }
    if (debug && "road".equals(lu)) { return true; }
    if (debug && "water".equals(lu)) { return true; }

    // showLU is indexed in parallel with Main.luNames and needs an entry for each name reaching
    // here.
    for (int i = 0; i < Main.luNames.length; i++)
    {
      if (Main.luNames[i].equals(lu))
      {
        return showLU[i];
      }
    }
    return false;
  }
}
