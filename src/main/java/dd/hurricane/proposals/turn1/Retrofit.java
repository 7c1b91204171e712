/*
 * Defines the turn-1 building retrofit proposal. Players choose which hazard to mitigate (wind,
 * water or both), which building types to target and whether to add low-income grants, and each
 * option carries its own cost. enact turns the targeted types into land-use names and lowers each
 * one's wind and/or water vulnerability attribute in the hazard layer by the same amount. It also
 * flags water retrofits in the proposals layer.
 */
package dd.hurricane.proposals.turn1;

import dd.sim.ConfigParameter;
import dd.sim.GameRoot;
import dd.sim.Layer;
import dd.sim.Proposal;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Game proposal -- Turn 1
 * Retrofit existing buildings against wind and/or water damage
 */

public class Retrofit extends Proposal {
    
    public Retrofit() {
        setTitle("Retrofit Buildings");
        setFamily("Retrofit");
        setDescription("Strengthen existing buildings against storms");
        setTurn(1);
        
        setAttribute("tocName","Retro");
        setAttribute("baseEconCost",2.0f);
        setAttribute("baseSocialCost",1.0f);
        setAttribute("legendIcon","retrofit.png");
        setAttribute("debriefingStart","Older buildings built before modern codes are the most vulnerable; retrofitting them reduces damage from the next storm.");
        
        // The chosen value is read back in enact as the mitigatedHazard attribute; Wind is the
        // default set just below.
        ConfigParameter c = new ConfigParameter("Hazard","choice","[description]","mitigatedHazard");
        ArrayList choices = new ArrayList();
        ArrayList choiceIcons = new ArrayList();
        ArrayList choiceEconCost = new ArrayList();
        ArrayList choiceSocialCost = new ArrayList();
        ArrayList debriefingTexts = new ArrayList();
        setAttribute("mitigatedHazard","Wind");
        choices.add("Wind");
        choiceIcons.add("retro-wind.png");
        // As in the other choice options, the five lists are parallel by index, so each choice's
        // icon, costs and text sit at the same position.
        choiceEconCost.add(new Integer(1));
        choiceSocialCost.add(new Integer(0));
        debriefingTexts.add("Shutters and roof straps protect against wind.");
        choices.add("Water");
        choiceIcons.add("retro-water.png");
        choiceEconCost.add(new Integer(1));
        choiceSocialCost.add(new Integer(0));
        debriefingTexts.add("Elevating and floodproofing protect against surge and flooding.");
        choices.add("Both");
        choiceIcons.add("retro-both.png");
        choiceEconCost.add(new Integer(2));
        choiceSocialCost.add(new Integer(0));
        debriefingTexts.add("Protecting against both wind and water covers both ways a hurricane destroys buildings.");
        c.setAttribute("choices",choices);
        c.setAttribute("choiceLegendIcons",choiceIcons);
        c.setAttribute("choiceDECost",choiceEconCost);
        c.setAttribute("choiceDSCost",choiceSocialCost);
        c.setAttribute("debriefingTexts",debriefingTexts);
        addConfigParameter(c);
        
        // For the target options the third argument differs from the key: enact tests targetHomes,
        // targetStores and targetHotels, not the third-argument names.
        c = new ConfigParameter("Residential","boolean","residential","targetHomes");
        setAttribute("targetHomes",false);
        c.setAttribute("legendIcon","retro-residential.png");
        c.setAttribute("dEconCost",1.0f);
        c.setAttribute("dSocialCost",1.0f);
        addConfigParameter(c);
        
        c = new ConfigParameter("Commercial","boolean","commercial","targetStores");
        setAttribute("targetStores",false);
        c.setAttribute("legendIcon","retro-commercial.png");
        c.setAttribute("dEconCost",1.0f);
        addConfigParameter(c);
        
        c = new ConfigParameter("Hotels","boolean","hotels","targetHotels");
        setAttribute("targetHotels",false);
        c.setAttribute("legendIcon","retro-hotel.png");
        c.setAttribute("dEconCost",1.0f);
        addConfigParameter(c);
        
        c = new ConfigParameter("Low-Income Grants","boolean","grants","lowIncomeGrants");
        setAttribute("lowIncomeGrants",false);
        c.setAttribute("legendIcon","retro-grants.png");
        c.setAttribute("dEconCost",2.0f);
        c.setAttribute("debriefingText"," Grants let owners who could not otherwise afford it retrofit too.");
        addConfigParameter(c);
    }
    
    // Retrofit3 replaces the options and calls this directly
    public void enact(GameRoot root) {
        super.enact(root);
        Layer hazard = root.getScenario().getMap().getLayer("hazard");
        Layer proplayer = root.getScenario().getMap().getLayer("proposals");
        String mitigated = (String)getObjectAttribute("mitigatedHazard");
        // Grants raise the reduction for every targeted attribute from 0.1 to 0.15; they add no
        // target of their own.
        float amount = isSet("lowIncomeGrants") ? 0.15f : 0.1f;
        
        ArrayList targets = new ArrayList();
        // Residential covers two land uses, so it produces twice as many attribute changes as
        // Commercial or Hotels.
        if (isSet("targetHomes")) {
            targets.add("house");
            targets.add("condo");
        }
        if (isSet("targetStores")) targets.add("store");
        if (isSet("targetHotels")) targets.add("hotel");
        
        Iterator i = targets.iterator();
        while (i.hasNext()) {
            String lu = (String)i.next();
            // Wind and Water each touch one attribute, while Both fails both exclusions and
            // touches two. For example, Both with Residential and grants lowers
            // houseWindVulnerability, houseWaterVulnerability, condoWindVulnerability and
            // condoWaterVulnerability by 0.15 each.
            if (!"Water".equals(mitigated)) {
                hazard.incrementAttribute(lu+"WindVulnerability",-amount);
            }
            if (!"Wind".equals(mitigated)) {
                hazard.incrementAttribute(lu+"WaterVulnerability",-amount);
            }
        }
        // Set for Water or Both even when no building type is targeted, since it sits outside the
        // target loop.
        if (!"Wind".equals(mitigated)) {
            proplayer.setAttribute("RetroWater",true);
        }
    }
}
