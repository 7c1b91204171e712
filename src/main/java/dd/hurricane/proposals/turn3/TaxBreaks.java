/*
 * Defines a turn-3 proposal costing 1 economic and 3 social whose constructor stores its text and
 * costs as attributes. enact runs the base enact, then subtracts 2 from the scenario's econBonus
 * and adds 1 to industrialRunoff on the problems layer.
 */
package dd.hurricane.proposals.turn3;

import dd.sim.GameRoot;
import dd.sim.Proposal;

import java.util.Random;

/**
 * Turn 3: Tax breaks
 * Cost: De1, Ds3
 */
public class TaxBreaks extends Proposal {
    public TaxBreaks() {
        setTitle("Tax Breaks");
        setFamily("TaxBreaks");
        setDescription("Lower industry's taxes");
        setTurn(3);
        setAttribute("tocName", "TaxBrk");
        setAttribute("baseEconCost", 1f);
        setAttribute("baseSocialCost", 3f);
        setAttribute("debriefingText",
            "Tax breaks demonstrate the town's commitment to business-friendliness.  However, they don't prevent the runoff problem from happening again, and do impose a significant future cost.");
    }

    @Override
    public void enact(GameRoot root, Random rng) {
        super.enact(root);
        // This is twice the econBonus penalty of ReduceLicensingFees, which applies -1.
        root.getScenario().incrementAttribute("econBonus", -2f);
        root.getScenario().getMap().getLayer("problems").
            incrementAttribute("industrialRunoff", 1f);

    }
}
