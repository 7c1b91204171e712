/*
 * Turn-3 proposal allowing less fancy houses, costing no economic points and 5 social; enact
 * adjusts the problems and landuse layers, then hands conversions to LanduseManager with the
 * caller's random source.
 */
package dd.hurricane.proposals.turn3;

import dd.hurricane.LanduseManager;
import dd.sim.GameRoot;
import dd.sim.Layer;
import dd.sim.Proposal;

import java.util.Random;

public class LowerHousingStandards extends Proposal {

   public LowerHousingStandards() {
    setTitle("Lower Housing Standards");
    setFamily("LowerHousingStandards");
    setDescription("Allow less-fancy houses");
    setTurn(3);
    setAttribute("tocName", "LowStd");
    setAttribute("baseEconCost", 0);
    setAttribute("baseSocialCost", 5);
    setAttribute("debriefingText", "Rising land values create a lack of affordable housing; the creation of smaller dwellings with few amenities returns low-cost housing to the market, solving the problem -- at least for now.");
  }

  public void enact(GameRoot root, Random rng) {
    super.enact(root);

    root.getScenario().getMap().getLayer("problems").incrementAttribute("soaringLandValues",2);
    // Shifts landuse weight by +0.05 to house and -0.05 to condo, a net change of zero across the
    // two.
    Layer layer = root.getScenario().getMap().getLayer("landuse");
    layer.incrementAttribute("house",0.05f);
    layer.incrementAttribute("condo",-0.05f);

    // Converts condo first and hotel second, both toward house at 0.05 each.
    LanduseManager.convert(root,rng,"condo","house",0.05);
    LanduseManager.convert(root,rng,"hotel","house",0.05);

  }

}
