/*
 * Reuses the turn-1 Retrofit proposal for turn 3, aimed at stores and the Water hazard, with costs
 * of 4 economic and 3 social. Java runs the Retrofit constructor before this one, so each
 * attribute set here replaces any value that constructor gave. enact defers to the inherited
 * one-argument enact, then adds to floodingDowntown on the problems layer, more so when grants are
 * chosen.
 */
package dd.hurricane.proposals.turn3;

import dd.hurricane.proposals.turn1.Retrofit;
import dd.sim.ConfigParameter;
import dd.sim.GameRoot;

import java.util.ArrayList;
import java.util.Random;

/**
 * Turn 3 retrofit of stores against water hazards.
 */
public class Retrofit3 extends Retrofit {
    public Retrofit3() {
        setFamily("Retrofit3");
        setTurn(3);
        setAttribute("targetStores", true);
        setAttribute("mitigatedHazard", "Water");
        setAttribute("baseEconCost", 4f);
        setAttribute("baseSocialCost", 3f);
        
        ConfigParameter lowincomegrants =
            new ConfigParameter("Low-Income Grants", "boolean", "grants",
            "lowIncomeGrants");
        setAttribute("lowIncomeGrants", false);
        lowincomegrants.setAttribute("legendIcon", "retro-grants.png");
        lowincomegrants.setAttribute("dEconCost", 2f);
        // The list holds only the grants option, which carries a dEconCost of 2, and is stored
        // whole under configParameters.
        ArrayList configParameters = new ArrayList();
        configParameters.add(lowincomegrants);
        setAttribute("configParameters", configParameters);
    }
    
    @Override
    public void enact(GameRoot root, Random rng) {
        super.enact(root);
        root.getScenario().getMap().getLayer("problems").incrementAttribute("floodingDowntown", 1f);
        // lowIncomeGrants starts false; when it is set, floodingDowntown rises by 2 in total
        // instead of 1.
        if (isSet("lowIncomeGrants")) {
            root.getScenario().getMap().getLayer("problems").incrementAttribute("floodingDowntown", 1f);
        }
    }
}
