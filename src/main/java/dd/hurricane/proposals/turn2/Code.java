/*
 * Updates the building code, costing no money and 6 social points. When enacted it lowers the
 * landuse layer's growth rate and clears the DumbGrowth flag on the proposals layer.
 */
package dd.hurricane.proposals.turn2;

import dd.sim.GameRoot;
import dd.sim.Layer;
import dd.sim.Proposal;

import java.util.Random;

/**
 * Game proposal -- Turn 2
 * Modernize building code
 */

public class Code extends Proposal {
    
    public Code() {
        setTitle("Building Code Update");
        setFamily("Code");
        setDescription("Revise and improve building codes");
        setTurn(2);
        
        setAttribute("tocName","Code");
        setAttribute("baseEconCost",0.0f);
        setAttribute("baseSocialCost",6.0f);
        setAttribute("debriefingText","Because existing structures are usually grandfathered, improved safety due to building codes appears gradually.  More stringent building codes also increase the cost of development, slowing growth somewhat.");
        setAttribute("legendIcon","update-code.png");
    }
    
    public void enact(GameRoot root,Random rng) {
        super.enact(root);
        Layer layer = root.getScenario().getMap().getLayer("landuse");
        Layer proplayer = root.getScenario().getMap().getLayer("proposals");
        
        // Increments rather than sets, so the 0.1 cut adds to whatever growth value other
        // proposals have left.
        layer.incrementAttribute("growth",-0.1f);
        proplayer.setAttribute("DumbGrowth",false);
    }
    
}
