/*
 * Builds small game models with no server and checks pieces of them directly. Growth agents must
 * stop when no cell can take them. The minimum-value search must skip cells without the attribute.
 * Vote counts and attributes must read back as set. Briefing digests must keep every page and
 * strip only image tags.
 */
package dd.sim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.junit.Test;

/** The game's model: growth agents, layers, players, attributes and briefings. */
public class SimModelTest {

    /** A growth manager over the coast map, each cell's land use set to the given one. */
    private static GrowthManager growthOn(GameRoot root, String[] lu) {
        // Map here is dd.sim.Map from this package, not java.util.Map.
        Map map = root.getScenario().getMap();
        Layer layer = map.getLayer("landuse");
        Iterator iter = map.getCells().iterator();
        while (iter.hasNext()) {
            MapCell cell = (MapCell) iter.next();
            // Each cell gets its own ArrayList, so the override of one cell's list later does not
            // change any other cell.
            cell.setAttribute("luArray", layer, new ArrayList(Arrays.asList(lu)));
            cell.setAttribute("mixedUse", layer, 0f);
        }
        // The fixed seed makes the agents' random choices the same on every run.
        return new GrowthManager(root, new Random(1));
    }

    @Test
    public void growthAgentStopsAtACellWithNoDestinations() {
        GameRoot root = new GameRoot();
        GrowthManager gm = growthOn(root, new String[] {"water", "water"});
        Map map = root.getScenario().getMap();
        MapCell cell = map.cellAt(0, 0);
        cell.setAttribute("luArray", map.getLayer("landuse"), new ArrayList(Arrays.asList(new String[] {"house", "none"})));
        // Builds the tables only after every cell's land use is set, including the override on
        // cell (0,0).
        gm.buildTables();
        new GrowthAgent(gm, "house", cell).go();
    }

    @Test(timeout = 5000)
    public void growthAgentStopsWhereEveryCellIsFull() {
        GameRoot root = new GameRoot();
        GrowthManager gm = growthOn(root, new String[] {"house", "house"});
        gm.buildTables();
        new GrowthAgent(gm, "house", root.getScenario().getMap().cellAt(0, 0)).go();
    }

    @Test
    public void cellWithMinValueSkipsCellsWithoutTheAttribute() {
        Map map = new GameRoot().getScenario().getMap();
        Layer layer = map.getLayer("hazard");
        MapCell a = map.cellAt(0, 0), b = map.cellAt(0, 1), c = map.cellAt(0, 2);
        a.setAttribute("depth", layer, 3f);
        c.setAttribute("depth", layer, 2f);
        // a has depth 3, b has no depth at all and c has depth 2. The minimum among the cells that
        // have it is c, and b is skipped.
        assertSame(c, layer.cellWithMinValue("depth", Arrays.asList(new MapCell[] {a, b, c})));
    }

    @Test
    public void setVotesKeepsTheCount() {
        Player p = new Player(1, "Ann");
        p.setVotes(0);
        assertEquals(0, p.getVotes());
    }

    @Test
    public void filterFindsADecimalFloatAttributeAndSkipsObjectsWithoutIt() {
        Player a = new Player(1, "Ann"), b = new Player(2, "Bob");
        a.setAttribute("share", 0.1f);
        // The attribute is stored as the float 0.1f and queried with the double 0.1. 0.1f widens
        // to about 0.1000000015, which is not equal to 0.1, yet a must still match. b has no
        // "share" and is left out.
        List found = SimObject.filter(Arrays.asList(new Player[] {a, b}), "share", 0.1);
        assertEquals(Arrays.asList(new Player[] {a}), found);
    }

    @Test
    public void isSetAndIncrementReadAnIntegerAttribute() {
        Player p = new Player(1, "Ann");
        // The cast to Object picks the Object overload, so an Integer is stored. That Integer must
        // still read back as a number: 2 plus 1 gives 3.
        p.setAttribute("tokens", (Object) new Integer(2));
        assertTrue(p.isSet("tokens"));
        p.incrementAttribute("tokens");
        assertEquals(3f, p.getAttribute("tokens"), 0f);
    }

    @Test
    public void digestKeepsEveryPageOfAStitchedBriefing() {
        Briefing b = new Briefing();
        // Two pages on the same layer are stitched into one briefing. The digest must still hold
        // the first page's body.
        b.addPage("<html><head><title>1</title></head><body>first page</body></html>", "landuse");
        b.addPage("<html><head><title>2</title></head><body>second page</body></html>", "landuse");
        String digest = b.getDigest();
        assertTrue(digest, digest.contains("first page"));
    }

    @Test
    public void digestStripsOnlyTheImageTag() {
        Briefing b = new Briefing();
        b.addPage("<html><body><img src=\"a.png\"> the <b>map</b></body></html>", "landuse");
        String digest = b.getDigest();
        // The expected digest drops the img tag, keeps the body and b tags, starts with a newline
        // before body and ends the page with an hr.
        assertTrue(digest, digest.contains("\n<body> the <b>map</b><hr>"));
    }
}
