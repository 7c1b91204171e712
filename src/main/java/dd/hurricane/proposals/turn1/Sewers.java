/*
 * Defines the turn-1 wastewater proposal: a three-way sewer-extension choice plus two optional
 * switches, new treatment facilities and a septic restriction. enact sets a flag in the proposals
 * layer for each switch that is on. It then walks every map cell and rewrites the cell's noSewer
 * value in the landuse layer according to the extension choice.
 */
package dd.hurricane.proposals.turn1;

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
 * Game proposal -- Turn 1
 * Set the town's wastewater policy: sewer extension, treatment, septic systems
 */

public class Sewers extends Proposal {
    
    public Sewers() {
        setTitle("Wastewater Policy");
        setFamily("Sewers");
        setDescription("Decide where sewers go and how wastewater is treated");
        setTurn(1);
        
        setAttribute("tocName","Sewers");
        setAttribute("baseEconCost",2.0f);
        setAttribute("baseSocialCost",1.0f);
        setAttribute("debriefingStart","Upgrading the sewers also improves drainage downtown.");
        
        ConfigParameter c = new ConfigParameter("Sewer Extension","choice","[description]","extension");
        ArrayList choices = new ArrayList();
        ArrayList choiceIcons = new ArrayList();
        ArrayList choiceEconCost = new ArrayList();
        ArrayList choiceSocialCost = new ArrayList();
        ArrayList debriefingTexts = new ArrayList();
        // Status Quo is the default and costs nothing extra; Liberal costs 2 econ and Restrictive
        // costs 3 social.
        setAttribute("extension","Status Quo");
        choices.add("Status Quo");
        choiceIcons.add("ws-statusquo.png");
        choiceEconCost.add(new Integer(0));
        choiceSocialCost.add(new Integer(0));
        debriefingTexts.add("Leaving the sewer service area as it is lets growth continue as before.");
        choices.add("Liberal");
        choiceIcons.add("ws-liberal.png");
        choiceEconCost.add(new Integer(2));
        choiceSocialCost.add(new Integer(0));
        debriefingTexts.add("Extending sewers everywhere opens every part of town, including the most hazardous and sensitive areas, to development.");
        choices.add("Restrictive");
        choiceIcons.add("ws-restrictive.png");
        choiceEconCost.add(new Integer(0));
        choiceSocialCost.add(new Integer(3));
        debriefingTexts.add("Refusing to extend sewers to undeveloped land keeps growth in the existing town, to the frustration of landowners.");
        c.setAttribute("choices",choices);
        c.setAttribute("choiceLegendIcons",choiceIcons);
        c.setAttribute("choiceDECost",choiceEconCost);
        c.setAttribute("choiceDSCost",choiceSocialCost);
        c.setAttribute("debriefingTexts",debriefingTexts);
        addConfigParameter(c);
        
        c = new ConfigParameter("Treatment Facilities","boolean","facilities","facilities");
        setAttribute("facilities",false);
        c.setAttribute("mapIcon","ws-facilities.png");
        // Facilities add only econ cost and the septic restriction only social cost; neither
        // option is given the other kind of delta.
        c.setAttribute("dEconCost",4.0f);
        c.setAttribute("debriefingText"," New treatment facilities keep a growing town's wastewater out of the water table.");
        addConfigParameter(c);
        
        c = new ConfigParameter("Restrict Septic Systems","boolean","restrictSeptic","restrictSeptic");
        setAttribute("restrictSeptic",false);
        c.setAttribute("legendIcon","no-septic.png");
        c.setAttribute("dSocialCost",3.0f);
        c.setAttribute("debriefingText"," Restricting septic systems protects the wetland from leaking tanks, though owners resent the cost of hooking up.");
        addConfigParameter(c);
    }
    
    public void enact(GameRoot root,Random rng) {
        super.enact(root);
        Map map = root.getScenario().getMap();
        Layer layer = map.getLayer("landuse");
        Layer proplayer = map.getLayer("proposals");
        // The choice is compared by exact string, so it must match one of the three choice labels
        // to have any effect.
        String extension = (String)getObjectAttribute("extension");
        
        // Both switches only mark the proposals layer; this method changes no cell for them.
        if (isSet("facilities")) {
            proplayer.setAttribute("SewagePlant",true);
        }
        if (isSet("restrictSeptic")) {
            proplayer.setAttribute("RestrictSeptic",true);
        }
        
        // liberal: sewers everywhere; restrictive: none for undeveloped cells
        Iterator i = map.getCells().iterator();
        // Status Quo matches neither test, so the loop leaves every noSewer value as it was.
        while (i.hasNext()) {
            MapCell cell = (MapCell)i.next();
            if ("Liberal".equals(extension)) {
                // Liberal writes 0.0 on every cell, overwriting any earlier 1.0.
                cell.setAttribute("noSewer",layer,0.0f);
            }
            // A cell counts as undeveloped when luCount for all land uses is 0. Under Restrictive,
            // developed cells keep their current noSewer value rather than being set to 0.0.
            if ("Restrictive".equals(extension) && map.luCount("all",cell)==0) {
                cell.setAttribute("noSewer",layer,1.0f);
            }
        }
    }
}
