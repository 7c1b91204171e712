/*
 * Defines a turn-3 proposal costing 5 economic and 1 social that also stores a map icon attribute.
 * enact runs the base enact, marks SewagePlant on the proposals layer and adds 2 to
 * septicWaterTable on the problems layer, the same step SepticEnforcement applies but without its
 * socialBonus penalty.
 */
package dd.hurricane.proposals.turn3;

import dd.sim.GameRoot;
import dd.sim.Layer;
import dd.sim.Map;
import dd.sim.Proposal;

import java.util.Random;

/**
 * Turn 3: Water Purification Plant
 * Cost: De5, Ds1
 */
public class WaterPurificationPlant extends Proposal {
    public WaterPurificationPlant() {
        setTitle("Water Purification Plant");
        setFamily("WaterPurificationPlant");
        setDescription("Build water purification facilities");
        setTurn(3);
        setAttribute("tocName", "Purify");
        setAttribute("baseEconCost", 5f);
        setAttribute("baseSocialCost", 1f);
        setAttribute("debriefingText",
            "Building new water purification facilities prevents the septic " +
            "watertable problem from recurring.");
        setAttribute("mapIcon", "ws-facilities.png");
    }
    
    @Override
    public void enact(GameRoot root, Random rng) {
        super.enact(root);
        // The map is fetched once and reused for both layer lookups.
        Map map = root.getScenario().getMap();
        Layer proplayer = map.getLayer("proposals");
        // SewagePlant is set to true, not incremented, so repeated enactment leaves a single flag.
        proplayer.setAttribute("SewagePlant", true);
        map.getLayer("problems").incrementAttribute("septicWaterTable", 2f);
    }
}
