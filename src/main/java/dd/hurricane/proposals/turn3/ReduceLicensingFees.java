/*
 * Defines a turn-3 proposal whose constructor stores its display text, turn, tocName and base
 * costs of 2 economic and 3 social as attributes. Enacting runs the base proposal's one-argument
 * enact first, then lowers the scenario's econBonus by 1 and adds 1 to the weakJobMarket value on
 * the problems layer.
 */
package dd.hurricane.proposals.turn3;

import dd.sim.GameRoot;
import dd.sim.Proposal;

import java.util.Random;

/**
 * Turn 3: Reduce Licensing Fees
 * Cost: De 2, DS 3
 */
public class ReduceLicensingFees extends Proposal {
    public ReduceLicensingFees() {
        setTitle("Reduce Licensing Fees");
        setFamily("ReduceLicensingFees");
        setDescription("Reduce business costs");
        setTurn(3);
        setAttribute("tocName", "NoFees");
        setAttribute("baseEconCost", 2.0f);
        setAttribute("baseSocialCost", 3.0f);
        setAttribute("debriefingText",
            "Making it easier to do business in the town will increase its " +
            "appeal, drawing new businesses and helping to improve the job " +
            "market, but it reduces revenue.");
    }
    
    @Override
    public void enact(GameRoot root, Random rng) {
        super.enact(root);
        // A negative step is used to subtract, so each enactment takes 1 off econBonus.
        root.getScenario().incrementAttribute("econBonus", -1f);
        root.getScenario().getMap().getLayer("problems").
            incrementAttribute("weakJobMarket", 1f);
    }
}
