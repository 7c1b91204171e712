/*
 * Reuses the turn-1 Education proposal unchanged except for its family name and turn.
 */
package dd.hurricane.proposals.turn2;

import dd.hurricane.proposals.turn1.Education;

/**
 * Game proposal -- Turn 2
 */

public class Education2 extends Education
   {
    
    public Education2() {
        setFamily("Education2");
        setTurn(2);
    }
      }
