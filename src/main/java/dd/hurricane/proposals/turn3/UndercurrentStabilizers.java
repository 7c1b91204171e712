/*
 * Defines a turn-3 proposal costing 6 economic and 2 social, the highest economic cost among these
 * turn-3 proposals. Its constructor stores text and costs as attributes, and enact adds one effect
 * on top of the base enact.
 */
package dd.hurricane.proposals.turn3;

import dd.sim.GameRoot;
import dd.sim.Proposal;

import java.util.Random;

/**
 * Turn 3: Undercurrent Stabilizers
 * Cost: De 6, Ds 2
 */
public class UndercurrentStabilizers extends Proposal {
    public UndercurrentStabilizers() {
        setTitle("Undercurrent Stabilizers");
        setFamily("UndercurrentStabilizers");
        setDescription("Install shore protection system");
        setTurn(3);
        setAttribute("tocName", "Stable");
        setAttribute("baseEconCost", 6f);
        setAttribute("baseSocialCost", 2f);
        setAttribute("debriefingText",
            "Undercurrent stabilizers modify the pattern of longshore currents " +
            "that cause beach erosion.  Though expensive and non-traditional, " +
            "studies show that they appear to be an effective long-term solution.");
    }

    @Override
    public void enact(GameRoot root, Random rng) {
        super.enact(root);
        // The only change beyond the base enact is a step of 2 on beachLoss, with no change to
        // scenario bonuses or land use.
        root.getScenario().getMap().getLayer("problems").
            incrementAttribute("beachLoss", 2f);
    }
}
