/*
 * Turn-3 proposal for flood-insurance discounts through NFIP CRS, costing 1 economic and 6 social
 * points; enact changes both the hazard layer and the problems layer.
 */
package dd.hurricane.proposals.turn3;

import dd.sim.GameRoot;
import dd.sim.Layer;
import dd.sim.Map;
import dd.sim.Proposal;

import java.util.Random;

public class NFIP_CRS extends Proposal {

   public NFIP_CRS() {
    setTitle("NFIP CRS");
    setFamily("NFIP_CRS");
    setDescription("Flood insurance discounts");
    setTurn(3);
    setAttribute("tocName", "NFIP");
    setAttribute("baseEconCost", 1);
    setAttribute("baseSocialCost", 6);
    setAttribute("debriefingText", "Not only does participating in the NFIP's Community Rating System garner discounts on flood insurance costs for businesses, the participation itself helps the community to become more disaster resilient and reistant.");
  }

  public void enact(GameRoot root, Random rng) {
    super.enact(root);
    
    Map map = root.getScenario().getMap();
    Layer hazard = map.getLayer("hazard");

    // Lowers waterExposureBonus by 0.1, then adds 2 to floodingDowntown, twice the increment
    // FinancialAssistance and ImproveDrainage make.
    hazard.incrementAttribute("waterExposureBonus",-0.1f);
    root.getScenario().getMap().getLayer("problems").incrementAttribute("floodingDowntown",2);
  }

}
