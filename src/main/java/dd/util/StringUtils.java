package dd.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Some random String manipulation.
 */

public class StringUtils
    {

    /**
     * Attempt to duplicate an object though serialization, etc.  If something
     * goes wrong, it'll just return the object and the caller will (hopefully)
     * deal.
     *
     * @param o object to copy
     * @return copy of the object
     */

    public static Object duplicate (Object o)
        {
        // Returns a deep copy made by serializing and then deserializing. On any failure the
        // original object itself comes back, so the result alone doesn't show whether a copy was
        // made.
        try
            {
            // Objects that aren't Serializable are shared, not copied. A Serializable object with
            // a non-serializable field fails in writeObject and also comes back uncopied.
            if (!(o instanceof Serializable))
                return o;
            else
                {
                // Serialize the object to a byte array, then reassemble it
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream (os);
                oos.writeObject (o);
                // Closing flushes the object stream, so the byte array read below holds the whole
                // object.
                oos.close();

                ByteArrayInputStream is = new ByteArrayInputStream (os.toByteArray());
                ObjectInputStream ois = new ObjectInputStream (is);
                Object newO = ois.readObject ();
                ois.close();
                return newO;
                }
            }
        catch (IOException e)
            {
            // IO problems? This probably shouldn't happen; it's
            // dependant on how we write the object we're writing.
            // Return the orginal object since we can't do anything
            // about this.
            e.printStackTrace ();
            return o;
            }
        catch (ClassNotFoundException e)
            {
            // Make the compiler shut up about needing this handler.
            // Should never happen.
            e.printStackTrace ();
            return o;
            }
        }

    /**
     * Capitalize a <code>String</code> object. <code>String.toUpper()</code>
     * will set the whole thing to upper case.  This will only set it to
     * upper case in the first character.
     *
     * @param string The <code>String</code> object to capitalize.
     * @return The capitalized <code>String</code> object as a new object.
     */
     
    public static String capitalize (String string)
        {
        // The string must be non-empty, since charAt(0) throws on an empty one. Only the first
        // char changes, so "hello world" gives "Hello world".
        StringBuffer buf = new StringBuffer (string);
        buf.setCharAt (0, Character.toUpperCase (buf.charAt (0)));
        return buf.toString ();
        }

    /**
     * Read a file in from the class library as a a String.  The name of
     * the class is a legacy; in fact, it can be in this or any other
     * class.  It's used simply to get a handle to the class loader.
     *
     * @param fileName Name of file to read.
     * @return the text of the file, or null if it can't be read.
     */
     
    public static String readFile (String fileName)
        {
        // Use this class to get at the class loader to grab the file.
        Class classClass = StringUtils.class;
        // A name without a leading slash is resolved against this class's package. A missing
        // resource gives null.
        InputStream inStream = classClass.getResourceAsStream (fileName);

        if (inStream == null)
            return null;

        try
            {
            // 10000 is only the starting capacity and the chunk size; longer files are read in
            // several chunks.
            StringBuffer buf = new StringBuffer (10000);
            char inChars [] = new char [10000];
            InputStreamReader inReader = new InputStreamReader (inStream);
            int charsRead;

            while ((charsRead = inReader.read (inChars)) >= 0)
                buf.append (inChars, 0, charsRead);
            return buf.toString ();
            }
        catch (IOException e)
            {
            Logger.getDefaultLog ().error ("Error reading file: " + fileName);
            return null;
            }
        finally
            {
            try
                {
                inStream.close ();
                }
            catch (IOException e)
                {
                // Nothing more to do with it
                }
            }
        }

    /**
     * Encode a URL so that spaces become <code>+</code> in the HREF and similar
     * escapes.
     *
     * @param url URL to encode (unencoded URL)
     * @return <code>String</code> with encoded URL (encoded URL).
     */

    public static String encodeUrl (String url)
        {
        // Only spaces change, so "a b c" becomes "a+b+c". No other character is escaped.
        return url.replace (' ', '+');
        }
    }
