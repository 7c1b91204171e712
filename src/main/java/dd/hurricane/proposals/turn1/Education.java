/*
 * Defines the turn-1 hazard education proposal. The constructor sets its title, base costs, icon
 * and debriefing text, and adds one optional extended-outreach switch. enact lowers the hazard
 * layer's waterExposureBonus by a fixed step, and by a second step when that switch is on.
 */
package dd.hurricane.proposals.turn1;

import dd.sim.ConfigParameter;
import dd.sim.GameRoot;
import dd.sim.Layer;
import dd.sim.Proposal;

import java.util.Random;

/**
 * Game proposal -- Turn 1
 * Teach residents and visitors how to prepare for and evacuate from a hurricane
 */

public class Education extends Proposal {
    
    public Education() {
        setTitle("Hazard Education");
        setFamily("Education");
        setDescription("Teach citizens to prepare for hurricanes");
        setTurn(1);
        
        setAttribute("tocName","Educ");
        setAttribute("baseEconCost",2.0f);
        setAttribute("baseSocialCost",1.0f);
        setAttribute("legendIcon","education.png");
        setAttribute("debriefingStart","People who know their risk prepare their homes and leave in time, so public education lowers the town's exposure to storm surge.");
        
        ConfigParameter c = new ConfigParameter("Extended Outreach","boolean","extended","extended");
        // Default for the option. The ConfigParameter's last argument names this proposal
        // attribute, which isSet reads in enact.
        setAttribute("extended",false);
        c.setAttribute("legendIcon","education-extra.png");
        c.setAttribute("dEconCost",1.0f);
        c.setAttribute("dSocialCost",1.0f);
        c.setAttribute("debriefingText"," Reaching tourists and seasonal residents as well as permanent residents extends the benefit to the people who know the least about local hazards.");
        addConfigParameter(c);
    }
    
    public void enact(GameRoot root,Random rng) {
        super.enact(root);
        Layer hazard = root.getScenario().getMap().getLayer("hazard");
        hazard.incrementAttribute("waterExposureBonus",-0.05f);
        // With extended outreach the bonus falls twice by 0.05, so the layer changes by -0.1 in
        // total instead of -0.05.
        if (isSet("extended")) {
            hazard.incrementAttribute("waterExposureBonus",-0.05f);
        }
    }
}
