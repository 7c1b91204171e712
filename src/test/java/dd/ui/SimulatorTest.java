/*
 * Runs dd.ui.Simulator for game 5 in a child JVM inside a fresh temporary directory. The test
 * first creates every output folder under sim/ and then waits up to 150 seconds for a zero exit.
 * It expects a non-empty file named 5 in each folder, a round-3 budget line of four tab-separated
 * integers, and a debriefing that reads back from XML as a final Briefing.
 */
package dd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dd.sim.Briefing;
import dd.sim.SimObject;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The batch simulator plays a whole game and writes its results under sim/. */
public class SimulatorTest {

    @Test
    public void playsAWholeGameAndWritesItsResults() throws Exception {
        File dir = Files.createTempDirectory("sim").toFile();
        String[] folders = { "metrics/1.0", "metrics/2.0", "metrics/3.0", "budget/1.0", "budget/2.0",
                             "budget/3.0", "debriefing", "props", "issues", "lu" };
        for (int i = 0; i < folders.length; i++) {
            new File(dir, "sim/" + folders[i]).mkdirs();
        }
        // Uses the running JVM and its class path, so the child sees the same compiled classes.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "dd.ui.Simulator", "5")
            .directory(dir).redirectOutput(new File(dir, "out.log")).redirectErrorStream(true).start();
        assertTrue("simulator finished", p.waitFor(150, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());

        for (int i = 0; i < folders.length; i++) {
            File f = new File(dir, "sim/" + folders[i] + "/5");
            assertTrue(f.getPath(), f.length() > 0);
        }
        // the budgets of round 3: four numbers
        String budget = new String(Files.readAllBytes(new File(dir, "sim/budget/3.0/5").toPath())).trim();
        // The last two of the four numbers may be negative, the first two may not.
        assertTrue(budget, budget.matches("\\d+\\t\\d+\\t-?\\d+\\t-?\\d+"));
        Briefing debrief = (Briefing) SimObject.readFromXML(new File(dir, "sim/debriefing/5").getPath());
        assertTrue(debrief.getFinal());
    }
}
