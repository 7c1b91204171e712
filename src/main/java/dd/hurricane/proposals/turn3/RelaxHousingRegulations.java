/*
 * Defines a turn-3 proposal that, once enacted, grows residential land use and raises a growth
 * flag on the map. The constructor stores the title, costs of 1 economic and 3 social, debriefing
 * text and a legend icon as attributes. enact runs the base enact, then edits three map layers
 * that it looks up by name: landuse, proposals and problems.
 */
package dd.hurricane.proposals.turn3;

import dd.sim.GameRoot;
import dd.sim.Layer;
import dd.sim.Proposal;

import java.util.Random;

/**
 * Turn 3: Relax Housing Regulations
 * Cost: De 1, Ds 3
 */
public class RelaxHousingRegulations extends Proposal {
    public RelaxHousingRegulations() {
        setTitle("Relax Housing Regulations");
        setFamily("RelaxHousingRegulations");
        setDescription("Make building residences easier.");
        setTurn(3);
        setAttribute("tocName", "LaxRegs");
        setAttribute("baseEconCost", 1.0f);
        setAttribute("baseSocialCost", 3.0f);
        setAttribute("debriefingText",
            "Making it easier to build residences results, naturally, in more " +
            "residences being built, sometimes in inconvenient locations.");
        setAttribute("legendIcon", "relax-regs.png");
    }
    
    @Override
    public void enact(GameRoot root, Random rng) {
        super.enact(root);

        Layer lulayer = root.getScenario().getMap().getLayer("landuse");
        Layer proplayer = root.getScenario().getMap().getLayer("proposals");
        Layer problems = root.getScenario().getMap().getLayer("problems");

        // House and condo each get the same 0.1 step.
        lulayer.incrementAttribute("house", .1f);
        lulayer.incrementAttribute("condo", .1f);

        // DumbGrowth is set rather than incremented, so enacting twice still leaves it simply
        // true.
        proplayer.setAttribute("DumbGrowth", true);

        // The problems-layer effect goes to overcommercialization with a step of 2, not to a
        // housing entry.
        problems.incrementAttribute("overcommercialization", 2f);
    }
}
