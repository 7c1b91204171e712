/*
 * Turn-3 proposal promoting birding tourism, with economic cost 2 and social cost 1; enacting it
 * runs the base enact and then increments beachLoss on the problems layer by 1.
 */
package dd.hurricane.proposals.turn3;

import dd.sim.GameRoot;
import dd.sim.Proposal;

import java.util.Random;

public class BirdWatchingAds extends Proposal {

   public BirdWatchingAds() {
    setTitle("Bird-Watching Ads");
    setFamily("BirdWatchingAds");
    setDescription("Promote birding tourism");
    setTurn(3);
    setAttribute("tocName", "BirdAds");
    setAttribute("baseEconCost", 2);
    setAttribute("baseSocialCost", 1);
    setAttribute("debriefingText", "Promoting birding tourism doesn't address beach erosion, but it helps make up for the loss of one kind of tourist by drawing in another.");
  }

  public void enact(GameRoot root, Random rng) {
    super.enact(root);

    root.getScenario().getMap().getLayer("problems").incrementAttribute("beachLoss",1);
  }

}
