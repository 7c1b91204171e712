/*
 * Reads characters from a wrapped reader until a delimiter sequence has been consumed, then
 * reports end of input while later characters stay unread in the wrapped reader. Characters that
 * match the delimiter so far are held in buf; on a mismatch they are pushed back and returned as
 * ordinary text.
 */
package dd.util;

import java.io.FileReader;
import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;

public class DelimReader extends Reader {
	
	private int charsSoFar;
	private String target;
	private int targetLength;
	private PushbackReader in;
	private char[] buf;

/**
 * DelimReader, which reads until a certain character sequence has been
 * reached.
 * 
 * @param in Reader in
 * @param eofMarker Eof marker
 */
	
	public DelimReader(Reader in, String eofMarker) {
		this.target = eofMarker;
		charsSoFar = 0;
		targetLength = target.length();
		buf = new char[targetLength];
		// At a mismatch, charsSoFar is at most targetLength-1, so at most targetLength characters
		// are pushed back, which fits this buffer.
		this.in = new PushbackReader(in, targetLength);
	}
	
	/**
	 * Does nothing, so the wrapped reader stays open and can still be read, as main does.
	 */
	public void close() {
		
	}

	public int read() throws IOException {
		// With an empty delimiter this holds at once, so nothing is read.
		if (charsSoFar == targetLength) {
			// We found the target sequence;
			// return EOF.
			return -1;
		}
		
		int c = in.read();
		if (c == -1) {
			if (charsSoFar == 0) {
				return -1;
			}
			// Input ended inside a partial match: hand its characters back
			in.unread(buf, 1, charsSoFar - 1);
			charsSoFar = 0;
			return buf[0];
		}
		
		if ((char) c == target.charAt(charsSoFar)) {
			buf[charsSoFar] = (char) c;
			charsSoFar++;
			return this.read();
		}
		
		// Example with delimiter "ab" and input "ac": 'a' is buffered, 'c' fails, then 'c' and 'a'
		// are pushed back so 'a' is returned next.
		in.unread(c);
		if (charsSoFar > 0) {
			in.unread(buf, 0, charsSoFar);
			charsSoFar = 0;
		}
		return in.read();
	}

	public int read(char[] cbuf, int off, int len) throws IOException {
		int i;
		for (i=0; i<len; i++) {
			int c = this.read();
			if (c == -1) {
				break;
			}
			cbuf[i+off] = (char) c;
		}
		
		// Returns -1 only when no character was copied.
		if (i == 0) {
			return -1;
		} else {
			return i;
		}
	}
	
	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			Logger.getDefaultLog().error("Usage: DelimReader file delimeter");
			System.exit(1);
		}
		Reader r = new FileReader(args[0]);
		DelimReader me = new DelimReader(r, args[1]);
		int c;
		while ((c = me.read()) != -1) {
			System.out.print((char) c);
		}
		me.close();
		
		Logger.getDefaultLog().log("\nChars after delim:");
		while ((c = r.read()) != -1) {
			System.out.print((char) c);
		}
		r.close();
	}
}
