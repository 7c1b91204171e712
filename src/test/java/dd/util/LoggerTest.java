/*
 * Checks that the default log prefixes warnings and errors with the caller's file name and line
 * number. It swaps the static Logger.output for a buffer and restores it in finally, so later
 * output goes to the usual stream even if a call throws.
 */
package dd.util;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class LoggerTest {

    @Test
    public void warningsAndErrorsNameTheCallersFile() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream was = Logger.output;
        Logger.output = new PrintStream(out, true);
        try {
            Logger.getDefaultLog().warning("low budget");
            Logger.getDefaultLog().error("no map");
        } finally {
            Logger.output = was;
        }
        String[] lines = out.toString().split("\n");
        assertTrue(lines[0], lines[0].matches("LoggerTest\\.java:\\d+ WARNING: low budget"));
        assertTrue(lines[1], lines[1].matches("LoggerTest\\.java:\\d+ ERROR: no map"));
    }
}
