/*
 * Callbacks that each receive the CountdownTimer involved, for its start, each tick and elapse.
 */
package dd.util;

public interface TimedActionListener
   {
   public void timerStarted (CountdownTimer timer);
   public void timerTick (CountdownTimer timer);
   public void timerElapsed (CountdownTimer timer);
   }
