/*
 * Wraps a BufferedReader so that each overridden Reader call first writes a line to the default
 * Logger and then passes through to the wrapped source unchanged, returning its result. The
 * three-argument read also logs the buffer length, offset, requested length and returned count,
 * then the buffer's text.
 */
package dd.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public class DebugReader extends Reader {

  /**
   * All reads, marks and closes go to this reader, so its position and mark state are the only
   * state.
   */
  private BufferedReader mySource;

  public DebugReader(BufferedReader source) {
    mySource = source;
  }

  public int read() throws IOException {
    Logger.getDefaultLog().log("read() called");
    return mySource.read();
  }

  public int read(char[] cbuf) throws IOException {
    Logger.getDefaultLog().log("read(char[] cbuf) called");
    return mySource.read(cbuf);
  }

  public int read(char[] cbuf, int off, int len) throws IOException {
    Logger.getDefaultLog().log("read(char[] cbuf, int off, int len) called");
    int retVal = mySource.read(cbuf, off, len);
    Logger.getDefaultLog().log("cbuf[].len " + cbuf.length + "\noff:" + off +
      "\nlen: " + len + "\nretVal: " + retVal);
    // Converts the whole array, not just the off to off plus retVal range, so the logged text
    // includes characters this call did not fill.
    Logger.getDefaultLog().log(new String(cbuf));
    return retVal;
  }

  public long skip(long n) throws IOException {
    Logger.getDefaultLog().log("skip(long n) called");
    return mySource.skip(n);
  }

  public boolean ready() throws IOException {
    Logger.getDefaultLog().log("ready() called");
    return mySource.ready();
  }

  public boolean markSupported() {
    Logger.getDefaultLog().log("markSupported() called");
    return mySource.markSupported();
  }

  public void mark(int readAheadLimit) throws IOException {
    Logger.getDefaultLog().log("mark(int readAheadLimit) called");
    mySource.mark(readAheadLimit);
  }

  public void reset() throws IOException {
    Logger.getDefaultLog().log("reset() called");
    mySource.reset();
  }

  public void close() throws IOException {
    Logger.getDefaultLog().log("close() called");
    mySource.close();
  }
}
