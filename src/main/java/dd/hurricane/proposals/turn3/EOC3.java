/*
 * Reuses the turn-2 EOC proposal for turn 3; the parent constructor runs first, so these setters
 * replace its family and turn.
 */
package dd.hurricane.proposals.turn3;

import dd.hurricane.proposals.turn2.EOC;

public class EOC3 extends EOC {

  public EOC3() {
    setFamily("EOC3");
    setTurn(3);
  }

}
