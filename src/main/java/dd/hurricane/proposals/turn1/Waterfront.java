/*
 * Turn-1 proposal whose constructor sets its title, family, turn, base costs (4 economic, 2
 * social) and debriefing text. Enacting it runs the base Proposal enact and then lowers the
 * "water" value in the hazard layer for each map cell that has one. Cells without that attribute
 * are skipped.
 */
package dd.hurricane.proposals.turn1;

import dd.sim.GameRoot;
import dd.sim.Layer;
import dd.sim.Map;
import dd.sim.MapCell;
import dd.sim.Proposal;

import java.util.Iterator;
import java.util.Random;

/**
 * Game proposal -- Turn 1
 * Floodproof the buildings along the waterfront
 */

public class Waterfront extends Proposal {
    
    public Waterfront() {
        setTitle("Waterfront Floodproofing");
        setFamily("Waterfront");
        setDescription("Floodproof buildings along the waterfront");
        setTurn(1);
        
        setAttribute("tocName","Wtrfrnt");
        setAttribute("baseEconCost",4.0f);
        setAttribute("baseSocialCost",2.0f);
        setAttribute("debriefingText","Raising and floodproofing waterfront buildings protects the downtown businesses that would otherwise be the first to flood.");
    }
    
    public void enact(GameRoot root,Random rng) {
        super.enact(root);
        Map map = root.getScenario().getMap();
        Layer hazard = map.getLayer("hazard");
        
        // halve the flood exposure of every coastal cell above the 0.2 floor
        Iterator i = map.getCells().iterator();
        while (i.hasNext()) {
            MapCell cell = (MapCell)i.next();
            if (cell.hasAttribute("water",hazard)) {
                float water = cell.getAttribute("water",hazard);
                // Moves the value halfway toward 0.2, so 0.6 becomes (0.6 + 0.2) / 2 = 0.4. At or
                // below 0.2 the midpoint would be higher (0.1 gives 0.15), so min keeps 0.1 as it
                // is.
                cell.setAttribute("water",hazard,Math.min(water,(water+0.2f)/2));
            }
        }
    }
}
