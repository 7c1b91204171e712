/*
 * Checks that when input ends partway through the delimiter, the characters already read are still
 * returned, so "costs 5**pro" comes back whole.
 */
package dd.util;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.junit.Test;

public class DelimReaderTest {

    @Test
    public void returnsAPartialDelimiterAtTheEndOfInput() throws Exception {
        DelimReader r = new DelimReader(new StringReader("costs 5**pro"), "**proposalDone**");
        StringBuffer read = new StringBuffer();
        int c;
        while ((c = r.read()) != -1)
            read.append((char) c);
        assertEquals("costs 5**pro", read.toString());
    }
}
