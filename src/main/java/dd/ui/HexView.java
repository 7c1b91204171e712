/*
 * A hexagonal map cell that is drawn onto a parent component and tied to one MapCell. Any property
 * change on that cell repaints the parent. The view keeps a polygon already translated to its
 * location, a stack of icons, and highlight and pulse flags that paint reads. Each paint call
 * advances the pulse by one step, so the pulse animates only as fast as the parent is repainted.
 */
package dd.ui;

import dd.sim.MapCell;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Polygon;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class HexView implements PropertyChangeListener {
	protected Polygon defaultShape;
	
	private int[] xPoints;
	private int[] yPoints;
	/**
	 * Shared by all instances and built once: index i holds the colour with red component i and no
	 * green or blue, from black to full red.
	 */
	private static Color[] pulseColorRamp;

	protected javax.swing.ImageIcon[] icons;
	private Color myColor;
	private Color myHilite;
	protected MapCell myCell;

	protected int xPosition;
	protected int yPosition;
	protected int width;
	protected int height;
	private JComponent parent;

	private float pulse;
	private float pulseStep;
	private boolean pulsing;
	protected boolean hilite;
	private boolean filled;

	public static boolean fillHexes;

	public HexView() {
		// Both factors are 1 unless defaultCellWidth or defaultCellHeight is overridden.
		double xScaleFactor = defaultCellWidth()/24.0;
		double yScaleFactor = defaultCellHeight()/28.0;
		icons = null;
		parent = new JLabel("none");
		pulsing = false;
		pulseStep = .2f;
		if (pulseColorRamp == null) {
			pulseColorRamp = new Color[256];
			for (int i = 0; i < 256; i++) {
				pulseColorRamp[i] = new Color(i, 0, 0);
			}
		}
		// At scale 1 the vertices are (32,14), (24,28), (8,28), (0,14), (8,0) and (24,0), a
		// flat-topped hexagon 32 wide and 28 high. These arrays keep unshifted coordinates, and
		// only defaultShape is moved.
		xPoints = new int[6];
		xPoints[0] = (int)(xScaleFactor*32);
		xPoints[1] = (int)(xScaleFactor*24);
		xPoints[2] = (int)(xScaleFactor*8);
		xPoints[3] = (int)(xScaleFactor*0);
		xPoints[4] = (int)(xScaleFactor*8);
		xPoints[5] = (int)(xScaleFactor*24);

		yPoints = new int[6];
		yPoints[0] = (int)(yScaleFactor*14); 
		yPoints[1] = (int)(yScaleFactor*28);
		yPoints[2] = (int)(yScaleFactor*28);
		yPoints[3] = (int)(yScaleFactor*14); 
		yPoints[4] = (int)(yScaleFactor*0);
		yPoints[5] = (int)(yScaleFactor*0);
		defaultShape = new Polygon(xPoints, yPoints, 6);
		myColor = Color.white;
		myHilite = Color.cyan;
		setSize((int)(xScaleFactor*32), (int)(yScaleFactor*28));
	}
	
	/**
	 * @return Point The location of the requested vertex
	 */
	public Point getVertex(int vertexNum) {
		// The stored vertex is offset by the current location. A vertexNum outside 0 to 5 throws
		// ArrayIndexOutOfBoundsException.
		return new Point(xPosition+xPoints[vertexNum], 
			yPosition+yPoints[vertexNum]);
	}

	public Point bottomCenter() {
		return new Point(xPosition+width/2, yPosition+height);
	}

	public Point center() {
		return new Point(xPosition+width/2, yPosition+height/2);
	}

	public void hilite() {
		hilite = true;
	}

	public void unhilite() {
		hilite = false;
	}

	public void pulse() {
		pulsing = true;
	}

	public void unpulse() {
		pulsing = false;
	}

	public void clear() {
		unpulse();
		unhilite();
		icons = null;
	}

	/**
	 * Detaches from the previous cell so that only the current one triggers repaints. A null cell
	 * throws at addPropertyChangeListener.
	 */
	public void setCell(MapCell cell) {
		if (myCell != null) {
			myCell.removePropertyChangeListener(this);
		}
		myCell = cell;
		cell.addPropertyChangeListener(this);
	}

	/**
	 * Appends into a copy one element longer, so the icons keep insertion order and duplicates are
	 * allowed. A null icon is ignored.
	 */
	public void addIcon(javax.swing.ImageIcon i) {
		if (i == null) { return; }
		if (icons == null) {
			icons = new javax.swing.ImageIcon[1];
			icons[0] = i;
			return;
		}
		ImageIcon[] newArray = new ImageIcon[icons.length + 1];
		int count;
		for (count = 0; count < icons.length; count++)
			newArray[count] = icons[count];
		newArray[count] = i;
		icons = newArray;
	}

	/**
	 * Matches by identity and removes only the first occurrence. Earlier icons are copied as the
	 * scan goes, and the index guard keeps the last element from overflowing the shorter array
	 * when nothing matches. If nothing matches, the array is left unchanged.
	 */
	public void removeIcon(javax.swing.ImageIcon i) {
		if (i == null) { return; }
		if (icons == null) { return; }
		if (icons.length == 1) {
			if (i == icons[0]) { icons = null; }
			return;
		}
		int index = 0;
		boolean found = false;
		ImageIcon[] newArray = new ImageIcon[icons.length-1];
		while (!found && index < icons.length) {
			if (icons[index] == i) {
				found = true;
			} else if (index < newArray.length) {
				newArray[index] = icons[index];
			}
			index++;
		}
		if (!found) { return; }
		while (index < icons.length) {
			newArray[index-1] = icons[index];
			index++;
		}
		icons = newArray;
	}

	public Dimension getSize() {
		return new Dimension(width, height);
	}

	public void setSize(int w, int h) {
		width = w;
		height = h;
	}

	/**
	 * A null colour turns the fill off. Until this is first called, filled is false even though
	 * myColor starts white.
	 */
	public void setMyColor(Color color) {
		myColor = color;
		filled = myColor != null;
	}

	public void setParent(JComponent component) {
		parent = component;
	}

	public JComponent getParent() {
		return parent;
	}

	/**
	 * Coordinates are in the parent's space, because defaultShape has been translated by
	 * setLocation.
	 */
	public boolean contains(int xLoc, int yLoc) {
		return defaultShape.contains(xLoc, yLoc);
	}

	public int defaultCellWidth() {
		return 24;
	}

	public int defaultCellHeight() {
		return 28;
	}

	public MapCell getCell() {
		return myCell;
	}

	public void setLocation(int xLoc, int yLoc) {
		// Moves the polygon by the difference from the old position, so the shape and position
		// stay in step.
		defaultShape.translate(xLoc - xPosition, yLoc - yPosition);
		xPosition = xLoc;
		yPosition = yLoc;
	}

	public void paint(java.awt.Graphics g) {
		// The highlight only changes the fill colour, so it is invisible unless filled and
		// fillHexes are both true.
		if (hilite) {
			g.setColor(myHilite);
		} else {
			g.setColor(myColor);
		}
		if (filled && fillHexes) {
			g.fillPolygon(defaultShape);
		}
		if (pulsing) {
			// With step 0.2 the pulse goes 0, 0.2 and so on up to 1, then back down. The clamps
			// below stop float drift from pushing the index outside 0 to 255 and reverse the step.
			g.setColor(pulseColorRamp[(int)(pulse*255)]);
			g.fillPolygon(defaultShape);
			pulse += pulseStep;
			if (pulse < 0) {
				pulse = 0;
				pulseStep = -pulseStep;
			}
			if (pulse > 1) {
				pulse = 1;
				pulseStep = - pulseStep;
			}
		}
		// The black outline is drawn last, over any fill or pulse.
		g.setColor(Color.black);
		g.drawPolygon(defaultShape);
	}

	public void propertyChange(PropertyChangeEvent evt) {
		cellContentsChanged();
	}

	public void cellContentsChanged() {
		parent.repaint();
	}

}
