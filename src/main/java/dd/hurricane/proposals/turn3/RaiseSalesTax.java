/*
 * Turn-3 sales-tax proposal, costing no economic points and 3 social; enact trims hotel and store
 * landuse, trades social bonus for economic bonus, and increments overcommercialization on the
 * problems layer.
 */
package dd.hurricane.proposals.turn3;

import dd.sim.GameRoot;
import dd.sim.Layer;
import dd.sim.Proposal;

import java.util.Random;

public class RaiseSalesTax extends Proposal {

   public RaiseSalesTax() {
    setTitle("Raise Sales Tax");
    setFamily("RaiseSalesTax");
    setDescription("Slow growth with taxes");
    setTurn(3);
    setAttribute("tocName", "SalesTx");
    setAttribute("baseEconCost", 0);
    setAttribute("baseSocialCost", 3);
    setAttribute("debriefingText", "Raising sales taxes slows economic growth and thereby helps to address the structural imbalances that lead to overcommercialization.  Though it provides extra funds to work with, they come at the expense of political goodwill.");
  }

  public void enact(GameRoot root, Random rng) {
    super.enact(root);

    // Hotel and store each drop by 0.10, against 0.15 for housing in RaisePropertyTaxes.
    Layer layer = root.getScenario().getMap().getLayer("landuse");
    layer.incrementAttribute("hotel", -0.10f);
    layer.incrementAttribute("store", -0.10f);

    // A gain of 2 econBonus is matched by a loss of 2 socialBonus on the scenario.
    root.getScenario().incrementAttribute("econBonus", 2);
    root.getScenario().incrementAttribute("socialBonus",-2);

    root.getScenario().getMap().getLayer("problems").incrementAttribute("overcommercialization",1);
  }

}
