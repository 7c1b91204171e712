/*
 * Opens a window showing the scenario map drawn with HurricaneHex cells, with single selection
 * started and this class as the listener, whose callbacks do nothing.
 */
package dd.galveston;

import dd.hurricane.HurricaneHex;
import dd.sim.GameRoot;
import dd.sim.Map;
import dd.ui.MapSelectionListener;
import dd.ui.MapView;

import javax.swing.JFrame;

public class MapEditor implements MapSelectionListener
{
  public void mapSelectionUpdated(MapView mv) { }
  public void mapSelectionDone(MapView mv) { }

  public static void main(String[] args)
  {
    JFrame f = new JFrame("Map Editor");
    GameRoot root = new GameRoot();
    Map m = root.getScenario().getMap();
    MapEditor me = new MapEditor();
    // Set this before the MapView is built, because the first HurricaneHex constructed loads the
    // debug icons only when this flag is true.
    HurricaneHex.debug = true;
    MapView view = new MapView(m, HurricaneHex.class);
    view.beginSingleSelection(me, null);
    f.getContentPane().add(view);
    f.pack();
    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    f.setVisible(true);
    while(true) { } // spin forever
  }
}
