/*
 * Defines a turn-3 proposal costing 1 economic and 2 social. enact runs the base enact, then
 * shrinks two landuse shares, raises the scenario's econBonus, and adds 1 to soaringLandValues on
 * the problems layer.
 */
package dd.hurricane.proposals.turn3;

import dd.sim.GameRoot;
import dd.sim.Layer;
import dd.sim.Proposal;

import java.util.Random;

/**
 * Turn 3: Visitor Use Fees
 * Cost: De1, Ds2
 */
public class VisitorUseFees extends Proposal {
    public VisitorUseFees() {
        setTitle("Visitor Use Fees");
        setFamily("VisitorUseFees");
        setDescription("Charge non-residents for facilities");
        setTurn(3);
        setAttribute("tocName", "VisFees");
        setAttribute("baseEconCost", 1f);
        setAttribute("baseSocialCost", 2f);
        setAttribute("debriefingText",
            "Visitor use fees decrease the town's appeal to non-residents. " +
            " Though potentially bad for tourism, this does help address " +
            "the root causes of the high land value problem.");
    }

    @Override
    public void enact(GameRoot root, Random rng) {
        super.enact(root);
        Layer layer = root.getScenario().getMap().getLayer("landuse");
        // Hotel and condo each fall by 0.05, a combined shift of 0.1 across landuse.
        layer.incrementAttribute("hotel", -.05f);
        layer.incrementAttribute("condo", -.05f);
        // A positive step: econBonus rises by 1, where the licensing-fee and tax-break proposals
        // subtract from it.
        root.getScenario().incrementAttribute("econBonus", 1f);
        root.getScenario().getMap().getLayer("problems").
            incrementAttribute("soaringLandValues", 1f);
    }
}
