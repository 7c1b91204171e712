/*
 * Turn-3 proposal soliciting a research center; it only sets title, costs of 2 economic and 5
 * social, and debriefing text, and defines no enact of its own, so enacting it uses what Proposal
 * provides.
 */
package dd.hurricane.proposals.turn3;

import dd.sim.Proposal;

public class Lab extends Proposal {

  public Lab() {
    setTitle("Research Laboratory");
    setFamily("Lab");
    setDescription("Solicit development of a research center.");
    setTurn(3);
    setAttribute("tocName", "Lab");
    setAttribute("baseEconCost", 2);
    setAttribute("baseSocialCost", 5);
    setAttribute("debriefingText", "Academic facilities like research centers can provide a stabilizing influence on the local economy because their finances are tied to external entities.  They also bring visitors that contribute to the local economy.");
  }

}
