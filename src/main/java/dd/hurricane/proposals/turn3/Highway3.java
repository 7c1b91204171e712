/*
 * Reuses the turn-1 Highway proposal in turn 3 under family Highway3.
 */
package dd.hurricane.proposals.turn3;

import dd.hurricane.proposals.turn1.Highway;

public class Highway3 extends Highway {

  public Highway3() {
    setFamily("Highway3");
    setTurn(3);
  }

}
