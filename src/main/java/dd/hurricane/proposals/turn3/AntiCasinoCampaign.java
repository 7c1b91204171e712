/*
 * Turn-3 proposal that opposes casino development: the constructor fixes its title, costs and
 * debriefing text, and enacting it updates the problems layer.
 */
package dd.hurricane.proposals.turn3;

import dd.sim.GameRoot;
import dd.sim.Proposal;

import java.util.Random;

public class AntiCasinoCampaign extends Proposal {

   public AntiCasinoCampaign() {
    setTitle("Anti-Casino Campaign");
    setFamily("AntiCasinoCampaign");
    setDescription("Oppose casino development");
    setTurn(3);
    setAttribute("tocName", "NoCas");
    setAttribute("baseEconCost", 1);
    setAttribute("baseSocialCost", 7);    
    setAttribute("debriefingText", "Fighting the introduction of gambling can take a huge effort because it is a lucrative industry that can throw a lot of cash around.  Nevertheless, strong citizen opposition can defeat it.");
  }

  public void enact(GameRoot root, Random rng) {
    super.enact(root);
    
    // Adds 2, not 1, to the casino attribute, after the base enact has run with the root alone.
    root.getScenario().getMap().getLayer("problems").incrementAttribute("casino",2);
  }

}
