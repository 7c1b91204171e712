/*
 * Ecological monitoring proposal with 3 economic and 3 social cost; when enacted it raises the
 * landuse layer's ecologyBonus by 0.1.
 */
package dd.hurricane.proposals.turn2;

import dd.sim.GameRoot;
import dd.sim.Layer;
import dd.sim.Map;
import dd.sim.Proposal;

import java.util.Random;

/**
 * Game proposal -- Turn 2
 * Monitor ecological health of wetlands
 */

public class Monitor extends Proposal {
    
    public Monitor() {
        setTitle("Ecological Monitoring");
        setFamily("Monitor");
        setDescription("Monitor the health of the wetlands");
        setTurn(2);
        
        setAttribute("tocName","Monitor");
        setAttribute("baseEconCost",3.0f);
        setAttribute("baseSocialCost",3.0f);
        setAttribute("debriefingText","An environmental monitor not only helps protect vulnerable wildlands, it also indirectly mitigates hazard by providing potentially useful information about the natural world.");
        setAttribute("mapIcon","monitor.png");
    }
    
    public void enact(GameRoot root,Random rng) {
        super.enact(root);
        Map map = root.getScenario().getMap();
        // Only the landuse layer is touched. The increment adds to any existing ecologyBonus, so
        // it stacks with other proposals that raise it: 0.1 on top of an existing 0.2 gives 0.3.
        Layer layer = map.getLayer("landuse");
        
        // raise the ecology bonus
        layer.incrementAttribute("ecologyBonus",0.1f);
    }
    
}
