/*
 * Defines the turn-1 tree trimming proposal, which has no options: it costs 1 econ and 2 social,
 * and its enact lowers the hazard layer's wind attribute by 0.05.
 */
package dd.hurricane.proposals.turn1;

import dd.sim.GameRoot;
import dd.sim.Layer;
import dd.sim.Proposal;

import java.util.Random;

/**
 * Game proposal -- Turn 1
 * Trim trees that could fall on buildings and power lines
 */

public class TreeTrimming extends Proposal {
    
    public TreeTrimming() {
        setTitle("Tree Trimming");
        setFamily("TreeTrimming");
        setDescription("Trim trees near buildings and power lines");
        setTurn(1);
        
        setAttribute("tocName","Trees");
        setAttribute("baseEconCost",1.0f);
        setAttribute("baseSocialCost",2.0f);
        // The whole debriefing is one debriefingText, as in EndTurn, rather than a debriefingStart
        // followed by option texts.
        setAttribute("debriefingText","Falling trees and limbs cause much of a hurricane's wind damage; a trimming program is a cheap way to reduce it, though residents often object to losing shade trees.");
    }
    
    public void enact(GameRoot root,Random rng) {
        super.enact(root);
        Layer hazard = root.getScenario().getMap().getLayer("hazard");
        hazard.incrementAttribute("wind",-0.05f);
    }
}
