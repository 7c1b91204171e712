/*
 * Rebuilds the three downtown cells listed in downtownSites to their pre-hurricane landuse. An
 * optional mixed-use setting adds cost; when it is chosen, enact flags the proposals layer and
 * marks each rebuilt cell as mixed-use on the landuse layer.
 */
package dd.hurricane.proposals.turn2;

import dd.hurricane.LanduseManager;
import dd.sim.ConfigParameter;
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
 */

public class Downtown extends Proposal {
    
    /**
     * Cell identifiers in the same form Seawall passes to getCells; two of them, <1,7> and <2,6>,
     * are also seawall cells.
     */
    public static final String[] downtownSites = {
        "<1,7>","<2,6>","<2,7>"};
    
    public Downtown() {
        setTitle("Rebuild Downtown");
        setFamily("Downtown");
        setDescription("Rebuild the town's urban core");
        setTurn(2);
        
        setAttribute("tocName","Dntown");
        setAttribute("baseEconCost",6.0f);
        setAttribute("baseSocialCost",0.0f);
        setAttribute("mapIcon","downtown.png");
        setAttribute("debriefingStart","A slow post-disaster recovery can spell doom for many small businesses.  Rebuilding the town's economic core helps strengthen it against future disruptions.");
        
        // The fourth argument names the proposal attribute the option drives, which the
        // constructor starts at false; choosing the option adds 1 economic and 4 social cost.
        ConfigParameter c = new ConfigParameter("Mixed-Use Redevelopment","boolean","mixed-use","mixedUse");
        c.setAttribute("legendIcon","downtown-mixed.png");
        setAttribute("mixedUse",false);
        c.setAttribute("dEconCost",1.0f);
        c.setAttribute("dSocialCost",4.0f);
        c.setAttribute("debriefingText"," Allowing mixed-use development has a significant effect on a town's character, and helps to maintain a diverse and healthy mix of landuses.");
        addConfigParameter(c);
    }
    
    public void enact(GameRoot root,Random rng) {
        super.enact(root);
        Layer proplayer = root.getScenario().getMap().getLayer("proposals");
        if (getAttribute("mixedUse",0.0f)>0.0f) proplayer.setAttribute("MixedUse",true);
        Map map = root.getScenario().getMap();
        Layer layer = map.getLayer("landuse");
        
        // rebuild downtown
        ArrayList targets = map.getCells(downtownSites);
        
        LanduseManager.
                rebuild(root,"landusePreHurricane",targets);
        // The same mixedUse test as above decides both the proposals-layer flag and these per-cell
        // marks, so the two stay in step.
        if (getAttribute("mixedUse",0.0f)>0.0f) {
            Iterator i = targets.iterator();
            while (i.hasNext()) {
                MapCell cell = (MapCell)i.next();
                cell.setAttribute("mixedUse",layer,1.0f);
            }
        }
        
    }
}
