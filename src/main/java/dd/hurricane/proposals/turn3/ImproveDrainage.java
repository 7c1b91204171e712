/*
 * Turn-3 proposal to upgrade storm sewers at economic cost 4 and no social cost; after the base
 * enact it adds 1.0 to floodingDowntown on the problems layer, the same change FinancialAssistance
 * makes.
 */
package dd.hurricane.proposals.turn3;

import dd.sim.GameRoot;
import dd.sim.Proposal;

import java.util.Random;

public class ImproveDrainage extends Proposal {

  public ImproveDrainage() {
    setTitle("Improve Drainage");
    setFamily("ImproveDrainage");
    setDescription("Upgrade storm sewers");
    setTurn(3);
    setAttribute("tocName", "Drains");
    setAttribute("baseEconCost", 4);
    setAttribute("baseSocialCost", 0);
    setAttribute("debriefingText", "Ripping up the streets is expensive, but improving the storm drains will solve the flooding problem.");
  }

  public void enact(GameRoot root, Random rng) {
    super.enact(root);

    root.getScenario().getMap().getLayer("problems").incrementAttribute("floodingDowntown", 1.0f);
  }

}
