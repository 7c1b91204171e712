/*
 * Turn-3 proposal giving money to flooded businesses, at economic cost 3 and social cost 1.
 */
package dd.hurricane.proposals.turn3;

import dd.sim.GameRoot;
import dd.sim.Proposal;

import java.util.Random;

public class FinancialAssistance extends Proposal {

  public FinancialAssistance() {
    setTitle("Financial Assistance");
    setFamily("FinancialAssistance");
    setDescription("Provide money to flooded businesses");
    setTurn(3);
    setAttribute("tocName", "FinAid");
    setAttribute("baseEconCost", 3);
    setAttribute("baseSocialCost", 1);
    setAttribute("debriefingText", "Financial assistance is a purely temporary solution; it does not address the root problem (flooding) nor does it help businesses recover from future disruptions.");
  }

  public void enact(GameRoot root, Random rng) {
    super.enact(root);

    // Passes the amount as the float 1.0f, as ImproveDrainage does for the same attribute, while
    // the other problems-layer increments in turn 3 use int literals.
    root.getScenario().getMap().getLayer("problems").incrementAttribute("floodingDowntown", 1.0f);
  }

}
