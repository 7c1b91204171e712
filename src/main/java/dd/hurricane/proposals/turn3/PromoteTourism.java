/*
 * Turn-3 proposal to advertise the town, at economic cost 2 and social cost 1; enact runs the base
 * enact and then adds 1 to septicWaterTable on the problems layer, the same change
 * BoilWaterNotices makes.
 */
package dd.hurricane.proposals.turn3;

import dd.sim.GameRoot;
import dd.sim.Proposal;

import java.util.Random;

public class PromoteTourism extends Proposal {

   public PromoteTourism() {
    setTitle("Promote Tourism");
    setFamily("PromoteTourism");
    setDescription("Advertise the town");
    setTurn(3);
    setAttribute("tocName", "Ads");
    setAttribute("baseEconCost", 2);
    setAttribute("baseSocialCost", 1);
    setAttribute("debriefingText", "Advertisement can help draw tourists who have been scared away from the town, but can only do so much if the underlying issue hasn't been addressed.");
  }

  public void enact(GameRoot root, Random rng) {
    super.enact(root);

    root.getScenario().getMap().getLayer("problems").incrementAttribute("septicWaterTable",1);
  }

}
