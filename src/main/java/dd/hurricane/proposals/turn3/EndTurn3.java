/*
 * Reuses the turn-1 EndTurn proposal in turn 3 under family EndTurn3.
 */
package dd.hurricane.proposals.turn3;

import dd.hurricane.proposals.turn1.EndTurn;

public class EndTurn3 extends EndTurn {

  public EndTurn3() {
    setFamily("EndTurn3");
    setTurn(3);
  }

}
