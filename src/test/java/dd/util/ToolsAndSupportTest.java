/*
 * Tests three support tools. Fishbanks must never let a random catch drive a layer's fish below
 * zero. MapMaker, run in a child JVM, must report FileNotFoundException and exit with 1 for a
 * missing input. HelpPageMaker must still produce an HTML page from an empty text file.
 */
package dd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dd.sim.Layer;
import dd.sim.Map;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ToolsAndSupportTest {

    /**
     * A new temporary folder is made for each test and deleted after it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fishbanksCatchesNoMoreFishThanAreLeft() {
        // the catch varies at random: over many turns some go above the fish left
        for (int run = 0; run < 30; run++) {
            // One row of two cells, each with one boat, one in deep ocean and one in coastal
            // waters; 30 runs give the random catch many chances to exceed the 100 fish.
            Map map = new Map(1, 2);
            Layer deep = map.createLayer("deep ocean");
            Layer coastal = map.createLayer("coastal waters");
            FishbanksSupport.setNumTeams(map, 1);
            map.cellAt(0, 0).setAttribute("boat", deep, 1);
            map.cellAt(0, 1).setAttribute("boat", coastal, 1);
            deep.setAttribute("fish", 100);
            coastal.setAttribute("fish", 100);
            FishbanksSupport.doOneTurn(map);
            assertTrue(deep.getAttribute("fish") >= 0);
            assertTrue(coastal.getAttribute("fish") >= 0);
        }
    }

    @Test
    public void mapMakerFailsOnAMissingInputFile() throws Exception {
        String in = new File(folder.getRoot(), "none.txt").getPath();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "dd.util.MapMaker", in, in + ".map")
                .redirectErrorStream(true).start();
        // Reads all of the child's combined output, which ends only when the process closes it,
        // before waitFor returns the exit code.
        String out = new String(p.getInputStream().readAllBytes());
        assertTrue(out, out.contains("FileNotFoundException"));
        assertEquals(1, p.waitFor());
    }

    @Test
    public void helpPageMakerMakesAPageOfAnEmptyText() throws Exception {
        // The template holds only the title and content markers, and the page is expected as
        // empty.html in the same folder as the text.
        FileWriter w = new FileWriter(folder.newFile("main.template"));
        w.write("<?pageTitle?>\n<?pageContent?>\n");
        w.close();
        new HelpPageMaker().makePage("Empty", folder.newFile("empty.txt").getPath(), 0);
        assertTrue(new File(folder.getRoot(), "empty.html").length() > 0);
    }
}
