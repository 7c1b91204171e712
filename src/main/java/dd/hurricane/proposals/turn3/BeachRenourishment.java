/*
 * Turn-3 proposal for replacing lost sand; its constructor records a base economic cost of 4 and
 * no social cost, and enact bumps one problems-layer attribute.
 */
package dd.hurricane.proposals.turn3;

import dd.sim.GameRoot;
import dd.sim.Layer;
import dd.sim.Map;
import dd.sim.Proposal;

import java.util.Random;

public class BeachRenourishment extends Proposal {

   public BeachRenourishment() {
    setTitle("Beach Renourishment");
    setFamily("BeachRenourishment");
    setDescription("Replace lost sand");
    setTurn(3);
    setAttribute("tocName", "Nourish");
    setAttribute("baseEconCost", 4);
    setAttribute("baseSocialCost", 0);
    setAttribute("debriefingText", "Because it does not address the forces causing erosion, renourishment is ultimately a temporary solution that usually must be repeated at frequent intervals.");
  }

  public void enact(GameRoot root, Random rng) {
    super.enact(root);
    
    Map map = root.getScenario().getMap();
    Layer layer;

    // beachLoss rises by 1 each time enact runs; getLayer must find a layer named problems, as its
    // result is used without a null check.
    layer = map.getLayer("problems");
    layer.incrementAttribute("beachLoss",1);
  }

}
