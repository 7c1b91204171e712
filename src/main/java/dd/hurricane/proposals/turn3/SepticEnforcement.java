/*
 * Defines a turn-3 proposal costing 1 economic and 4 social whose constructor stores its text and
 * costs as attributes. enact runs the base enact, then charges a social penalty on the scenario
 * and adds 2 to septicWaterTable on the problems layer.
 */
package dd.hurricane.proposals.turn3;

import dd.sim.GameRoot;
import dd.sim.Proposal;

import java.util.Random;

/**
 * Turn 3: Septic Enforcement
 * Cost: De1, Ds4
 */
public class SepticEnforcement extends Proposal {
    public SepticEnforcement() {
        setTitle("Septic Enforcement");
        setFamily("SepticEnforcement");
        setDescription("Sewer ordinance crackdown");
        setTurn(3);
        setAttribute("tocName", "Enforce");
        setAttribute("baseEconCost", 1f);
        setAttribute("baseSocialCost", 4f);
        setAttribute("debriefingText",
            "Thorough enforcement of existing ordinances solves the septic " +
            "overflow problem, but it requires continual vigilance that many " +
            "citizens resent.");
    }

    @Override
    public void enact(GameRoot root, Random rng) {
        super.enact(root);
        // The negative step lowers socialBonus by 1 each time the proposal is enacted.
        root.getScenario().incrementAttribute("socialBonus", -1f);
        root.getScenario().getMap().getLayer("problems").
            incrementAttribute("septicWaterTable", 2f);
    }
}
