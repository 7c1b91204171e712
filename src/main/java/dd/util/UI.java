/*
 * Calls to enable, disable, pause with a wait message or unpause an interface, and report a lost
 * server.
 */
package dd.util;

public interface UI
   {
   public void enableUI ();
   public void disableUI ();
   public void pauseUI (String waitMessage);
   public void unpauseUI ();
   public void lostServer ();
   }
