/*
 * Historic preservation proposal costing 3 economic and 5 social points; enacting it hands all of
 * its work to LanduseManager.rebuild.
 */
package dd.hurricane.proposals.turn2;

import dd.hurricane.LanduseManager;
import dd.sim.GameRoot;
import dd.sim.Proposal;

import java.util.Random;

/**
 * Game proposal -- Turn 2
 * Create a program to recognize and protect historic structures
 */

public class Historic extends Proposal {
    
    public Historic() {
        setTitle("Historic Preservation");
        setFamily("Historic");
        setDescription("Protect historic properties");
        setTurn(2);
        setAttribute("tocName","History");
        
        setAttribute("baseEconCost",3.0f);
        setAttribute("baseSocialCost",5.0f);
        setAttribute("debriefingText","The passage of a historic preservation initiative is indicative of communal awareness of the importance of a city's composition.");

        setAttribute("legendIcon","historic.png");
    }
    
    public void enact(GameRoot root,Random rng) {
        super.enact(root);
        // Unlike Downtown's rebuild over fixed cells, this overload takes the turn's random source
        // and 0.05, and draws from the landusePreHurricane layer instead of a given cell list.
        LanduseManager.rebuild(root,rng,"landusePreHurricane",0.05);
    }
}
