/*
 * Defines the turn-1 open-space proposal. A three-way choice protects the wetland, the coast or
 * both, and an optional transfer of development rights lowers the econ cost but raises the social
 * cost. enact gathers the protected cells into one list without duplicates and flags the protected
 * areas in the proposals layer. It then turns vacant land use in those cells into open space and,
 * with the transfer on, records on each protected cell the first unprotected cell to its left in
 * the same row.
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
 * Protect the wetland and/or the coast as open space
 */

public class OpenSpace extends Proposal {
    
    /**
     * Names of the four cells protected by the Wetland and Both choices, looked up through
     * map.getCells.
     */
    public static final String[] wetlandSites = {
        "<4,7>","<4,8>","<5,7>","<5,8>"};
    
    public OpenSpace() {
        setTitle("Open Space Protection");
        setFamily("OpenSpace");
        setDescription("Keep sensitive land undeveloped");
        setTurn(1);
        
        setAttribute("tocName","OpenSp");
        setAttribute("baseEconCost",3.0f);
        setAttribute("baseSocialCost",2.0f);
        setAttribute("debriefingStart","Land that is never built on cannot be damaged, and it keeps its value for wildlife.");
        
        ConfigParameter c = new ConfigParameter("Protect","choice","[description]","protect");
        // The five lists are parallel: entry n of each belongs to choice n, so a new choice must
        // be appended to all of them in the same order.
        ArrayList choices = new ArrayList();
        ArrayList choiceIcons = new ArrayList();
        ArrayList choiceEconCost = new ArrayList();
        ArrayList choiceSocialCost = new ArrayList();
        ArrayList debriefingTexts = new ArrayList();
        setAttribute("protect","Wetland");
        choices.add("Wetland");
        choiceIcons.add("openspace-wetland.png");
        choiceEconCost.add(new Integer(0));
        choiceSocialCost.add(new Integer(0));
        debriefingTexts.add("Protecting the wetland keeps septic systems and runoff away from it.");
        choices.add("Coast");
        choiceIcons.add("openspace-coast.png");
        choiceEconCost.add(new Integer(1));
        choiceSocialCost.add(new Integer(1));
        debriefingTexts.add("Protecting the coast keeps new buildings out of the surge zone and leaves room for the beach to move.");
        choices.add("Both");
        choiceIcons.add("openspace-both.png");
        // Both costs 3 econ and 2 social on top of the base, more than Wetland (0, 0) and Coast
        // (1, 1) added together.
        choiceEconCost.add(new Integer(3));
        choiceSocialCost.add(new Integer(2));
        debriefingTexts.add("Protecting both the wetland and the coast keeps development out of the town's most sensitive and most hazardous land.");
        c.setAttribute("choices",choices);
        c.setAttribute("choiceMapIcons",choiceIcons);
        c.setAttribute("choiceDECost",choiceEconCost);
        c.setAttribute("choiceDSCost",choiceSocialCost);
        c.setAttribute("debriefingTexts",debriefingTexts);
        addConfigParameter(c);
        
        c = new ConfigParameter("Transfer Development Rights","boolean","tdr","tdr");
        setAttribute("tdr",false);
        c.setAttribute("legendIcon","tdr.png");
        // A negative delta: choosing the transfer lowers the econ cost by 1 while raising the
        // social cost by 2.
        c.setAttribute("dEconCost",-1.0f);
        c.setAttribute("dSocialCost",2.0f);
        c.setAttribute("debriefingText"," Transferring development rights lets owners of protected land build inland instead, which costs the town less but takes a lot of persuasion.");
        addConfigParameter(c);
    }
    
    public void enact(GameRoot root,Random rng) {
        super.enact(root);
        Map map = root.getScenario().getMap();
        Layer layer = map.getLayer("landuse");
        Layer hazard = map.getLayer("hazard");
        Layer proplayer = map.getLayer("proposals");
        // Any value other than the three choice labels leaves the site list empty, so enact then
        // changes no cells.
        String protect = (String)getObjectAttribute("protect");
        
        ArrayList sites = new ArrayList();
        if ("Wetland".equals(protect) || "Both".equals(protect)) {
            proplayer.setAttribute("WetlandOS",true);
            sites.addAll(map.getCells(wetlandSites));
        }
        if ("Coast".equals(protect) || "Both".equals(protect)) {
            proplayer.setAttribute("ShoreOS",true);
            Iterator i = map.getCells().iterator();
            while (i.hasNext()) {
                MapCell cell = (MapCell)i.next();
                // The contains check keeps a wetland cell that also has a water attribute from
                // being listed twice under Both.
                if (cell.hasAttribute("water",hazard) && !sites.contains(cell)) {
                    sites.add(cell);
                }
            }
        }
        
        Iterator i = sites.iterator();
        while (i.hasNext()) {
            MapCell cell = (MapCell)i.next();
            // vacant land in a protected cell becomes open space
            ArrayList lu = (ArrayList)cell.getObjectAttribute("luArray",layer);
            for (int j=0;j<lu.size();j++) {
                // Only entries equal to none change; built land uses stay as they are.
                if ("none".equals(lu.get(j))) lu.set(j,"openspace");
            }
            // development rights move to the nearest unprotected cell inland
            if (isSet("tdr")) {
                // Scans left from the cell's own column toward column 0. For a cell in column 3
                // whose column-2 neighbour is protected and column-1 neighbour is not, relocate
                // names the column-1 cell. A cell in column 0, or one with only protected cells to
                // its left, gets no relocate attribute.
                for (int col=cell.getColumn()-1;col>=0;col--) {
                    MapCell target = map.cellAt(cell.getRow(),col);
                    if (!sites.contains(target)) {
                        cell.setAttribute("relocate",layer,target.getName());
                        break;
                    }
                }
            }
        }
    }
}
