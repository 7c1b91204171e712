/*
 * Turn-3 proposal that warns citizens about unsafe water: the constructor sets economic cost 1 and
 * social cost 2, and enact adds 1 to the septicWaterTable attribute of the problems layer after
 * the base enact.
 */
package dd.hurricane.proposals.turn3;

import dd.sim.GameRoot;
import dd.sim.Proposal;

import java.util.Random;

public class BoilWaterNotices extends Proposal {

   public BoilWaterNotices() {
    setTitle("Boil Water Notices");
    setFamily("BoilWaterNotices");
    setDescription("Warn citizens of unsafe water");
    setTurn(3);
    setAttribute("tocName", "Boil");
    setAttribute("baseEconCost", 1);
    setAttribute("baseSocialCost", 2);
    setAttribute("debriefingText", "Alert notices are cheap and easy and go a long way toward preventing future outbreaks -- but they don't do much for improving the town's tourist appeal.");
  }

  public void enact(GameRoot root, Random rng) {
    super.enact(root);
    
    root.getScenario().getMap().getLayer("problems").incrementAttribute("septicWaterTable",1);
  }

}
