/*
 * Reuses the turn-1 Education proposal in turn 3 under family Education3.
 */
package dd.hurricane.proposals.turn3;

import dd.hurricane.proposals.turn1.Education;

public class Education3 extends Education {

  public Education3() {
    setFamily("Education3");
    setTurn(3);
  }

}
