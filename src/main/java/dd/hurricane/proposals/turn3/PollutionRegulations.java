/*
 * Turn-3 proposal to punish polluters, costing no economic points and 2 social; enact raises the
 * landuse layer's ecologyBonus and lowers industrialRunoff on the problems layer.
 */
package dd.hurricane.proposals.turn3;

import dd.sim.GameRoot;
import dd.sim.Layer;
import dd.sim.Proposal;

import java.util.Random;

public class PollutionRegulations extends Proposal {

   public PollutionRegulations() {
    setTitle("Pollution Regulations");
    setFamily("PollutionRegulations");
    setDescription("Punish polluters");
    setTurn(3);
    setAttribute("tocName", "PollReg");
    setAttribute("baseEconCost", 0);
    setAttribute("baseSocialCost", 2);
    setAttribute("debriefingText", "Overly stringent pollution regulations protect the environment, but often at the cost of the local economy.");
  }

  public void enact(GameRoot root, Random rng) {
    super.enact(root);

    Layer layer = root.getScenario().getMap().getLayer("landuse");
    // This +0.05 is the exact opposite of the fogging penalty in MosquitoControl, so enacting both
    // leaves ecologyBonus unchanged.
    layer.incrementAttribute("ecologyBonus", 0.05f);

    root.getScenario().getMap().getLayer("problems").incrementAttribute("industrialRunoff",-1);
  }

}
