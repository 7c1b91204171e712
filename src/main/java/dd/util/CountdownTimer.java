package dd.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Timer;

/**
 * This class represents a simple one second resolution timer that waits until
 * a certain number of seconds have passed and then fires an event. That event
 * is dispatched to any registered listeners.
 */
public class CountdownTimer implements ActionListener {
  private Timer timer;
  private ArrayList listeners;
  private int secondsToGo;
  private int totalTime;

  public CountdownTimer(int seconds) {
    secondsToGo = seconds;
    totalTime = seconds;
    listeners = new ArrayList();
    timer = new Timer(1000, this); // our timer fires with 1sec intervals.
  }

  public int getTimeRemaining() {
    return secondsToGo;
  }

  /**
   * Attaches a listener to the timer.
   */
  public void addTimedActionListener(TimedActionListener listener) {
    listeners.add(listener);
  }

  /**
   * This just gets the next second out of the way. When we're finished, we
   * fire off our little event to our listeners.
   */
  public void actionPerformed(ActionEvent e) {
    Iterator iter = listeners.iterator();

    secondsToGo--;

    if (secondsToGo <= 0) {
      timer.stop();
      while (iter.hasNext()) {
        //listeners.remove() could be problematic here!
        ((TimedActionListener) iter.next()).timerElapsed(this);
      }
    } else {
      while (iter.hasNext()) {
        ((TimedActionListener) iter.next()).timerTick(this);
      }
    }
  }

  /**
   * Get this timer goin'.
   */
  public void start() {
    Iterator iter = listeners.iterator();

    while (iter.hasNext()) {
      ((TimedActionListener) iter.next()).timerStarted(this);
    }
    timer.start();
  }

  /**
   * All stop.
   */
  public void stop() {
    timer.stop();
  }

  /**
   * All (back) go!
   */
  public void reset() {
    timer.restart();
    secondsToGo = totalTime;
  }
}
