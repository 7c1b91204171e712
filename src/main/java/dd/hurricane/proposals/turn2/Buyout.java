/*
 * Turns up to 20 of the map's destroyed sites into open space, worst-damaged first. enact scans
 * every cell's landuse list for entries marked destroyed and recovers each one's former type from
 * the pre-hurricane list at the same index. It scores each site by the current wind and the cell's
 * water against that type's vulnerabilities, then ranks the sites and rewrites the chosen entries
 * in place. The optional condemn setting changes costs and, when enacted, flags the proposals
 * layer and lowers the scenario's social bonus.
 */
package dd.hurricane.proposals.turn2;

import dd.sim.ConfigParameter;
import dd.sim.GameRoot;
import dd.sim.Layer;
import dd.sim.Map;
import dd.sim.MapCell;
import dd.sim.Proposal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Random;

/**
 * Game proposal -- Turn 2
 * Acquire severely damaged structures and convert  land to open space
 */

public class Buyout extends Proposal {
    
    public Buyout() {
        setTitle("Property Buyout");
        setFamily("Buyout");
        setDescription("Convert damaged property to open space");
        setTurn(2);
        
        setAttribute("tocName","Buyout");
        setAttribute("baseEconCost",8.0f);
        setAttribute("baseSocialCost",3.0f);
        setAttribute("legendIcon","buyout.png");
        setAttribute("debriefingStart","Although it's unpopular with property owners, sometimes the best way to make a site safe is not to rebuild.");
        
        ConfigParameter c = null;
        // The condemn option lowers the economic cost by 2 and raises the social cost by 3.
        c = new ConfigParameter("Condemn","boolean",
                    "condemn","condemn");
        setAttribute("condemn",false);
        c.setAttribute("dEconCost",-2.0f);
        c.setAttribute("dSocialCost",3.0f);
        c.setAttribute("debriefingText"," Condemning property makes land-use changes more affordable monetarily, but the ill-will generated can be long-lasting.");
        addConfigParameter(c);
    }
    
    public void enact(GameRoot root,Random rng) {
        super.enact(root);
        Map map = root.getScenario().getMap();
        Layer layer = map.getLayer("landuse");
        Layer hazard = map.getLayer("hazard");
        Layer proplayer = map.getLayer("proposals");
        
        // collect destroyed sites
        Iterator i = map.getCells().iterator();
        
        class Destroyed {
            public MapCell cell;
            public int site;
            public String type;
            public boolean openspace;
            public float damage;
        };
        
        ArrayList sites = new ArrayList();
        
            // Wind is read once for the whole map and falls back to 0.5 when the hazard layer has
            // none.
            float wind = hazard.getAttribute("wind",0.5f);
        if (isSet("condemn")) {
            proplayer.setAttribute("Condemn",true);
            root.getScenario().incrementAttribute("socialBonus",-1.0f);
        }
        while (i.hasNext()) {
            MapCell cell = (MapCell)i.next();
            
            float water = cell.getAttribute("water",hazard,0.0f);
            
            ArrayList lu = (ArrayList)map.getObjectAttribute("landuse",cell,"luArray");
            ArrayList oldLu = (ArrayList)map.getObjectAttribute("landusePreHurricane",cell,"luArray");
            for (int j=0;j<lu.size();j++) {
                if ("destroyed".equals(lu.get(j))) {
                    Destroyed d = new Destroyed();
                    d.cell = cell;
                    d.site = j;
                    // The same index j is read from both lists, so the pre-hurricane list must be
                    // at least as long as the current one.
                    d.type = (String)oldLu.get(j);
                    d.openspace = cell.getAttribute("openspace",layer,0.0f)>0.0f;
                    // Example: wind 0.5, water 0.4, wind vulnerability 0.2 and water vulnerability
                    // 0.5 give 0.5*0.2 + 0.4*0.5 = 0.3; a type with no vulnerability attributes
                    // scores 0.
                    d.damage =
                            wind * hazard.getAttribute(d.type+"WindVulnerability",0.0f)
                            + water *  hazard.getAttribute(d.type+"WaterVulnerability",0.0f);
                    sites.add(d);
                }
            }
            
        }
        // place random shuffle for ties
        Collections.shuffle(sites,rng);
        // Collections.sort is stable, so the shuffled order survives among equal keys. The sort is
        // ascending by damage, with open-space cells after the others on ties; reversing then puts
        // the worst damage first and open-space cells ahead on ties.
        Collections.sort(sites,new Comparator() {
            public int compare(Object a,Object b) {
                Destroyed x = (Destroyed)a;
                Destroyed y = (Destroyed)b;
                if (x.damage == y.damage) {
                    if (x.openspace) return y.openspace ? 0 : 1;
                    else return y.openspace ? -1 : 0;
                }
                else return (x.damage > y.damage) ? 1 : -1;
            }
        });
        Collections.reverse(sites);
        
        // convert the 20 most damaged sites to openspace
        int count = 20;
        // Stops after 20 conversions or when the candidates run out, whichever comes first.
        for (int j=0;count>0 && j<sites.size();j++,count--) {
            Destroyed d = (Destroyed)sites.get(j);
            ((ArrayList)map.getObjectAttribute("landuse",d.cell,"luArray"))
                    .set(d.site,"openspace");
            
        }
    }
}
