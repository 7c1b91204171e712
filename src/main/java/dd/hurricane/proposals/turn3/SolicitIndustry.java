/*
 * Defines a turn-3 proposal costing 4 economic and 2 social, with one boolean config parameter,
 * green. The constructor stores a green attribute defaulting to false and registers the parameter
 * with its cost deltas. enact reads that attribute to decide whether ecology suffers, then always
 * adds 2 to weakJobMarket on the problems layer.
 */
package dd.hurricane.proposals.turn3;

import dd.sim.ConfigParameter;
import dd.sim.GameRoot;
import dd.sim.Layer;
import dd.sim.Proposal;

import java.util.Random;

/**
 * Turn 3: Solicit Industry
 * Cost: De4, Ds2
 * configParam: Check for green industry (no added econ cost, +2 ds)
 */
public class SolicitIndustry extends Proposal {
    public SolicitIndustry() {
        setTitle("Solicit Industry");
        setFamily("SolicitIndustry");
        setDescription("Woo an economic partner");
        setTurn(3);
        setAttribute("tocName", "Indust");
        setAttribute("baseEconCost", 4f);
        setAttribute("baseSocialCost", 2f);
        setAttribute("debriefingText", "Industrial facilities don't draw many " +
            "tourists, but they do provide jobs");

        //Create config param for checkbox
        ConfigParameter green =
            new ConfigParameter("Green", "boolean", "green", "green");
        setAttribute("green", false);
        // Choosing green adds no economic cost and a social delta of 2 on top of the base 2.
        green.setAttribute("dEconCost", 0f);
        green.setAttribute("dSocialCost", 2f);
        addConfigParameter(green);
    }

    @Override
    public void enact(GameRoot root, Random rng) {
        super.enact(root);

        //Regular industry, not green--bad for ecology
        if (!isSet("green")) {
            Layer layer = root.getScenario().getMap().getLayer("landuse");
            layer.incrementAttribute("ecologyBonus", -.1f);
        }
        root.getScenario().getMap().getLayer("problems").
            incrementAttribute("weakJobMarket", 2f);
    }
}
