/*
 * Improves the Emergency Operations Center with one of two strategies, Relocate by default or BSA.
 * Enacting it lowers the hazard layer's waterExposureBonus and wind by 0.05 each, whichever
 * strategy is chosen. BSA also sets a BSA flag on the proposals layer.
 */
package dd.hurricane.proposals.turn2;

import dd.sim.ConfigParameter;
import dd.sim.GameRoot;
import dd.sim.Layer;
import dd.sim.Proposal;

import java.util.ArrayList;
import java.util.Random;

/**
 * Game proposal -- Turn 2
 * Improve (relocate or harden) the EOC
 */

public class EOC extends Proposal {
    
    public EOC() {
        setTitle("Improve EOC");
        setFamily("EOC");
        setDescription("Improve the Emergency Operations Center");
        setTurn(2);
        setAttribute("tocName","EOC");
        
        setAttribute("baseEconCost",1.0f);
        setAttribute("baseSocialCost",1.0f);
        setAttribute("debriefingText","The Emergency Operations Center is crucial to effective disaster managment, so protecting it makes the town safer.");
        
        ConfigParameter c = new ConfigParameter("Strategy","choice","[description]","strategy");
        // The four lists are parallel: index 0 describes Relocate (3 economic, 1 social) and index
        // 1 describes BSA (1 economic, 4 social), so any new choice must be appended to all four.
        ArrayList choices = new ArrayList();
        ArrayList choiceIcons =  new ArrayList();
        ArrayList choiceEconCost = new ArrayList();
        ArrayList choiceSocialCost = new ArrayList();
        setAttribute("strategy","Relocate");
        choices.add("Relocate");
        choiceIcons.add("eoc-relocate.png");
        choiceEconCost.add(new Integer(3));
        choiceSocialCost.add(new Integer(1));
        choices.add("BSA");
        choiceIcons.add("eoc-bsa.png");
        choiceEconCost.add(new Integer(1));
        choiceSocialCost.add(new Integer(4));
        c.setAttribute("choices",choices);
        c.setAttribute("choiceLegendIcons",choiceIcons);
        c.setAttribute("choiceDECost",choiceEconCost);
        c.setAttribute("choiceDSCost",choiceSocialCost);
        addConfigParameter(c);
    }
    
    public void enact(GameRoot root,Random rng) {
        super.enact(root);
        Layer hazard = root.getScenario().getMap().getLayer("hazard");
        hazard.incrementAttribute("waterExposureBonus",-0.05f);
        // Buyout reads this wind value when scoring damage, so if this runs first, every site's
        // wind term there is lower.
        hazard.incrementAttribute("wind",-0.05f);
        Layer proplayer = root.getScenario().getMap().getLayer("proposals");
        String strategy = (String)getObjectAttribute("strategy");
        if ("BSA".equals(strategy)) {
            proplayer.setAttribute("BSA",true);
        }    }
}
