package dd.hurricane.proposals.turn3;

import dd.hurricane.proposals.turn2.Monitor;
import dd.sim.GameRoot;
import dd.sim.Layer;

import java.util.Random;

/**
 * The turn-2 Monitor proposal with different costs; enact additionally
 * raises the BSV pressure increment.
 */
public class Monitor3 extends Monitor {

  public Monitor3() {
    setFamily("Monitor3");
    setTurn(3);
    setAttribute("baseEconCost", 2);
    setAttribute("baseSocialCost", 2);
  }

  public void enact(GameRoot root, Random rng) {
    super.enact(root);

    Layer problayer = root.getScenario().getMap().getLayer("problems");
    problayer.incrementAttribute("blackSwanVirus", 1.0f);
  }

}
