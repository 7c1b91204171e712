/*
 * A two-page briefing, each page tied to a map layer and carrying a game root with a 3x3 map, is
 * shown in a BriefingPanel and a BriefingWindow. The tests check that paging shows each page's
 * text and sets the briefing map's current layer. Done ends the briefing once and resets the
 * layer. gameOver disables Done but leaves paging working. The window builds a MapView over the
 * briefing's own map.
 */
package dd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import dd.sim.Briefing;
import dd.sim.GameRoot;
import dd.sim.Map;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JTextPane;

import org.junit.Before;
import org.junit.Test;

public class BriefingPanelTest {
    private Briefing briefing;
    private Map map;
    private int ended;

    @Before
    public void makeBriefing() {
        briefing = new Briefing();
        briefing.addPage("<html><body>The town before</body></html>", "landuseTurn1");
        briefing.addPage("<html><body>The storm came</body></html>", "landusePostHurricane");
        GameRoot root = new GameRoot();
        map = new Map(3, 3);
        // The panel is given a separate 2x2 map view, but the checks read this 3x3 map's current
        // layer, so the panel must set the layer on the briefing's map.
        root.getScenario().setMap(map);
        briefing.addGameRoot(root);
    }

    /**
     * A depth-first search for the first component of the given type. When text is given, the
     * match is cast to JButton, so that form works only for buttons.
     */
    static Component find(Container c, Class type, String text) {
        Component[] kids = c.getComponents();
        for (int i = 0; i < kids.length; i++) {
            if (type.isInstance(kids[i]) && (text == null || text.equals(((JButton) kids[i]).getText())))
                return kids[i];
            if (kids[i] instanceof Container) {
                Component found = find((Container) kids[i], type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private void assertPage(BriefingPanel p, String text, String layer) {
        assertTrue(((JTextPane) find(p, JTextPane.class, null)).getText().contains(text));
        // Each page's layer name, such as "landusePostHurricane", becomes the map's
        // "currentLayer".
        assertEquals(layer, map.getObjectAttribute("currentLayer"));
    }

    @Test
    public void pagesBackAndForthWithTheirLayersThenEnds() {
        BriefingPanel p = new BriefingPanel(new Dummy() {
            public void briefingEnded() {
                ended++;
            }
        }, new MapView(new Map(2, 2), HexView.class));
        p.setBriefing(briefing);
        JButton back = (JButton) find(p, JButton.class, "Back");
        JButton next = (JButton) find(p, JButton.class, "Next");
        assertPage(p, "The town before", "landuseTurn1");
        // On the first page Back is disabled, and on the last page Next is disabled.
        assertFalse(back.isEnabled());
        next.doClick();
        assertPage(p, "The storm came", "landusePostHurricane");
        assertFalse(next.isEnabled());
        back.doClick();
        assertPage(p, "The town before", "landuseTurn1");
        assertEquals(0, ended);
        ((JButton) find(p, JButton.class, "Done")).doClick();
        assertEquals(1, ended);
        // After Done the map is back on the plain "landuse" layer.
        assertEquals("landuse", map.getObjectAttribute("currentLayer"));
    }

    @Test
    public void gameOverLeavesTheBriefingToRead() {
        BriefingPanel p = new BriefingPanel(new Dummy(), new MapView(new Map(2, 2), HexView.class));
        p.setBriefing(briefing);
        p.gameOver();
        // After gameOver, Done is disabled but Next still pages forward.
        assertFalse(find(p, JButton.class, "Done").isEnabled());
        ((JButton) find(p, JButton.class, "Next")).doClick();
        assertPage(p, "The storm came", "landusePostHurricane");
    }

    @Test
    public void windowShowsTheBriefingOnAMapOfItsOwn() {
        BriefingWindow w = new BriefingWindow(new Dummy());
        w.setBriefing(briefing);
        MapView mv = (MapView) find(w.getContentPane(), MapView.class, null);
        // The window's MapView holds the very map from the briefing's root and opens on the first
        // page's layer.
        assertSame(map, mv.map);
        assertEquals("landuseTurn1", map.getObjectAttribute("currentLayer"));
        // A positive width shows the text pane has been laid out.
        assertTrue(find(w.getContentPane(), JTextPane.class, null).getWidth() > 0);
        w.dispose();
    }
}
