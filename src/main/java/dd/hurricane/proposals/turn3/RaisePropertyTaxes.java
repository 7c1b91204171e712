/*
 * Turn-3 proposal that slows housing growth with taxes; its base economic cost is -1 and social
 * cost 4, and enact adjusts landuse, the scenario bonuses and one problems attribute.
 */
package dd.hurricane.proposals.turn3;

import dd.sim.GameRoot;
import dd.sim.Layer;
import dd.sim.Proposal;

import java.util.Random;

public class RaisePropertyTaxes extends Proposal {

   public RaisePropertyTaxes() {
    setTitle("Raise Property Taxes");
    setFamily("RaisePropertyTaxes");
    setDescription("Slow growth with taxes");
    setTurn(3);
    setAttribute("tocName", "PropTax");
    setAttribute("baseEconCost", -1);
    setAttribute("baseSocialCost", 4);
    setAttribute("debriefingText", "Though it doesn't create more jobs, using taxes to slow housing growth does help to address the structural imbalances that lead to a weak job market.  Naturally, the extra money due to tax increases comes at the cost of political goodwill.");
  }

  public void enact(GameRoot root, Random rng) {
    super.enact(root);

    // House and condo each drop by 0.15, three times the 0.05 shifts in LowerHousingStandards.
    Layer layer = root.getScenario().getMap().getLayer("landuse");
    layer.incrementAttribute("house", -0.15f);
    layer.incrementAttribute("condo", -0.15f);

    // econBonus rises by 3 while socialBonus falls by 3, on the scenario itself rather than on a
    // map layer.
    root.getScenario().incrementAttribute("econBonus", 3);
    root.getScenario().incrementAttribute("socialBonus",-3);

    root.getScenario().getMap().getLayer("problems").incrementAttribute("weakJobMarket",1);
  }

}
