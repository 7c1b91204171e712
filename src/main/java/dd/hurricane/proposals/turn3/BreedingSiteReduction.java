/*
 * Turn-3 proposal to remove mosquito breeding sites, priced at economic cost 2 and social cost 3,
 * whose enact raises the blackSwanVirus attribute on the problems layer.
 */
package dd.hurricane.proposals.turn3;

import dd.sim.GameRoot;
import dd.sim.Proposal;

import java.util.Random;

public class BreedingSiteReduction extends Proposal {

   public BreedingSiteReduction() {
    setTitle("Breeding Site Reduction");
    setFamily("BreedingSiteReduction");
    setDescription("Get rid of mosquito spawning grounds.");
    setTurn(3);
    setAttribute("tocName", "Sites");
    setAttribute("baseEconCost", 2);
    setAttribute("baseSocialCost", 3);
    setAttribute("debriefingText", "Though breeding site reduction is normally an essential component of a mosquito control program, there's only so much that can be done in a town located next to a federally-protected wetland.  It's probably better to focus on other ways of reducing mosquito population and exposure, since the breeding sites that can be eliminated are such a small contributor to the problem.");
  }

  public void enact(GameRoot root, Random rng) {
    super.enact(root);
    
    // Each step of the scenario, map and layer chain must return an object; MosquitoControl and
    // PublicAwarenessProgram make the same blackSwanVirus increment of 1.
    root.getScenario().getMap().getLayer("problems").incrementAttribute("blackSwanVirus",1);
  }

}
