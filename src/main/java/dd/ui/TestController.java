/*
 * Builds a test window for inspecting map cells: a hex MapView in the centre, a slider below it,
 * and on the right a layer list and an AttributeEditor. makeUI creates or loads the map, then
 * wires the pieces: selecting a cell fills the layer list through mapSelectionUpdated, choosing a
 * layer shows that cell's attributes for it in the editor, and moving the slider tags each cell by
 * its distance from cell (10,10). The menu handler can quit, load a new map from XML into the same
 * view, or send a print job. The fields m and mv are shared by all these listeners, and Open
 * replaces both the map and the view's content.
 */
package dd.ui;

import dd.hurricane.HurricaneHex;
import dd.sim.Layer;
import dd.sim.Map;
import dd.sim.MapCell;
import dd.util.Logger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Hook and listen for a Map, MapView, and AttributeEditor
 * together to make dislaying and modifying
 * attributes of MapCells easier.
 *
 */
public class TestController implements MapSelectionListener {


  private MapView mv;
  private Map m;
  /**
   * This is the combo box's own model, so refilling it changes the visible layer list directly.
   */
  private DefaultComboBoxModel layerListModel;
  private AttributeEditor ae;

  /**
   * Null until the first selection; the layer-list listener ignores choices until then.
   */
  private MapCell currentCell;

  /**
   * List the layers of the newly selected cell.
   */
  public void mapSelectionUpdated(MapView mapView) {
    // Takes the first selected cell; makeUI starts single selection, and the call expects a
    // non-empty selection.
    currentCell = ((HexView)mapView.getSelectedCells().iterator().next()).getCell();
    // Cleared first so the list names only the new cell's layers.
    layerListModel.removeAllElements();
    Iterator iter = currentCell.getLayers().iterator();
    while (iter.hasNext()) {
      layerListModel.addElement((((Layer)iter.next()).getName()));
    }
  }

  /**
   * Selection done.
   */
  public void mapSelectionDone(MapView mapView) {
  }

  protected JMenuItem miOpen;
  protected JMenuItem miClose;
  protected JMenuItem miPrint;
  protected JMenuItem miQuit;
  protected JMenuItem miUndo;
  protected JMenuItem miCut;
  protected JMenuItem miCopy;
  protected JMenuItem miPaste;
  private JFrame mainFrame;
/**
 * Matches each event's action command against the menu items'; a menu item's command defaults to
 * its label text.
 */
class MenuHandler implements ActionListener {
  /**
   * Handle menu selections.
   * @param e the menu event
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals(miQuit.getActionCommand())) {
      System.exit(0);
    }
    // Loads the chosen file as a map and hands it to the view; a read error is only logged, and
    // the finally block closes the reader whichever way the read ends.
    if (e.getActionCommand().equals(miOpen.getActionCommand())) {
      JFileChooser fc = new JFileChooser();
      int returnVal = fc.showOpenDialog(mainFrame);
      if (returnVal == JFileChooser.APPROVE_OPTION) {
        FileReader r = null;
        try {
          r = new FileReader(fc.getSelectedFile());
          m = (Map)Map.readFromXML(r);
          mv.setMap(m);
        } catch (java.io.IOException ioException) {
          Logger.getDefaultLog().error("Error reading map.");
        } finally {
          if (r != null) {
            try {
              r.close();
            } catch (IOException ignored) {
            }
          }
        }
      }
    }
    if (e.getActionCommand().equals(miPrint.getActionCommand())) {
      PrinterJob job = PrinterJob.getPrinterJob();
      PageFormat format = job.pageDialog(job.defaultPage());
      // Reports that page 0 exists and no page after it, so the job covers a single page.
      Printable p = new Printable() {

        public int print(Graphics g, PageFormat format,
                         int pageNum) {
          if (pageNum != 0) {
            return Printable.NO_SUCH_PAGE;
          } else {
            return Printable.PAGE_EXISTS;
          }
        }
      };
      job.setPrintable(p, format);
      try {
        // printDialog returns false when the user cancels, and then nothing prints.
        if (job.printDialog()) {
          job.print();
        }
      } catch (PrinterException ex) {
        Logger.getDefaultLog().error("Error printing.");
      }
    }
  } // actionPerformed
} //class MenuHandler

public JMenuBar makeMenu() {
  ActionListener menuHandler = new MenuHandler();
  // Platform menu-shortcut modifier, so O opens with Ctrl on most systems and Command on macOS.
  int theMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

  JMenuBar menuBar = new JMenuBar();
  JMenu fileMenu = new JMenu("File");
  miOpen = new JMenuItem("Open...");
  miOpen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, theMask));
  miOpen.addActionListener(menuHandler);
  // add returns the item it added, so the chained call enables that item.
  fileMenu.add(miOpen).setEnabled(true);
  miClose = new JMenuItem("Close");
  miClose.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, theMask));
  miClose.addActionListener(menuHandler);
  fileMenu.add(miClose).setEnabled(true);
  miPrint = new JMenuItem("Print");
  miPrint.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, theMask));
  miPrint.addActionListener(menuHandler);
  fileMenu.add(miPrint).setEnabled(true);
  miQuit = new JMenuItem("Quit");
  miQuit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, theMask));
  miQuit.addActionListener(menuHandler);
  fileMenu.add(miQuit).setEnabled(true);
  menuBar.add(fileMenu);

  JMenu editMenu = new JMenu("Edit");
  miUndo = new JMenuItem("Undo");
  miUndo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, theMask));
  miUndo.addActionListener(menuHandler);
  editMenu.add(miUndo).setEnabled(true);
  miCut = new JMenuItem("Cut");
  miCut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, theMask));
  miCut.addActionListener(menuHandler);
  editMenu.add(miCut).setEnabled(true);
  miCopy = new JMenuItem("Copy");
  miCopy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, theMask));
  miCopy.addActionListener(menuHandler);
  editMenu.add(miCopy).setEnabled(true);
  miPaste = new JMenuItem("Paste");
  miPaste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, theMask));
  miPaste.addActionListener(menuHandler);
  editMenu.add(miPaste).setEnabled(true);
  menuBar.add(editMenu);

  return menuBar;
}

/**
 * Setup a Map to start with.
 */
  public void initMap (Map m) {
    // Fills a fresh map with sample layers and per-cell values so the editor and slider have data
    // to show.
    Layer distanceLayer=m.createLayer("distance");
    Layer pieLayer=m.createLayer("pie");
    Layer landValueLayer=m.createLayer("Land Value");
    pieLayer.setAttribute("float one", 1.0f);
    pieLayer.setAttribute("string one", "fred");
    m.createLayer("Piece value");
    m.createLayer("Home value");
    m.createLayer("School value");

    // i runs over the height and j over the width, passed to cellAt in that order.
    for (int i = 0; i < m.getMapHeight(); i++) {
      for (int j = 0; j < m.getMapWidth(); j++) {
        m.cellAt(i,j).setAttribute("sven", "fun");
        m.cellAt(i,j).setAttribute("funner", 2.2f);
        m.cellAt(i,j).setAttribute("pieObj", pieLayer, 2.2f);
        m.cellAt(i,j).setAttribute("pieVar", pieLayer, 9.8f);
        m.cellAt(i,j).setAttribute("distVar", distanceLayer, -2.2f);
        // Random values: rand lies in [0, 1) and dist in [0, 10).
        m.cellAt(i,j).setAttribute("rand", landValueLayer, (float)Math.random());
        m.setAttribute("distance", m.cellAt(i,j), "dist", (
            float) (Math.random() * 10));
      }
    }
  }


public void makeUI() {makeUI(null);}
public void makeUI(String mapFile) {
  //Make window for UI

  JFrame f = new JFrame("Disaster Game");
  f.getContentPane().setLayout(new BorderLayout());
  mainFrame = f;

  //Map setup
  if (mapFile == null) {
    // The slider measures from cellAt(10,10), which lies inside this 20 by 20 grid.
    m = new Map(20, 20);
    initMap(m);
  } else {
    m = (Map)Map.readFromXML(mapFile);
  }
  mv = new MapView(m, HurricaneHex.class);

  // Single selection with this controller as listener, so mapSelectionUpdated runs on each pick.
  mv.beginSingleSelection(this, null);

  JSlider distSlider = new JSlider(0,20, 2);
  distSlider.setSnapToTicks(true);
  distSlider.addChangeListener(new ChangeListener() {
    public void stateChanged(ChangeEvent e) {
      // Sets dist to "yes" where the cell's distance to (10,10) is at most the slider value and
      // "no" elsewhere; at the starting value 2, only cells within distance 2 read "yes".
      int val = ((JSlider)e.getSource()).getValue();
      Iterator i = m.getCells().iterator();
      MapCell t = m.cellAt(10,10);
      while (i.hasNext()) {
        MapCell c = (MapCell)i.next();
        if (c.cDistanceTo(t) <= val)
          c.setAttribute("dist", "yes");
        else
          c.setAttribute("dist", "no");
      }
    }
  });

  // The editor starts with an empty attribute map until a layer is chosen.
  ae = new AttributeEditor(new HashMap());

  Box box = Box.createVerticalBox();
  Box mapBox = Box.createVerticalBox();

  // Starts with a placeholder "Layers" entry, which the first cell selection clears.
  JComboBox layerList = new JComboBox(new String[] {"Layers"});
  layerListModel = (DefaultComboBoxModel) layerList.getModel();

  layerList.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      JComboBox cb = (JComboBox)e.getSource();
      // The selected name is looked up as a layer of the current map, and that cell's attributes
      // in it replace the editor's contents.
      String layerName = (String)cb.getSelectedItem();
      if (currentCell!=null) {
        Layer l = m.getLayer(layerName);
        ae.setAttributes(currentCell.getLayerAttributes(l));
      }
    }
  });

  box.add(layerList);
  box.add(ae.makeUI());

  mapBox.add(mv);
  mapBox.add(distSlider);

  // Editor column on the east, map and slider in the centre.
  f.getContentPane().add(box, BorderLayout.EAST);
  f.getContentPane().add(mapBox, BorderLayout.CENTER);
  f.setJMenuBar(makeMenu());
  f.pack();
  f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
  f.setVisible(true);
}


public static void main(String[] args) {
  // Asks the macOS look and feel to show the menu bar in the screen's menu bar; other platforms
  // ignore it.
  System.setProperty("apple.laf.useScreenMenuBar","true");
  TestController me = new TestController();
  // Exactly one argument is taken as a map file path; otherwise a generated map is used.
  if (args.length == 1)
    me.makeUI(args[0]);
  else
    me.makeUI();
}

/**
 * Hex view tinted by the cell's "color" attribute on the "color" layer; with no such value the
 * cell keeps its default colour.
 */
public static class ColorHex extends HexView {
  public void setCell (MapCell c) {
    super.setCell(c);
    String color = (String) myCell.getObjectAttribute("color",
        myCell.getMap().createLayer("color"));
    if (color != null) {
      // Reads characters 1-2, 3-4 and 5-6 as hex pairs, so "#102030" gives red 16, green 32 and
      // blue 48; shorter strings throw.
      int r = Integer.parseInt(color.substring(1,3),16);
      int g = Integer.parseInt(color.substring(3,5),16);
      int b = Integer.parseInt(color.substring(5,7),16);
      setMyColor(new Color(r,g,b));
    }
  }
}

}
