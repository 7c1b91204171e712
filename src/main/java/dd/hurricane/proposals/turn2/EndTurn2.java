/*
 * Turn-1 EndTurn proposal, retagged with family EndTurn2 and turn 2.
 */
package dd.hurricane.proposals.turn2;

import dd.hurricane.proposals.turn1.EndTurn;

public class EndTurn2 extends EndTurn {
    public EndTurn2() {
        setFamily("EndTurn2"); setTurn(2);
    }
}
