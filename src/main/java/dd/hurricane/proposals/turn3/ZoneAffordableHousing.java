/*
 * Defines a turn-3 proposal with no base economic cost and 4 social cost, plus an optional
 * incentives parameter. The constructor stores an incentives attribute defaulting to false and
 * registers the parameter with its cost deltas. enact runs the base enact, then adds 0.05 to the
 * house share of landuse and 1 to soaringLandValues on the problems layer.
 */
package dd.hurricane.proposals.turn3;

import dd.sim.ConfigParameter;
import dd.sim.GameRoot;
import dd.sim.Layer;
import dd.sim.Proposal;

import java.util.Random;

public class ZoneAffordableHousing extends Proposal {
    public ZoneAffordableHousing() {
        setTitle("Zone Affordable Housing");
        setFamily("ZoneAffordableHousing");
        setDescription("Get cheap housing built");
        setTurn(3);
        setAttribute("tocName", "AffHous");
        setAttribute("baseEconCost", 0f);
        setAttribute("baseSocialCost", 4f);
        setAttribute("debriefingText",
            "Ensuring a supply of affordable housing keeps lower-income " +
            "residents from being priced out of the community.  Zoning for " +
            "more affordable housing doesn't guarantee an adequate supply, " +
            "but it helps.");
    
        //Config param for creating incentives for builders
        //Incurs greater economic cost
        ConfigParameter incentives =
            new ConfigParameter("Incentives", "boolean", "incentives",
            "incentives");
        setAttribute("incentives", false);
        incentives.setAttribute("dEconCost", 3f);
        // Incentives trade one cost for the other: economic goes up by 3 and social down by 2,
        // against base values of 0 and 4.
        incentives.setAttribute("dSocialCost", -2f);
        addConfigParameter(incentives);
    }

    @Override
    public void enact(GameRoot root, Random rng) {
        super.enact(root);
        Layer layer = root.getScenario().getMap().getLayer("landuse");
        // Only house grows, by 0.05, half the step RelaxHousingRegulations gives it.
        layer.incrementAttribute("house", .05f);
        root.getScenario().getMap().getLayer("problems").
            incrementAttribute("soaringLandValues", 1f);
    }
}
