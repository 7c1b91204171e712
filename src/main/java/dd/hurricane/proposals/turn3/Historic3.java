/*
 * Reuses the turn-2 Historic proposal in turn 3 under family Historic3.
 */
package dd.hurricane.proposals.turn3;

import dd.hurricane.proposals.turn2.Historic;

public class Historic3 extends Historic {

  public Historic3() {
    setFamily("Historic3");
    setTurn(3);
  }

}
