/*
 * Defines a turn-3 proposal with no configurable options. Enacting it runs the base enactment,
 * then raises each of the three land-use problem counters on the "problems" layer by one.
 */
package dd.hurricane.proposals.turn3;

import dd.sim.GameRoot;
import dd.sim.Layer;
import dd.sim.Proposal;

import java.util.Random;

public class DevelopmentPlan extends Proposal {

   public DevelopmentPlan() {
    setTitle("Development Plan");
    setFamily("DevelopmentPlan");
    setDescription("Create a community vision");
    setTurn(3);
    setAttribute("tocName", "Plan");
    setAttribute("baseEconCost", 1);
    setAttribute("baseSocialCost", 3);
    setAttribute("debriefingText", "Developing a community vision takes an enormous amount of effort, but works if done properly.  This is probably the best solution to problems rooted in landuse imbalance (at least for the purposes of this game).");
  }

  public void enact(GameRoot root, Random rng) {
    super.enact(root);
    
    // This has the same effect on the problems layer as a Center with every add-on chosen, but it
    // sets no proposals-layer flags and leaves the scenario bonuses unchanged.
    Layer problayer = root.getScenario().getMap().getLayer("problems");
    problayer.incrementAttribute("overcommercialization",1);
    problayer.incrementAttribute("soaringLandValues",1);
    problayer.incrementAttribute("weakJobMarket",1);
  }

}
