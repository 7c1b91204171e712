/*
 * Shows a hex map in a Swing panel, with a column of overlay checkboxes on the left and the
 * drawing surface in the centre. makeMap builds one HexView per map cell in column-major order,
 * with odd columns shifted down half a cell. The nested MapBody paints layers bottom to top:
 * background, cells, transit and label images, proposal visualizers, cell labels, the highlighted
 * visualizer, the mode strip and an arrow. MouseTracker turns mouse motion into a hovered cell,
 * and clicks on it feed the selection modes, which report to a MapSelectionListener. The checkbox
 * models are static, so every MapView shares them, and tocUpdated copies their states into static
 * HurricaneHex flags.
 */
package dd.ui;

import dd.hurricane.HurricaneHex;
import dd.hurricane.Main;
import dd.sim.Map;
import dd.sim.MapCell;
import dd.util.StringUtils;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.image.RenderedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Uses a BorderLayout: the table of contents sits in WEST and the MapBody in CENTER. As a
 * Printable it serves only page 0.
 */
public class MapView extends JPanel implements Printable
{
    /**
     * Filled by makeMap so that the cell at row r, column c sits at index r + mapHeight*c, which
     * getLocationFor relies on.
     */
    private HexView[] mapCells;
    protected Map map; // The map managed by this JComponent

    /**
     * Equals width*height from makeMap; painting and hit-testing loop up to this count rather than
     * over mapCells.length.
     */
    private int mapCellCount;

    /**
     * Holds one of the three mode constants below; their values only need to differ from one
     * another.
     */
    private int currentMode;
    private static final int SINGLE_SELECTION_MODE = 111;
    private static final int MULTIPLE_SELECTION_MODE = 222;
    private static final int DEFAULT_SELECTION_MODE = -1;
    /**
     * Raw set of HexView. In single-selection mode it always holds exactly one element, possibly a
     * placeholder, so a click has something to unhilite.
     */
    private HashSet cellSelection;
    private Image bgImage;
    private Image transitImage;
    private Image labelImage;
    /**
     * Each ProposalVisualizer here is shown on every paint and gets its own checkbox in the table
     * of contents.
     */
    private ArrayList visualizers;
    private ProposalVisualizer currentVisualizer;
    private MapSelectionListener selectionListener;
    /**
     * Non-null only between startTicking and stopTicking.
     */
    private Timer timer;
    /**
     * HexView subclass that makeMap instantiates reflectively, once for sizing and once per cell,
     * so it needs an accessible no-argument constructor.
     */
    private Class cellClass;

    private ArrayList<CellLabel> cellLabels;
    private Arrow arrow;



    /** The composite drawable thing for the map */
    private MapBody mapBody;
    private String myRole;

    /**
     * Base for the overlay shapes; the default paint draws nothing.
     */
    class Paintable {
  public void paint(Graphics g) {
  }
    }

    /**
     * Endpoints are in map-body pixels. Because Arrow is an inner class, drawArrow's repaint()
     * call repaints the enclosing MapView.
     */
    class Arrow extends Paintable {
  public int x1, x2, y1, y2;

  /**
   * Builds a unit-length shaft from (0,0) to (1,0) with two barbs ending at (0.78, ±0.12), then
   * stretches it to the real endpoints. The barbs therefore grow with the arrow: for a 70.7 px
   * arrow they reach back about 15.6 px and out about 8.5 px.
   */
  private GeneralPath makeArrowShape() {
      GeneralPath arrowShape = new GeneralPath();

      arrowShape.moveTo(0, 0);
      arrowShape.lineTo(1, 0);
      arrowShape.lineTo(0.78F, 0.12F);

      arrowShape.moveTo(0, 0);
      arrowShape.lineTo(1, 0);
      arrowShape.lineTo(0.78F, -0.12F);

      arrowShape.transform(makeTransform());

      return arrowShape;
  }

  /**
   * The calls run translate, rotate, scale, so points are scaled first, then rotated, then moved
   * to (x1,y1). atan only returns angles in (-π/2, π/2), so π is added when the arrow points left.
   * For example (0,0)→(-10,0) gives atan(-0.0) + π = π. When x1 equals x2 the double division
   * gives an infinite quotient and atan returns ±π/2, so a vertical arrow still points the right
   * way.
   */
  private AffineTransform makeTransform() {
      AffineTransform t = new AffineTransform();
      float len = (float) Math.sqrt((y2-y1)*(y2-y1) + (x2-x1)*(x2-x1));
      float theta = (float) Math.atan((y2 - y1 + 0.0) / (x2 - x1 + 0.0));
      if(x2 < x1) theta += Math.PI;

      t.translate(x1, y1);
      t.rotate(theta);
      t.scale(len, len);

      return t;
  }

  /**
   * The shape is transformed rather than the Graphics, so the 4 px round-capped stroke keeps its
   * width whatever the arrow's length.
   */
  public void paint(Graphics g) {
      Graphics2D g2 = (Graphics2D) g;
      g2.setColor(Color.black);
      g2.setStroke(new BasicStroke(4.0F, BasicStroke.CAP_ROUND,
           BasicStroke.JOIN_BEVEL));
      g2.draw(makeArrowShape());
  }

  public void drawArrow(int start_x, int start_y, int end_x, int end_y) {
      x1 = start_x;
      x2 = end_x;
      y1 = start_y;
      y2 = end_y;

      repaint();
  }
    }

    /**
     * Attaches a short text tag to a HexView. equals compares the cell by identity and the text by
     * value, so labelCell can remove an entry using a freshly built label.
     */
    class CellLabel extends Paintable {
        public HexView cell;
        public String message;

        public CellLabel(HexView c, String m) {
            cell = c;
            message = m;
        }

        /**
         * The box is the text width plus 2 px wide and one ascent high. It sits 4 px beside the
         * cell's bottom-centre, joined to it by a slanted leader and an underline. It goes to the
         * right unless it would pass the body's width. Example: text 40 px gives w=42; at p.x=380
         * in a 400 px body, 42+4+380=426>400, so the box spans x 334–376 on the left.
         */
        public void paint(Graphics g) {
            int xDelta = 4;

            g.setFont(new Font("Helvetica", Font.PLAIN, 9));
            FontMetrics fm = g.getFontMetrics();
            int w = fm.stringWidth(message) + 2;
            Point p = cell.bottomCenter();

            if((w + xDelta + p.x) > mapBody.getSize().width) {
                // No room on the right, draw label to the left instead
                g.setColor(Color.white);
                g.fillRect(p.x-xDelta-w, p.y, w, fm.getAscent());
                g.setColor(Color.black);
                g.drawLine(p.x, p.y, p.x - xDelta, p.y + fm.getAscent());
                g.drawLine(p.x - xDelta, p.y + fm.getAscent(),
                           p.x-xDelta-w, p.y + fm.getAscent());
                g.drawString(message, p.x-xDelta-w, p.y + fm.getAscent()-1);
            } else {
                // Draw the label to the right
                g.setColor(Color.white);
                g.fillRect(p.x + xDelta, p.y, w, fm.getAscent());
                g.setColor(Color.black);
                g.drawLine(p.x, p.y, p.x + xDelta, p.y + fm.getAscent());
                g.drawLine(p.x + xDelta, p.y + fm.getAscent(),
                           p.x + xDelta + w, p.y + fm.getAscent());
                g.drawString(message, p.x + xDelta, p.y + fm.getAscent()-1);
            }
        }

        public boolean equals(Object o) {
            if(o instanceof CellLabel) {
                CellLabel c = (CellLabel) o;
                return c.cell == cell && c.message.equals(message);
            }

            return false;
        }
    }

    /** Tracks the cell under the mouse and forwards clicks on it to the map view. */
    static class MouseTracker extends MouseAdapter
        implements MouseMotionListener 
    {
        HexView currentSelectedCell;
        private final MapView outer;

        MouseTracker (MapView outer) 
        {
            this.outer = outer;
        }

        public void mouseClicked (MouseEvent e) 
        {
            outer.defaultClickHandler(currentSelectedCell, e.getClickCount());
        }
        /**
         * Records null when the pointer is between cells or outside the map.
         */
        public void mouseMoved (MouseEvent e) 
        {
            currentSelectedCell = outer.hexForScreenLocation(
                e.getX(), e.getY());
        }
        /**
         * Dragging does not update the hovered cell, so a click after a drag still uses the cell
         * from the last plain move.
         */
        public void mouseDragged (MouseEvent e) 
        {
        }
    }

    public void writeFile(String filename) {
  mapBody.writeFile(filename);
    }

    /**
     * Static nested class that takes its MapView explicitly. The constructor receives the same
     * view twice: as outer for the shared state and as myMapView for the visualizers.
     */
    static class MapBody extends JComponent {
  /**
   * Graphics of the paint in progress. paintOverlay and paintLegend draw through it, so they only
   * take effect when called during paint, for example from a visualizer's show.
   */
  private Graphics currentGraphics;
  private MapView myMapView;
  /**
   * Cursor for legend images, reset on every paint to 2 px from the left and 2 px above the bottom
   * edge. Each legend moves legendX right by its width plus 2, so two 30 px legends land at x=2
   * and x=34.
   */
  private int legendX, legendY;
  /**
   * Set true in the constructor; nothing in this class changes it.
   */
  private boolean showLegend;
  private final MapView outer;

  public MapBody(MapView outer, MapView v) {
      this.outer = outer;
      myMapView = v;
      showLegend = true;
  }

  /**
   * Paints the body into an offscreen image the size of the component and saves it as PNG. An
   * IOException is reported through the map's error method and a stack trace.
   */
  public void writeFile(String filename) {
      try {
    Image image = createImage(getWidth(), getHeight());
    Graphics g = image.getGraphics();
    paint(g);
    ImageIO.write((RenderedImage)image,
              "png",
              new File(filename));

      }
      catch(IOException e) {
    outer.map.error("Unable to write map view to file " + filename);
    e.printStackTrace();
      }

  }

  /**
   * The map body promises to fill itself in with opaque pixels, so we say
   * that we are opaque.
   */
  public boolean isOpaque() {
      return true;
  }

  /**
   * Overlays are drawn at the origin, so they are expected to cover the whole body.
   */
  public void paintOverlay(Image i) {
      currentGraphics.drawImage(i, 0, 0, this);
  }

  public void paintLegend(Image i) {
      if(showLegend) {
    currentGraphics.drawImage(i, legendX, legendY - i.getHeight(this), this);
    legendX += i.getWidth(this) + 2;
      }
  }

  /**
   * Paint this component into the provided graphics buffer.  This method
   * maintains a global reference for Graphics g so the overlay paint
   * method can work.  This is really, really ugly.
   */
  public void paint(Graphics g) {
      // Layers are drawn in order, so each later step covers the ones before it.
      currentGraphics = g;
      legendX = 2;
      legendY = getSize().height - 2;


      // While disabled, only a translucent white wash (alpha 200) and the waiting message are
      // drawn; the map layers are skipped.
      if(!isEnabled()) {
    g.setColor(new Color(255, 255, 255, 200));
        g.fillRect(0, 0, getWidth(), getHeight());

    // Draw 'waiting for other players' message.
    outer.drawDisabledMessage(g);
      }
      else {
    // Gray shows wherever the background image does not cover the body.
    g.setColor(Color.gray);
    g.fillRect(0, 0, getWidth(), getHeight());

    if(outer.bgImage != null) {
        g.drawImage(outer.bgImage, 0, 0, this);
    }

    // Draw the cells
    for(int i = 0; i< outer.mapCellCount; i++) {
        outer.mapCells[i].paint(g);
    }

    // Draw the transit image
    if(outer.transitImage != null && showTransit.getState()) {
        g.drawImage(outer.transitImage, 0, 0, this);
    }

    if(outer.labelImage != null && showLabels.getState()) {
        g.drawImage(outer.labelImage, 0, 0, this);
    }


    // Draw the visualizers
    Iterator iter = outer.visualizers.iterator();
    while(iter.hasNext()) {
        ((ProposalVisualizer) iter.next()).show(myMapView);
    }

    // Draw the labels
    iter = outer.cellLabels.iterator();
    while(iter.hasNext()) {
        ((CellLabel) iter.next()).paint(g);
    }

    // Draw the highlighted visualizer
    if(outer.currentVisualizer != null) {
        outer.currentVisualizer.show(myMapView);
    }

    outer.drawModeMessage(g);

    // Draw the arrows
    if(outer.arrow != null) {
        outer.arrow.paint(g);
    }
      }
  }
    }

    /**
     * In single mode the previous element is unhilited first. This needs a non-empty selection,
     * which beginSingleSelection guarantees. Multiple mode only adds cells and sends no update,
     * and the default mode leaves the selection alone. A double-click calls mapSelectionDone in
     * any mode while a listener is set, and endSingleSelection does not clear the listener.
     */
    public void defaultClickHandler(HexView clickedCell, int clickCount)
    {
        if (clickedCell == null) {
            return; // Throw out bogus clicks
        }

        if (currentMode == SINGLE_SELECTION_MODE) {
            ((HexView) cellSelection.iterator().next()).unhilite();
            cellSelection.clear();
            cellSelection.add(clickedCell);
            clickedCell.hilite();
            repaint();
            if(selectionListener != null)
                selectionListener.mapSelectionUpdated(this);
        } else if (currentMode == MULTIPLE_SELECTION_MODE) {
            cellSelection.add(clickedCell);
            clickedCell.hilite();
            repaint();
        }

        if(clickCount == 2 && selectionListener != null) {
            selectionListener.mapSelectionDone(this);
        }
    }

    /**
     * Returns the live set. endSingleSelection swaps in a new set, so a collection obtained
     * earlier keeps the old contents.
     */
    public Collection getSelectedCells() {
  return cellSelection;
    }

    public void clearCells() {
        for(int i = 0; i < mapCells.length; i++) {
            mapCells[i].clear();
        }
    }

    /**
     * Turns the name into a MapCell through the map and then searches for it by identity.
     */
    public HexView findCell(String location) {
        return findCell(map.cellAt(location));
    }

    /**
     * Linear scan comparing MapCells by identity. Returns null when no view holds the cell.
     */
    public HexView findCell(MapCell cell) {
        for(int i = 0; i < mapCells.length; i++) {
            if(mapCells[i].getCell() == cell) {
                return mapCells[i];
            }
        }

        return null;
    }

    /**
     * The findCell result is used directly, so cellName must resolve to a shown cell. Starting the
     * timer keeps repaints running so the pulse animates, until stopTicking is called.
     */
    public void pulseCell(String cellName, boolean show) {
        if(show) {
      findCell(cellName).pulse();
        } else {
      findCell(cellName).unpulse();
        }

        startTicking();
    }

    /**
     * Meant to be called during a paint, since MapBody draws through the Graphics of the current
     * paint.
     */
    public void drawOverlay(String name) {
  mapBody.paintOverlay(GameSupport.getImage(name).getImage());
    }

    public void drawLegend(String name) {
  mapBody.paintLegend(GameSupport.getImage(name).getImage());
    }

    /**
     * The chosen layer is stored as the map attribute currentLayer; repainting lets the cells pick
     * it up.
     */
    public void setCurrentLayer(String name) {
  map.setAttribute("currentLayer", name);
  repaint();
    }

    public void drawLegend(Image image) {
  mapBody.paintLegend(image);
    }

    /**
     * Calling it again while running does nothing. The Swing timer fires on the event dispatch
     * thread and repaints every 200 ms.
     */
    public void startTicking() {
  if(timer != null) return;

  ActionListener task = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
        // Repaint everything.
        repaint();
    }
    };

  // The timer on the thread will wake up every 1/5 second.
  timer = new Timer(200, task);
  timer.start();
    }

    public void stopTicking() {
  if(timer != null) {
      timer.stop();
  }
  timer = null;
    }

    /**
     * Only page 0 exists. This method moves the origin to the page's imageable area and draws
     * nothing further.
     */
    public int print(Graphics g, PageFormat format, int pageNum) {
  Graphics2D g2 = (Graphics2D)g;

  if(pageNum != 0) return NO_SUCH_PAGE;
  g2.translate(format.getImageableX(), format.getImageableY());
  return PAGE_EXISTS;
    }

    public HexView[] getMapCells() { return mapCells; }

    public String getRole() {
  return myRole;
    }

    public void setRole(String role) {
  myRole = role;
    }

    /**
     * Centres a yellow box on this panel's own width and height. Box width is the wider line plus
     * 2×28 padding; height is two line heights (font height + 2) plus 2×28. Example: font height
     * 28 gives lineHeight 30 and h=116; lines of 130 and 160 px give w=216. On a 400×300 panel the
     * box sits at (92,92) and the baselines fall at 148 and 178. Each line is centred separately.
     */
    public void drawDisabledMessage(Graphics g) {
        g.setFont(new Font("Helvetica", Font.BOLD, 24));

        FontMetrics fm = g.getFontMetrics();
        String line1 = "Waiting for";
        String line2 = "other players";
        int line1w = fm.stringWidth(line1);
        int line2w = fm.stringWidth(line2);
        int iPad = 28;
        int lineHeight = fm.getHeight()+2;
        int h = 2*iPad + lineHeight*2;
        int lineWidth = Math.max(line1w, line2w);
        int w = 2*iPad + lineWidth;
        int x = (getWidth() - w)/2;
        int y = (getHeight() - h)/2;


        g.setColor(Color.yellow);
        g.fillRect(x, y, w, h);

        g.setColor(Color.black);
        x = (getWidth() - line1w) / 2;
        y = y + iPad + lineHeight - 2;
        g.drawString(line1, x, y);

        x = (getWidth() - line2w) / 2;
        y = y + lineHeight;
        g.drawString(line2, x, y);
    }

    /**
     * Only single-selection mode draws anything: a 14 px yellow strip along the bottom with its
     * hint text 4 px above the bottom edge.
     */
    public void drawModeMessage(Graphics g) {
        g.setFont(new Font("Helvetica", Font.PLAIN, 9));
        if(currentMode == SINGLE_SELECTION_MODE) {
            g.setColor(Color.yellow);
            g.fillRect(0, getSize().height - 14, getSize().width, 14);
            g.setColor(Color.black);
            g.drawRect(0, getSize().height - 14, getSize().width, 14);
            g.drawString("Double-click on a cell to select it",
         4, getSize().height - 4);
        }

    }

    /**
     * null removes the arrow. Otherwise the arrow runs from 50 px up and left of the cell's centre
     * to the centre, which is a 45° arrow about 70.7 px long. Arrow.drawArrow triggers the
     * repaint.
     */
    public void drawArrow(String location) {
        if(location == null) {
      arrow = null;
      repaint();
      return;
        }

        Point endLoc = getCellCoordinates(location);
  arrow = new Arrow();
  arrow.drawArrow(endLoc.x - 50, endLoc.y - 50, endLoc.x, endLoc.y);
    }

    /**
     * The location must resolve to a shown cell, because the result of findCell is used directly.
     */
    public Point getCellCoordinates(String location) {
        HexView cell = findCell(location);

        return cell.center();
    }

    public void setBackgroundImage(Image i) {
        bgImage = i;
    }

    /**
     * Showing appends, so the same label can be added twice. Hiding removes the first equal entry.
     * Neither path repaints.
     */
    public void labelCell(String location, String message, boolean show) {
        HexView cell = findCell(location);
        if(show) {
      cellLabels.add(new CellLabel(cell, message));
        } else {
      cellLabels.remove(new CellLabel(cell, message));
        }
    }

    public void setCellIcon(String location, ImageIcon icon) {
        findCell(location).addIcon(icon);
    }

    public void removeCellIcon(String location, ImageIcon icon) {
        findCell(location).removeIcon(icon);
    }

    public void clearCellLabels() {
  cellLabels.clear();
    }

    /**
     * Overload of Container.add for visualizers. A new one gets a checkbox only on the next
     * makeTableOfContents call.
     */
    public void add(ProposalVisualizer vis) {
  visualizers.add(vis);
    }

    public void clearVisualizers() {
  visualizers.clear();
  currentVisualizer = null;
    }

    public void setCurrentVisualizer(ProposalVisualizer vis) {
        currentVisualizer = vis;
        if(currentVisualizer != null) {
            currentVisualizer.setVisible(true);
        }
      repaint();
    }

    /**
     * Static, so these checkbox models are created once and shared by every MapView in the JVM,
     * and their states survive rebuilding the table of contents. showUrban is the exception: the
     * constructor reallocates its array, so land-use boxes start fresh for each view.
     */
    private static JBoolean showTransit, showLabels, showHazard;
    private static JBoolean showUrban[];
    private static JBoolean showOpen, showFactory;

    private JComponent tableOfContents;
    private JComponent badgeArea;


    /**
     * Rebuilds the checkbox column. It needs showUrban and visualizers to exist, which the
     * constructor sets up first. Defaults: everything is on except Hazard. The four land-use boxes
     * take their names from Main.luNames[0..3]. Proposal boxes use a VisListener per visualizer
     * instead of a shared model. The final tocUpdated pushes the states into HurricaneHex.
     */
    public void makeTableOfContents() {
        ItemListener update = new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    tocUpdated();
                }
            };

        // The existing box is reused so that its place in the layout is kept.
        if(tableOfContents == null) {
            tableOfContents = Box.createVerticalBox();
        } else {
            tableOfContents.removeAll();
        }

        tableOfContents.add(new JLabel("Overlays"));

        if(showTransit == null) {
            showTransit = new JBoolean();
            showTransit.setState(true);
        }

        JCheckBox c = new JCheckBox("Transit");
        c.setModel(showTransit);
        c.addItemListener(update);
      tableOfContents.add(c);


        if(showLabels == null) {
            showLabels = new JBoolean();
            showLabels.setState(true);
        }

        c = new JCheckBox("Labels");
        c.setModel(showLabels);
        c.addItemListener(update);
      tableOfContents.add(c);


        if(showHazard == null) {
            showHazard = new JBoolean();
            showHazard.setState(false);
        }

        c = new JCheckBox("Hazard");
        c.setModel(showHazard);
        c.addItemListener(update);
        tableOfContents.add(c);

        tableOfContents.add(new JLabel("Land Use"));

        for(int i = 0; i < 4; i++) {
            if(showUrban[i] == null) {
                showUrban[i] = new JBoolean();
                showUrban[i].setState(true);
            }

            String name = StringUtils.capitalize(Main.luNames[i]);
            c = new JCheckBox(name);
            c.setModel(showUrban[i]);
            c.addItemListener(update);
            tableOfContents.add(c);
        }

        if(showFactory == null) {
            showFactory = new JBoolean();
            showFactory.setState(true);
        }

        c = new JCheckBox("Factory");
        c.setModel(showFactory);
        c.addItemListener(update);
        tableOfContents.add(c);

        if(showOpen == null) {
            showOpen = new JBoolean();
            showOpen.setState(true);
        }

        c = new JCheckBox("Open");
        c.setModel(showOpen);
        c.addItemListener(update);
        tableOfContents.add(c);


        if(!visualizers.isEmpty()) {
            tableOfContents.add(new JLabel("Proposals"));

            Iterator iter = visualizers.iterator();
            while(iter.hasNext()) {
                ProposalVisualizer vis = (ProposalVisualizer) iter.next();
                c = new JCheckBox(vis.getName());
                c.setSelected(vis.getVisible());
                c.addItemListener(new VisListener(vis));
                tableOfContents.add(c);
            }
        }

        tocUpdated();
    }

    /**
     * Links one proposal checkbox to its visualizer's visibility, then refreshes the flags and
     * repaints.
     */
    class VisListener implements ItemListener {
        private ProposalVisualizer visualizer;

        public VisListener(ProposalVisualizer vis) {
            visualizer = vis;
        }

        public void itemStateChanged(ItemEvent e) {
            visualizer.setVisible(e.getStateChange() == ItemEvent.SELECTED);
            tocUpdated();
        }
    }

    /**
     * Copies the checkbox states into static HurricaneHex fields. Since they are static, the
     * change reaches every hex, then the view repaints.
     */
    public void tocUpdated() {
        HurricaneHex.fillHexes = showHazard.getState();
        for(int i = 0; i < 4; i++) {
            if(showUrban != null)
                HurricaneHex.showLU[i] = showUrban[i].getState();
        }

        if(showFactory != null)
            HurricaneHex.showFactory = showFactory.getState();

        if(showOpen != null)
            HurricaneHex.showOpen = showOpen.getState();

        repaint();
    }

    /**
     * Order matters: showUrban and visualizers must exist before makeTableOfContents, and mapBody
     * and cellLabels before makeMap, which sizes the body and clears the labels. An exception from
     * makeMap is only printed, which leaves mapCells unset.
     */
    public MapView(Map map, Class cellClass) {
  super(new BorderLayout());

        showUrban = new JBoolean[4];
        this.map = map;
        visualizers = new ArrayList();
        makeTableOfContents();
        add(tableOfContents, BorderLayout.WEST);

        mapBody = new MapBody(this, this);
        add(mapBody, BorderLayout.CENTER);
        currentMode = DEFAULT_SELECTION_MODE;
        cellSelection = new HashSet();
        cellLabels = new ArrayList<CellLabel>();
        MouseTracker mt = new MouseTracker(this);
        this.cellClass = cellClass;
        mapBody.addMouseMotionListener(mt);
        mapBody.addMouseListener(mt);

        try {
            makeMap(map, map.getMapWidth(), map.getMapHeight(), cellClass);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds every cell view for the new map. An image whose attribute is absent from the new
     * map keeps its previous value.
     */
    public void setMap(Map map) {
        this.map = map;
        try {
            makeMap(map, map.getMapWidth(), map.getMapHeight(), cellClass);
        } catch(Exception e) {
            e.printStackTrace();
        }

        repaint();
    }

    /**
     * With no starting cell, a bare HexView goes in as a placeholder so the first click has
     * something to unhilite.
     */
    public void beginSingleSelection(MapSelectionListener listener, HexView startingSelection) {
        currentMode = SINGLE_SELECTION_MODE;
        cellSelection.clear();
        if(startingSelection != null) {
            startingSelection.hilite();
            cellSelection.add(startingSelection);
        } else {
            cellSelection.add(new HexView());
        }
        selectionListener = listener;
  repaint();
    }

    /**
     * Replaces the set instead of clearing it, so collections handed out by getSelectedCells are
     * left untouched. Highlights are not removed here.
     */
    public void endSingleSelection() {
        currentMode = DEFAULT_SELECTION_MODE;
        cellSelection = new HashSet();
  repaint();
    }

    public void resetMap() {
        clearCellLabels();
        drawArrow(null);
        clearCells();
        endSingleSelection();
    }

    /**
     * Cells go column by column, with map.cellAt(row, column) filling rows down each column. Each
     * column moves x right by cellWidth. A column that follows an even-indexed one starts at
     * cellHeight/2. Example with 20×16 cells: column 0 has y 0, 16, 32; column 1 has x=20 and y 8,
     * 24, 40; column 2 returns to y 0. The preferred size adds a 10 by 20 px margin.
     */
    public void makeMap(Map map, int width, int height, Class cellClass)
  throws Exception {
        // Existing labels point at HexViews that are about to be replaced.
        cellLabels.clear();
        // Cell dimensions come from a default instance of cellClass
        HexView curPiece = (HexView) cellClass.newInstance();
        int cellWidth = curPiece.defaultCellWidth();
        int cellHeight = curPiece.defaultCellHeight();

        mapCells = new HexView[width * height];
  mapCellCount = width * height;

        int curCell = 0;

        mapBody.setMinimumSize(new Dimension(cellWidth * width,
                       cellHeight * height));
        mapBody.setPreferredSize(new Dimension(cellWidth * width + 10,
                         cellHeight * height + 20));

        int curY = 0;
        int curX = 0;
        for (int j = 0; j < width; j++) {
            for (int i = 0; i < height; i++) {
                curPiece = (HexView) cellClass.newInstance();
                curPiece.setCell(map.cellAt(i, j));
                curPiece.setParent(this);
                curPiece.setLocation(curX, curY);
                mapCells[curCell] = curPiece;
                curCell++;

                curY += cellHeight;
            }
            // Odd columns are shifted down by half a cell
            if((j&1) == 0) {
                curX += cellWidth;
                curY = cellHeight/2;
            } else {
                curX += cellWidth;
                curY = 0;
            }
        }

  // Add bgImage image, if appropriate
  String file = (String) map.getObjectAttribute("bgImage");
  if(file != null) bgImage = GameSupport.getImage(file).getImage();

        file = (String) map.getObjectAttribute("transitImage");
  if(file != null) transitImage = GameSupport.getImage(file).getImage();

        file = (String) map.getObjectAttribute("labelImage");
  if(file != null) labelImage = GameSupport.getImage(file).getImage();
    }

    /**
     * Return the cell corresponding to a location.  The coordinates must
     * be in screen coordinates relative to the map component's origin.
     */
    public HexView hexForScreenLocation(int x, int y) {
        for (int i = 0; i < mapCellCount; i++) 
        {
            if (mapCells[i].contains(x,y)) return mapCells[i];
        }
        return null;
    }

    /**
     * Passes the flag to the child components, so the MapBody also becomes disabled and paints the
     * waiting message.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        Component [] myElts = getComponents();

        for(int i = 0; i < myElts.length; i++) {
            myElts[i].setEnabled(enabled);
        }
    }

    /**
     * Takes an array of points that should form a path.  Returns a
     * GeneralPath that computes the curve that runs
     * through all the points.
     */
    public GeneralPath makeBezier(Point[] points) {
        GeneralPath path = new GeneralPath();

        path.moveTo(points[0].x, points[0].y);

        for(int i = 1; i < points.length; i++) {
            float endX, endY;
            float cpRightX, cpRightY;
            float cpLeftX, cpLeftY;

            endX = points[i].x;
            endY = points[i].y;

            if(i == 1) {
                // Control point leaving the start of the segment
                cpRightX = points[i-1].x - (points[0].x-points[i].x)/4.0F;
                cpRightY = points[i-1].y - (points[0].y-points[i].y)/4.0F;
            } else {
                // Control point leaving the start of the segment
                cpRightX = points[i-1].x - (points[i-2].x-points[i].x)/4.0F;
                cpRightY = points[i-1].y - (points[i-2].y-points[i].y)/4.0F;
            }

            if(i == points.length-1) {
                // Control point entering the end of the segment
                cpLeftX = points[i].x + (points[i-1].x-points[i].x)/4.0F;
                cpLeftY = points[i].y + (points[i-1].y-points[i].y)/4.0F;
            } else {
                // Control point entering the end of the segment
                cpLeftX = points[i].x + (points[i-1].x-points[i+1].x)/4.0F;
                cpLeftY = points[i].y + (points[i-1].y-points[i+1].y)/4.0F;
            }

            path.curveTo(cpRightX, cpRightY, cpLeftX, cpLeftY, endX, endY);
        }

        return path;
    }

    /**
     * Uses the same column-major index as makeMap: with a map height of 10, row 3 and column 2
     * select index 23.
     */
    public Point getLocationFor(int row, int column, int vertex) {
        return mapCells[row + map.getMapHeight()*column].getVertex(vertex);
    }

    /**
     * Demo window that loads a map from the XML file named by the single argument, or else makes a
     * 20×20 map. It shows the map with a slider and a Print button.
     */
    public static void main(String args[]) {
        JFrame f = new JFrame("Map Window");
        Map m;

        if(args.length == 1)
            m = (Map) Map.readFromXML(args[0]);
        else {
            m = new Map(20, 20);
        }

        // Anonymous HexView whose class is passed to MapView, which instantiates it once per cell.
        // Each instance takes its colour from the cell's color attribute.
        HexView hv = new HexView() {
                public void setCell(MapCell c) {

                    super.setCell(c);
                    String color = (String) myCell.getObjectAttribute("color",
                                                                      myCell.
                                                                      getMap().
                                                                      createLayer("color"));

                    if(color != null) {
                        // Skips the first character and reads three two-digit hex fields; for
                        // example "#FF8000" gives red 255, green 128, blue 0.
                        int r = Integer.parseInt(color.substring(1, 3), 16);
                        int g = Integer.parseInt(color.substring(3, 5), 16);
                        int b = Integer.parseInt(color.substring(5, 7), 16);

                        setMyColor(new Color(r, g, b));
                    }
                }

            };
        MapView me = new MapView(m, hv.getClass());
        f.setSize(240, 280);
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // Range 0–10, starting at 2. Moving it marks each cell's dist attribute yes or no by
        // whether cDistanceTo cell (3,3) is at most the slider value.
        JSlider s = new JSlider(0, 10, 2);
        s.setSnapToTicks(true);
        s.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    int val = ((JSlider) e.getSource()).getValue();

                    Iterator i = m.getCells().iterator();
                    MapCell t = m.cellAt(3,3);

                    while(i.hasNext()) {
                        MapCell c = (MapCell) i.next();
                        if(c.cDistanceTo(t) <= val) {
                            c.setAttribute("dist", "yes");
                        }
                        else
                            c.setAttribute("dist", "no");
                    }
                }
            });

        // Asks for a page format, then prints through this MapView's print method. A
        // PrinterException is only printed.
        JButton b = new JButton("Print");
        b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    PrinterJob job = PrinterJob.getPrinterJob();
                    PageFormat format = job.pageDialog(job.defaultPage());

                    job.setPrintable(me, format);
                    try {
                        job.print();
                    } catch(PrinterException ex) {
                        ex.printStackTrace();
                    }
                }
            });

        s.setMajorTickSpacing(1);
        s.setPaintTicks(true);
        s.setPaintLabels(true);

        f.getContentPane().setLayout(new BorderLayout());
        f.getContentPane().add(s, BorderLayout.SOUTH);
        f.getContentPane().add(b, BorderLayout.NORTH);
		// Uses the default BorderLayout slot, CENTER, so the map takes the space between the
		// button and the slider.
		f.getContentPane().add(me);
        f.pack();
		f.setVisible(true);
    }

}
