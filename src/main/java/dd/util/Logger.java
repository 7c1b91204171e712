package dd.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Logger is a singleton class that provides a central dispatching point for
 * all logging messages. Code that wishes to log messages should always do so
 * through a call to Logger.getDefaultLog() and never use System.out or
 * System.err directly.
 */
public class Logger
{

  /**
   * The static, default log always associated with the program.
   */
  private static Logger defaultLog = new Logger();

  /**
   * If true, log output for this object will include debugging messages.
   */
  public static final boolean LOG_DEBUG = true;

  /**
   * If true, log output for this object will include log messages.
   */
  public static final boolean LOG_LOG = true;

  /**
   * If true, log output for this object will include warning messages.
   */
  public static final boolean LOG_WARNING = true;

  /**
   * If true, log output for this object will include errors.
   */
  public static final boolean LOG_ERROR = true;

  /**
   * PrintStream used for all output.
   */
  static PrintStream output = System.out;

  /**
   * Default constructor.
   */
  private Logger()
  {

  }

  /**
   * Gets the default log.
   * 
   * @return The static, default log.
   */
  public static Logger getDefaultLog()
  {
    return defaultLog;
  }

  /**
   * Sets the log output to the given file.
   * 
   * @param outFile
   *          The file to log to.
   * @throws IOException
   *           Thrown if the file cannot be opened for writing.
   */
  public void setOutput(File outFile) throws IOException
  {
    // The output stream is static, so this redirects every Logger user, not just this instance.
    output = new PrintStream(new FileOutputStream(outFile));
    // Closing at shutdown flushes buffered log text to the file. Each call registers one more
    // hook.
    Runtime.getRuntime().addShutdownHook(new Thread()
    {
      public void run()
      {
        output.close();
      }
    });
  }

  /**
   * Writes a debugging message to the log.
   * 
   * @param debugMessage
   *          The message to write.
   */
  public void debug(String debugMessage)
  {
    // These flags are compile-time constants, so a false flag removes the logging call entirely.
    if (LOG_DEBUG)
    {
      output.println("DEBUG: " + debugMessage);
    }
  }

  /**
   * Writes a log message to the log.
   * 
   * @param logMessage
   *          The message to write.
   */
  public void log(String logMessage)
  {
    if (LOG_LOG)
    {
      output.println(logMessage);
    }
  }

  /**
   * Writes a warning message to the log. This should be called for error
   * conditions that the program can recover from.
   * 
   * @param warningMessage
   *          The message to write.
   */
  public void warning(String warningMessage)
  {
    if (LOG_WARNING)
    {
      Exception e = new Exception();
      // Index 0 is this method and index 1 its caller. The line reads like "Foo.java:42 WARNING:
      // text", naming where warning was called.
      StackTraceElement st[] = e.getStackTrace();
      output.print(st[1].getFileName());
      output.print(":");
      output.print(st[1].getLineNumber());
      output.println(" WARNING: " + warningMessage);
    }
  }

  /**
   * Writes an error message to the log.
   * 
   * @param errorMessage
   *          The message to write.
   */
  public void error(String errorMessage)
  {
    if (LOG_ERROR)
    {
      Exception e = new Exception();
      // As in warning, index 1 gives the caller's file and line.
      StackTraceElement st[] = e.getStackTrace();
      output.print(st[1].getFileName());
      output.print(":");
      output.print(st[1].getLineNumber());
      output.println(" ERROR: " + errorMessage);
    }
  }
}
