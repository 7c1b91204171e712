/*
 * Turn-3 campaign for BSV prevention awareness, costing 1 economic and 3 social points; after the
 * base enact it increments blackSwanVirus on the problems layer by 1, like BreedingSiteReduction
 * and MosquitoControl.
 */
package dd.hurricane.proposals.turn3;

import dd.sim.GameRoot;
import dd.sim.Proposal;

import java.util.Random;

public class PublicAwarenessProgram extends Proposal {

   public PublicAwarenessProgram() {
    setTitle("Public Awareness Program");
    setFamily("PublicAwarenessProgram");
    setDescription("BSV prevention awareness campaign");
    setTurn(3);
    setAttribute("tocName", "Aware");
    setAttribute("baseEconCost", 1);
    setAttribute("baseSocialCost", 3);
    setAttribute("debriefingText", "Alert notices are cheap, simple, and go a long way toward preventing future outbreaks -- but they don't do much for improving the town's tourist appeal.");
  }

  public void enact(GameRoot root, Random rng) {
    super.enact(root);
    
    root.getScenario().getMap().getLayer("problems").incrementAttribute("blackSwanVirus",1);
  }

}
