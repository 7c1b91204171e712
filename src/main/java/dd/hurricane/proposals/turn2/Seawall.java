/*
 * Builds a seawall, costing 5 economic and 3 social points; when enacted it fixes the hazard-layer
 * water value of four coastal cells at 0.2.
 */
package dd.hurricane.proposals.turn2;

import dd.sim.GameRoot;
import dd.sim.Layer;
import dd.sim.Map;
import dd.sim.MapCell;
import dd.sim.Proposal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * Game proposal -- Turn 2
 * Construct a seawall for storm surge protection
 */

public class Seawall extends Proposal {
    
    public Seawall() {
        setTitle("Build Seawall");
        setFamily("Seawall");
        setDescription("Protect the city with a seawall");
        setTurn(2);
        setAttribute("tocName","Seawall");
        
        setAttribute("baseEconCost",5.0f);
        setAttribute("baseSocialCost",3.0f);
        setAttribute("debriefingText","Although seawalls are generally effective at protecting buildings, they nearly always have unanticipated erosional consequences.");
        setAttribute("mapIcon","seawall.png");
    }
    
    public void enact(GameRoot root,Random rng) {
        super.enact(root);
        
        // set the water level in the protected cells
        Map map = root.getScenario().getMap();
        Layer hazard = map.getLayer("hazard");
        // These cells include downtown's <1,7> and <2,6>; <2,7> is not protected.
        ArrayList targets = map.getCells(new String[] {
        "<1,7>","<1,8>","<2,6>","<2,8>"
        });
        Iterator i = targets.iterator();
        while (i.hasNext()) {
            MapCell cell = (MapCell)i.next();
            // Sets rather than lowers, so a cell with water below 0.2 is raised to it. Buyout's
            // damage score reads this same cell value: water 0.2 times a water vulnerability of
            // 0.5 adds 0.1.
            cell.setAttribute("water",hazard,0.2f);
        }
        
    }
}
