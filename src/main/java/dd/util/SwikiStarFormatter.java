/*
 * Copies text character by character and rewrites each span between two '*' characters as an HTML
 * link or image. A span is either *target* or *alt>target*. grabLink collects the span and
 * makeSwikiLink chooses its form. A target wrapped in '+' becomes a plain link. A target ending in
 * a known image extension becomes an img tag sized by loading the image through AWT. Anything else
 * becomes a link, with bare page names turned into .html file names. format drives the scan and
 * closes the writer when input ends.
 */
package dd.util;

import java.awt.Container;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Swiki star formatter
 */

public class SwikiStarFormatter
    {
    private Reader in;
    private Writer out;
    /**
     * Only these prefixes make a target count as a URL. Any other target is treated as a page name
     * or a local image path.
     */
    private String protocols[] = { "http:", "ftp:", "file:", "rtsp:" };
    /**
     * Matched case-sensitively at the end of the target, so ".GIF" is not taken as an image.
     */
    private String imageExts[] = { ".gif", ".jpg", ".png" };

    /**
     * Construct the mark formatter.
     */

    public SwikiStarFormatter (Reader input, Writer output)
        {
        in = input;
        out = output;
        }

    public boolean isURL (String s)
        {
        for (int i = 0; i < protocols.length; ++i)
            if (s.startsWith (protocols[i]))
                return true;
        return false;
        }

    public boolean isImage (String s)
        {
        for (int i = 0; i < imageExts.length; ++i)
            if (s.endsWith (imageExts[i]))
                return true;
        return false;
        }

    public Image getImageRightNow (String imageName)
        {
        return getImageRightNow (imageName, null);
        }

    public Image getImageRightNow (URL imageUrl)
        {
        return getImageRightNow (null, imageUrl);
        }

    /**
     * Blocks until the toolkit has loaded the image or failed to. The image then reports its real
     * size, or -1 for width and height when loading failed.
     */
    private Image getImageRightNow (String imageName, URL imageUrl)
        {
        // MediaTracker needs a component, so an empty Container serves only as that handle.
        MediaTracker mt = new MediaTracker (new Container());
        Toolkit tk = Toolkit.getDefaultToolkit ();
        Image img;

        if (imageName != null)
            img = tk.getImage (imageName);
        else
            img = tk.getImage (imageUrl);

        mt.addImage (img, 0);
        try
            {
            mt.waitForID (0);
            }
        catch (InterruptedException e)
            {
            e.printStackTrace ();
            // An interrupted wait ends the whole process, not just this call.
            System.exit (1);
            }

        return img;
        }

    public void makeSwikiLink (String target, String altText)
        throws IOException
        {
        // A target wrapped in '+' is linked as given, with no .html rewriting. For example,
        // "+docs/a.txt+" with no alt text becomes <a href="docs/a.txt">a.txt</a>. The length test
        // keeps a lone "+" out of this branch, where substring(1, 0) would throw.
        if (target.length () > 1 && target.startsWith ("+") && target.endsWith ("+"))
            {
            target = target.substring (1, target.length () - 1);

            if (altText == null)
                {
                int lastSlash = target.lastIndexOf ("/");
                altText = target.substring (lastSlash + 1);
                }

            out.write ("<a href=\"");
            out.write (target);
            out.write ("\">");
            out.write (altText);
            out.write ("</a>");

            return;
            }
        else if (isImage (target))
            {
            URL u = null;

            // Only targets with a known protocol are loaded as URLs. Other targets, and URLs that
            // fail to parse, are loaded by file name.
            if (isURL (target))
                {
                try
                    {
                    u = new URL (target);
                    }
                catch (MalformedURLException e)
                    {
                    // ignore
                    }
                }

            String styleInfo = "";
            Image img;

            if (u != null)
                img = getImageRightNow (u);
            else
                img = getImageRightNow (target);

            // With no alt text, the part after the last '/' is used. The alt text "floatRight"
            // adds a floating style and is still written as alt text, giving alt="[floatRight]".
            if (altText == null)
                {
                int lastSlash = target.lastIndexOf ("/");
                altText = target.substring (lastSlash + 1);
                }
            else if (altText.equals ("floatRight"))
                styleInfo = " style=\"float: right; margin: 5px; padding: 5px; border-style: solid; border-width: 0.01in;\"";

            out.write ("<img src=\"");
            out.write (target);
            // AWT reports -1 for an unknown size, so width and height are written only for an
            // image that loaded.
            if (img.getWidth (null) >= 0 && img.getHeight (null) >= 0)
                {
                // Sizes are only known when the image loaded
                out.write ("\" width=\"");
                out.write (Integer.toString (img.getWidth (null)));
                out.write ("\" height=\"");
                out.write (Integer.toString (img.getHeight (null)));
                }
            out.write ("\" alt=\"[");
            out.write (altText);
            out.write ("]\"");
            out.write (styleInfo);
            out.write ('>');

            return;
            }

        if (altText == null)
            altText = target;

        // Page names become file names while the link text keeps the original, since altText was
        // set before the rewrite. For example, "My Page" links to my_page.html with text "My
        // Page".
        if (!isURL (target))
            {
            target = target.replace (' ', '_');
            target = target.replace ('\n', '_');
            target = target.toLowerCase ();
            target += ".html";
            }

        out.write ("<a href=\"");
        out.write (target);
        out.write ("\">");
        out.write (altText);
        out.write ("</a>");
        }

    /**
     * Read a link up to the closing star and write it out.
     */

    public void grabLink ()
        throws IOException
        {
        int c;
        char curChar;
        StringBuffer altBuffer = null, nameBuffer;
        nameBuffer = new StringBuffer (50);

        // Called after the opening '*' has already been read. Reads up to and including the
        // closing '*'.
        while (true)
            {
            c = in.read ();

            if (c < 0)
                {
                // An unmatched star and what follows it are written as read
                Logger.getDefaultLog ().error ("Star hit EOF");
                // The buffered parts are written back after the star with the '>' restored, so
                // "*alt>tar" at end of input comes out unchanged.
                out.write ('*');
                if (altBuffer != null)
                    out.write (altBuffer + ">");
                out.write (new String (nameBuffer));
                return;
                }

            curChar = (char) c;

            if (c == '*')
                {
                // The closing star ends the link; "**" writes a literal star
                if (nameBuffer.length () == 0)
                    out.write ('*');
                else if (altBuffer == null)
                    makeSwikiLink (new String (nameBuffer), null);
                else
                    makeSwikiLink (new String (nameBuffer), new String (altBuffer));

                break;
                }
            else if (c == '>')
                {
                // What was read so far is the alt text; the target follows
                altBuffer = nameBuffer;
                // A second '>' in one span makes the text between the two the alt text and drops
                // what came before it.
                nameBuffer = new StringBuffer (50);
                }
            else
                {
                nameBuffer.append (curChar);
                }
            }
        }

    /**
     * Format the chars.
     */

    public void format ()
        {
        int c;
        char curChar;

        try
            {
            // Text outside links is copied as read. Each '*' hands control to grabLink, which
            // consumes the rest of the link including its closing star.
            while ((c = in.read ()) >= 0)
                {
                curChar = (char) c;

                if (curChar == '*')
                    grabLink ();
                else
                    out.write (curChar);
                }

            // Closing is what ends input for the reading side when the writer is the pipe from
            // SwikiLineFormatter.makePipe. It is skipped if an IOException stops the loop.
            out.close ();
            }
        catch (IOException e)
            {
            e.printStackTrace ();
            }
        }

    /**
     * Format a string and return the result.
     */

    public static String parse (String inStr)
        throws IOException
        {
        Reader r = new StringReader (inStr);
        // Twice the input length is only the buffer's starting capacity. Closing a StringWriter
        // has no effect, so toString still returns the output after format closes it.
        Writer w = new StringWriter (inStr.length () * 2);
        SwikiStarFormatter me = new SwikiStarFormatter (r, w);

        me.format ();

        return w.toString ();
        }

    /**
     * Main is just for test right now :)
     */

    public static void main (String args[])
        {
        // format closes the output writer at the end, which flushes what it wrote to standard
        // output.
        SwikiStarFormatter me = new SwikiStarFormatter (new InputStreamReader (System.in),
                                                        new OutputStreamWriter (System.out));

        me.format ();
        }
    }
