/*
 * Tests the wiki-to-HTML formatter from its main entry, with standard output captured into a
 * buffer. It also tests the star parser on a lone star, and the error that format raises when the
 * page file does not exist.
 */
package dd.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.PrintStream;
import java.io.StringWriter;

import org.junit.Test;

public class SwikiLineFormatterTest {

    @Test
    public void formatsAWikiFileToHtmlOnStandardOutput() throws Exception {
        File page = File.createTempFile("page", ".txt");
        page.deleteOnExit();
        FileWriter w = new FileWriter(page);
        // A "!!" line becomes h2, *downtown* becomes a link to downtown.html, the blank line
        // closes the paragraph, and each "- " line becomes a list item keeping the space after the
        // dash.
        w.write("!!Seawall\nProtects *downtown* from surge.\n\n- costly\n- erodes beaches\n");
        w.close();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream was = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            SwikiLineFormatter.main(new String[] { page.getPath() });
        } finally {
            System.setOut(was);
        }
        assertEquals("<h2>Seawall</h2>\n<p>Protects <a href=\"downtown.html\">downtown</a> from surge.\n</p>\n"
                + "<ul>\n<li> costly</li>\n<li> erodes beaches</li>\n</ul>\n", out.toString());
    }

    @Test
    public void writesAnUnmatchedStarAsItIs() throws Exception {
        // A single star has no closing partner, so the text comes back unchanged.
        assertEquals("5 * 3 = 15", SwikiStarFormatter.parse("5 * 3 = 15"));
    }

    @Test(expected = FileNotFoundException.class)
    public void reportsAMissingFile() throws Exception {
        new SwikiLineFormatter(new File("no-such-page.txt").getPath(), new StringWriter()).format();
    }
}
