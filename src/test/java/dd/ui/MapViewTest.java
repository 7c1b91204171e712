/*
 * Shows the coast map in a visible frame and clicks the centres of the first, middle and last
 * hexes, checking that each click leaves exactly that hex selected. It also checks that both hex
 * views shade water values 0 and 1 to the ends of the green range, and that removing an icon a hex
 * does not hold leaves its icons in place.
 */
package dd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import dd.galveston.GalHexView;
import dd.hurricane.HurricaneHex;
import dd.sim.Layer;
import dd.sim.Map;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The map inspector's hexes: a click on a hex selects that hex; a hex keeps its icons. */
public class MapViewTest {

    static void click(JFrame frame, Component body, HexView hex) throws Exception {
        final JFrame f = frame;
        // Converts the hex centre from the map body's coordinates into the frame's, since the
        // events are sent to the frame.
        final Point p = SwingUtilities.convertPoint(body, hex.center(), frame);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            long now = System.currentTimeMillis();
            // A move is sent before a single left click at the same point, both on the event
            // thread, and invokeAndWait returns once they are handled.
            f.dispatchEvent(new MouseEvent(f, MouseEvent.MOUSE_MOVED, now, 0, p.x, p.y, 0, false));
            f.dispatchEvent(new MouseEvent(f, MouseEvent.MOUSE_CLICKED, now, 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
        }});
    }

    @Test
    public void clickAtAHexCentreSelectsThatHex() throws Exception {
        Map m = (Map) Map.readFromXML("contrib/dlug/coast.map");
        MapView mv = new MapView(m, HurricaneHex.class);
        // Turns on single-cell selection before any click is sent.
        mv.beginSingleSelection(null, null);
        JFrame frame = new JFrame();
        frame.getContentPane().add(mv);
        frame.pack();
        // Showing the frame lays the map out, so each hex centre has real coordinates.
        frame.setVisible(true);
        try {
            Component body = mv.getComponent(1); // the map body, beside the table of contents
            HexView[] cells = mv.getMapCells();
            // For example, 100 cells gives picks 0, 50 and 99.
            int[] picks = { 0, cells.length / 2, cells.length - 1 };
            for (int i = 0; i < picks.length; i++) {
                click(frame, body, cells[picks[i]]);
                // Each click replaces the selection rather than adding to it, so the size stays 1.
                assertEquals(1, mv.getSelectedCells().size());
                assertSame(cells[picks[i]], mv.getSelectedCells().iterator().next());
            }
        } finally {
            frame.dispose();
        }
    }

    /** two cells with water 0 and 1, beyond the coast map's 0.2 to 0.6 */
    static Map waterMap() {
        Map m = new Map(1, 2);
        Layer hazard = m.createLayer("hazard");
        m.cellAt(0, 0).setAttribute("water", hazard, 0f);
        m.cellAt(0, 1).setAttribute("water", hazard, 1f);
        return m;
    }

    @Test
    public void hurricaneHexShadesAnyWaterValue() {
        Map m = waterMap();
        HurricaneHex hex = new HurricaneHex();
        hex.setCell(m.cellAt(0, 0));
        // Water 0 gives green 255 and water 1 gives green 0, both outside the coast map's 0.2 to
        // 0.6 range.
        assertEquals(255, hex.getHazardColor().getGreen());
        hex.setCell(m.cellAt(0, 1));
        assertEquals(0, hex.getHazardColor().getGreen());
    }

    @Test
    public void galHexViewShadesAnyWaterValue() {
        Map m = waterMap();
        GalHexView hex = new GalHexView();
        hex.setCell(m.cellAt(0, 0));
        assertEquals(255, hex.getHazardColor().getGreen());
        hex.setCell(m.cellAt(0, 1));
        assertEquals(0, hex.getHazardColor().getGreen());
    }

    @Test
    public void removingAnIconAHexLacksKeepsItsIcons() {
        HexView h = new HexView();
        ImageIcon a = new ImageIcon(), b = new ImageIcon();
        h.addIcon(a);
        h.addIcon(b);
        // The new icon is not one of the hex's two icons, so both remain. Removing b afterwards
        // leaves a as the last icon.
        h.removeIcon(new ImageIcon());
        assertEquals(2, h.icons.length);
        h.removeIcon(b);
        assertSame(a, h.icons[h.icons.length - 1]);
    }
}
