/*
 * Checks that the hurricane scenario's bundled data holds together. Four-turn games driven through
 * Scenario.nextTurn with seeded Random must reach a final debriefing with no empty or "null"
 * pages. The turn-4 hit totals must count half-point proposals. Every briefing file the scenario
 * names must exist and must open and close its HTML as expected. The play helper serves only the
 * first test; the others build their own GameRoot.
 */
package dd.hurricane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import dd.sim.Briefing;
import dd.sim.GameRoot;
import dd.sim.Layer;
import dd.sim.Proposal;
import dd.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Random;

import org.junit.Test;

/** The game's data under /resources/dlug: the map and every briefing page a game reads. */
public class ScenarioDataTest {

    /** Plays turns 1 to 4 as the server does; optionally passes every new proposal. */
    private Briefing play(long seed, boolean passAll) {
        GameRoot root = new GameRoot();
        Scenario s = root.getScenario();
        assertNotNull("coast.map", s.getMap());
        Random rng = new Random(seed);
        Briefing b = null;
        // Each nextTurn call advances the scenario one turn and returns that turn's briefing. Only
        // the fourth is final, so b ends holding the debriefing.
        for (int turn = 1; turn <= 4; turn++) {
            b = s.nextTurn(root, rng);
            assertEquals(turn, s.getTurn());
            assertEquals(turn == 4, b.getFinal());
            Iterator pages = b.getText().iterator();
            while (pages.hasNext()) {
                String page = (String) pages.next();
                assertNotNull("turn " + turn, page);
                // a missing page is read as null and pasted in as "null"
                assertFalse("turn " + turn + ": " + page, page.contains("null"));
                assertFalse("turn " + turn, page.trim().isEmpty());
            }
            if (passAll) {
                // Iterates a copy, so the loop does not depend on the root's new-proposal
                // collection staying unchanged while proposals are enacted.
                Iterator i = new ArrayList(root.getNewProposals()).iterator();
                while (i.hasNext()) {
                    Proposal p = (Proposal) i.next();
                    // Costs are calculated and the status set before enact, in the same order the
                    // pass helper in the turn-1 tests uses.
                    p.calculateCosts();
                    p.setStatus("Passed");
                    p.enact(root, rng);
                }
            }
        }
        assertSame(b, s.getDebriefing());
        // The turn-4 credits page, read from its resource path, must appear whole as one of the
        // debriefing's pages.
        assertTrue(b.getText().contains(StringUtils.readFile("/resources/dlug/briefings/turn4/credits.html")));
        return b;
    }

    @Test
    public void wholeGamesReachTheDebriefingWithEveryPage() {
        // Each of three seeds is played twice. One game enacts nothing and the other passes every
        // new proposal, so both an untouched map and a fully changed one must reach the
        // debriefing.
        for (long seed = 1; seed <= 3; seed++) {
            play(seed, false);
            play(seed, true);
        }
    }

    @Test
    public void halfPointProposalsCountInTheFinalHitTotals() {
        GameRoot root = new GameRoot();
        Scenario s = root.getScenario();
        Random rng = new Random(1);
        // Runs turns 1 to 3, so the nextTurn call below produces turn 4's debriefing.
        for (int turn = 1; turn <= 3; turn++) {
            s.nextTurn(root, rng);
        }
        // a partly solved downtown flood (local +1) and an unsolved virus (tourism +2)
        Layer problems = s.getMap().getLayer("problems");
        problems.setAttribute("issues", new ArrayList(Arrays.asList(new String[] { "floodingDowntown", "blackSwanVirus" })));
        problems.setAttribute("floodingDowntown", 1.0f);
        problems.setAttribute("blackSwanVirus", 0.0f);
        Layer passed = s.getMap().getLayer("proposals");
        passed.setAttribute("RestrictExistingPermits", true); // local +0.5
        passed.setAttribute("WaterPark", true); // tourism -0.5
        // toString joins all pages, so one contains check searches them all. The totals are local
        // 1 + 0.5 = 1.5 and tourism 2 - 0.5 = 1.5, and both must still give the Weakened headings.
        String text = s.nextTurn(root, rng).getText().toString();
        assertTrue(text.contains("Local Economy Weakened"));
        assertTrue(text.contains("Tourism Weakened"));
    }

    @Test
    public void everyPageTheScenarioNamesExists() {
        String[] dirs = { "turn1", "turn2", "turn3", "turn4" };
        // names[d] holds the space-separated page names in directory dirs[d].
        String[] names = {
            "setting roles scenario proposals",
            "disaster scenario-head flooding-downtown road-damage wetland-contamination scenario-tail",
            "trigger scenario-head flooding-downtown septic-monitor septic-watertable bsv-monitor bsv-bsa"
                + " black-swan-virus beach-shoreos beach-loss industrial-runoff imbalance-bedroom"
                + " imbalance-trap imbalance-resort casino",
            "casino-solved casino-unsolved fd-solved fd-partial-assist fd-partial fd-unsolved ir-solved"
                + " ir-partial ir-unsolved swt-solved swt-partial-ads swt-partial swt-unsolved bl-solved-ucs"
                + " bl-solved-no-ucs bl-partial-nourish bl-partial-ads bl-unsolved bsv-solved bsv-partial"
                + " bsv-unsolved industry-swapout tourism-weakened tourism-lost local-weakened local-lost"
                + " total-collapse downward-spiral th-cancels-oc oc-solved oc-partial oc-unsolved wjm-solved"
                + " wjm-partial wjm-unsolved bsv-cancels-slv swt-cancels-slv slv-solved slv-partial"
                + " slv-unsolved credits" };
        // whole pages, and pages that the scenario opens and closes itself
        String whole = " turn1/setting turn1/roles turn1/scenario turn2/disaster turn3/trigger turn4/credits ";
        // These pages start the HTML document without ending it.
        String opening = " turn1/proposals turn2/scenario-head turn3/scenario-head ";
        int count = 0;
        for (int d = 0; d < dirs.length; d++) {
            String[] n = names[d].split(" ");
            for (int i = 0; i < n.length; i++, count++) {
                String name = dirs[d] + "/" + n[i];
                String text = StringUtils.readFile("/resources/dlug/briefings/" + name + ".html");
                assertNotNull(name, text);
                assertFalse(name, text.trim().isEmpty());
                // Names are matched with a space on each side, so a name cannot match as the front
                // part of a longer one.
                boolean page = whole.contains(" " + name + " ") || opening.contains(" " + name + " ");
                assertEquals(name, page, text.startsWith("<html><body>"));
                // Only whole pages and turn2/scenario-tail may contain the closing tags.
                assertEquals(name, whole.contains(" " + name + " ") || name.equals("turn2/scenario-tail"),
                        text.contains("</body></html>"));
            }
        }
        // Guards against a name being dropped from the lists: 4 + 6 + 15 + 41 = 66.
        assertEquals(66, count);
    }
}
