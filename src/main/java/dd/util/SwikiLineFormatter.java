/*
 * Turns wiki-style markup into HTML one line at a time, picking each line's treatment from its
 * leading characters: headings, preformatted lines, rules, table rows, nested lists, raw blocks
 * and plain paragraphs. curState records which kind of block is open. switchToState writes the
 * closing tag of the old block and the opening tag of the new one only when that kind changes.
 * listTags keeps the list nesting, so consecutive list lines open and close only the levels that
 * differ. makePipe first runs the text through SwikiStarFormatter on another thread, then formats
 * the result here.
 */
package dd.util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Swiki line formatter
 */

public class SwikiLineFormatter
    {
    // State that the formatter is in
    public static final int PARAGRAPH = 1; // Writing paragraph
    public static final int LIST = 2;      // Writing list
    public static final int TABLE = 3;     // Writing table
    public static final int PARSE_DISABLED = 4; // Copy through verbatim
    /**
     * Only PARAGRAPH and TABLE write tags in startState. LIST opens its tags line by line in
     * doListLine. NONE and PARSE_DISABLED write nothing on entry or exit.
     */
    public static final int NONE = 0;      // No-state

    private BufferedReader in;
    private Writer out;
    /**
     * format sets this to NONE before reading. Each block change in format goes through
     * switchToState, so endState sees the state whose tags are open.
     */
    private int curState;

    // The list tags currently open, outermost first, so that nested
    // lists can be closed down to the common level.
    private char[] listTags;           // Current list tag (for multiple levels)
    /**
     * Number of valid entries in listTags, zero when no list is open. closeListTags leaves it at
     * -1, which is why endState resets it to zero.
     */
    private int listTagLength;         // Len of listTag

    /**
     * Construct the line formatter.
     */

    public SwikiLineFormatter (Reader input, Writer output)
        {
        in = new BufferedReader (input);
        out = output;

        // One-slot placeholder. doListLine replaces the array with each list line's tags, so while
        // a list is open its length equals listTagLength.
        listTags = new char[1];
        listTagLength = 0;
        }

    /**
     * Construct the line formatter.
     */

    public SwikiLineFormatter (String fileName, Writer output)
        throws FileNotFoundException
        {
        in = new BufferedReader (new FileReader (fileName));

        out = output;

        listTags = new char[1];
        listTagLength = 0;
        }

    private boolean isBlank (String s)
        {
        return s.trim ().equals ("");
        }

    private void switchToState (int newState)
        throws IOException
        {
        // Staying in the same state writes nothing, so consecutive paragraph lines share one <p>
        // and consecutive table rows share one table.
        if (curState != newState)
            {
            endState ();
            startState (newState);
            }
        }

    private void startState (int newState)
        throws IOException
        {
        curState = newState;

        // LIST writes nothing here, because its <ul> or <ol> tags are opened by doListLine.
        if (curState == PARAGRAPH)
            out.write ("<p>");
        else if (curState == TABLE)
            out.write ("<table border=\"1\">\n");
        }

    private void endState ()
        throws IOException
        {
        if (curState == PARAGRAPH)
            out.write ("</p>\n");
        else if (curState == LIST)
            {
            // Every open level is closed, innermost first. The count is then reset because
            // closeListTags leaves it at -1.
            closeListTags ();
            listTagLength = 0;
            }
        else if (curState == TABLE)
            out.write ("</table>\n");
        }

    private void doTableLine (String aLine)
        throws IOException
        {
        char[] lineChars = aLine.toCharArray ();

        out.write ("<tr><td>");

        int lineLen = lineChars.length;
        int lastChar = lineChars.length - 1;

        // Index 0 is the leading '|' that selected this line, so scanning starts at 1. Each later
        // '|' closes a cell, and a '|' in last position only closes it. So "|a|b|" becomes
        // <tr><td>a</td><td>b</td></tr>.
        for (int i = 1; i < lineLen; ++i)
            if (lineChars[i] == '|')
                {
                if (i == lastChar)
                    out.write ("</td>");
                else
                    out.write ("</td><td>");
                }
            else
                out.write (lineChars[i]);

        out.write ("</tr>\n");
        }

    private boolean isListChar (char ch)
        {
        return ch == '-' || ch == '#';
        }

    private void closeListTags ()
        throws IOException
        {
        // Turns the count into the index of the innermost open tag. The loop then walks down to
        // index 0 and leaves the count at -1.
        --listTagLength; // To avoid out bounds

        while (listTagLength >= 0)
            {
            closeListTag (listTags[listTagLength]);
            --listTagLength;
            }
        }

    private void closeListTag (char curTag)
        throws IOException
        {
        if (curTag == '-')
            out.write ("</ul>\n");
        else if (curTag == '#')
            out.write ("</ol>\n");
        }

    private void openListTag (char curTag)
        throws IOException
        {
        if (curTag == '-')
            out.write ("<ul>\n");
        else if (curTag == '#')
            out.write ("<ol>\n");
        }

    private void openOrClose (char[] newListTags)
        throws IOException
        {
        // First, close the ones at the cur level down to the
        // common ancestor.  This might not do anything.
        int minLength = Math.min (listTagLength, newListTags.length);
        // i ends as the length of the prefix shared by the old and new tags. Old levels deeper
        // than that are closed innermost first, then the new ones are opened, keeping the tags
        // nested. For old "-#" and new "--", i stops at 1: the '#' level closes with </ol> and a
        // '-' level opens with <ul>, while the outer <ul> stays open.
        int i = 0;

        for (; i < minLength && listTags[i] == newListTags[i]; ++i)
            // Do nothing
            ;

        // i is at first non-matching
        // We go from the top of the old one down, closing each tag
        // closeListTags () does that, but also does reset the tag.

        for (int j = listTagLength - 1; j >= i; --j)
            closeListTag (listTags[j]);

        // Now we actually write our code.

        for (int j = i; j < newListTags.length; ++j)
            openListTag (newListTags[j]);
        }

    /**
     * Write a list item, opening and closing nested list tags so that
     * they match the leading list characters of the line.
     */

    public void doListLine (String aLine)
        throws IOException
        {
        // Count the leading list characters.
        int i;

        // The run of leading '-' and '#' gives the nesting, outermost first. For example, "-#item"
        // is a numbered list inside a bullet list, with item text "item".
        for (i = 0; i < aLine.length () && isListChar (aLine.charAt (i)); ++i)
            // Do nothing
            ;

        char[] newTags = aLine.substring (0, i).toCharArray ();

        openOrClose (newTags);

        // Recorded only after openOrClose, which compares the new tags against the previous line's
        // tags still held here.
        listTagLength = i;
        listTags = newTags;

        out.write ("<li>");
        out.write (aLine.substring (i));
        out.write ("</li>\n");
        }

    /**
     * Format the lines.
     */

    public void format ()
        throws IOException
        {
        String curLine;
        // Starting from NONE means the first line's switchToState closes nothing.
        curState = NONE;

        while ((curLine = in.readLine ()) != null)
            {
            // The raw markers are tested before the PARSE_DISABLED case so that "</raw>" can end a
            // raw block. Lines inside the block, even heading or list lines, are copied unchanged,
            // and the markers themselves write nothing.
            if (curLine.equals ("<raw>"))
                switchToState (PARSE_DISABLED);
            else if (curLine.equals ("</raw>"))
                switchToState (NONE);
            else if (curState == PARSE_DISABLED)
                {
                out.write (curLine);
                out.write ('\n');
                }
            else if (curLine.startsWith ("!!!"))
                {
                // Headings first close any open block. "!!!" has to be tested before "!!" and "!",
                // since such a line also starts with the shorter prefixes.
                switchToState (NONE);
                out.write ("<h1>");
                out.write (curLine.substring (3));
                out.write ("</h1>\n");
                }
            else if (curLine.startsWith ("!!"))
                {
                switchToState (NONE);
                out.write ("<h2>");
                out.write (curLine.substring (2));
                out.write ("</h2>\n");
                }
            else if (curLine.startsWith ("!"))
                {
                switchToState (NONE);
                out.write ("<h3>");
                out.write (curLine.substring (1));
                out.write ("</h3>\n");
                }
            else if (curLine.startsWith ("|"))
                {
                switchToState (TABLE);
                doTableLine (curLine);
                }
            else if (curLine.startsWith ("="))
                {
                switchToState (NONE);
                out.write ("<pre>");
                out.write (curLine.substring (1));
                out.write ("</pre>\n");
                }
            else if (curLine.startsWith ("_"))
                {
                switchToState (NONE);
                // The rule is written without a newline, and any text after the underscore is
                // dropped.
                out.write ("<hr>");
                }
            else if (curLine.startsWith ("$"))
                {
                switchToState (NONE);
                out.write ("<h1>");
                out.write (curLine.substring (1));
                out.write ("</h1>\n");
                }
            else if (curLine.length () > 0 && isListChar (curLine.charAt (0)))
                {
                // The length test comes first because charAt(0) would throw on an empty line. An
                // empty line falls through to the blank case and closes the block.
                switchToState (LIST);
                doListLine (curLine);
                }
            else if (isBlank (curLine))
                switchToState (NONE);
            else
                {
                // A plain line joins the open paragraph, or starts one after any other block, and
                // is copied with its own newline.
                switchToState (PARAGRAPH);
                out.write (curLine);
                out.write ('\n');
                }
            }

        // Closes whatever block is still open when input ends, so a trailing list, table or
        // paragraph gets its closing tags.
        switchToState (NONE);
        out.flush ();
        }

    /**
     * Shared between makePipe and the Runnable it creates. It is assigned before the thread
     * starts, so run() sees the new formatter.
     */
    private static SwikiStarFormatter starFormatter;

    /**
     * Run the input through the star formatter on its own thread, piping
     * its output into the line formatter.
     */

    public static void makePipe (final Reader in, Writer out)
        throws IOException
        {
        // The star formatter runs on its own thread, writing into pw, while format below reads
        // from pr on the calling thread. When the star formatter finishes it closes its writer,
        // which gives the reader end of input and lets format return.
        Runnable r = new Runnable ()
            {
            public void run ()
                {
                starFormatter.format ();
                }
            };

        PipedWriter pw = new PipedWriter ();
        PipedReader pr = new PipedReader (pw);
        starFormatter = new SwikiStarFormatter (in, pw);

        SwikiLineFormatter me = new SwikiLineFormatter (pr, out);

        Thread t = new Thread (r);

        t.start ();
        me.format ();
        }

    /**
     * Main is just for test right now :)
     */

    public static void main (String args[])
        {
        try
            {
            Reader r;

            // With exactly one argument that file is read; otherwise standard input is read.
            if (args.length == 1)
                r = new FileReader (args[0]);
            else
                r = new InputStreamReader (System.in);

            makePipe (r, new OutputStreamWriter (System.out));
            }
        catch (IOException e)
            {
            e.printStackTrace ();
            }
        }
    }
