/*
 * Defines the turn-3 assistance proposal. The constructor records the title, the base costs and
 * one choice parameter whose three options each carry an economic cost, a social cost and a
 * debriefing text. enact later reads the chosen option and raises industrialRunoff on the map's
 * problems layer. The choice lives in the proposal attribute "assistance", which the constructor
 * seeds and enact reads back.
 */
package dd.hurricane.proposals.turn3;

import dd.sim.ConfigParameter;
import dd.sim.GameRoot;
import dd.sim.Proposal;

import java.util.ArrayList;
import java.util.Random;

/**
 * Turn 3: Remediation Assistance
 * Configpanel: Cleanup/Drainage/Both  DE 2/2/4  DS 0/0/0
 */
public class RemediationAssistance extends Proposal {
    public RemediationAssistance() {
        setTitle("Remediation Assistance");
        setFamily("RemediationAssistance");
        setDescription("Help pay for cleanup");
        setTurn(3);
        setAttribute("tocName", "RemAsst");
        setAttribute("baseEconCost", 2f);
        setAttribute("baseSocialCost", 1f);
        
        setAttribute("debriefingStart", "");
        ConfigParameter assistance =
            new ConfigParameter("Assistance", "choice", "[description]",
                "assistance");
        // The four lists are parallel: index i of choices pairs with the i-th entries of de, ds
        // and dt, so every option must add exactly one element to each list, in the same order.
        ArrayList choices = new ArrayList();
        ArrayList de = new ArrayList();
        ArrayList ds = new ArrayList();
        ArrayList dt = new ArrayList();
        // Seeds the selection with Cleanup so enact has a value to read before any choice is made;
        // this is the same key passed as the ConfigParameter's last argument.
        setAttribute("assistance", "Cleanup");
        choices.add("Cleanup");
        de.add(new Integer(2));
        ds.add(new Integer(0));
        dt.add("Helping with spill cleanup relieves the manufacturer of some " +
            "of the economic burden of dealing with it, but does nothing to " +
            "prevent the problem in the future.");
        choices.add("Drainage");
        de.add(new Integer(2));
        ds.add(new Integer(0));
        dt.add("Improving the industrial park's drainage system is costly, " +
            "but prevents the runoff problem from recurring. Cleanup costs are " +
            "still large.");
        choices.add("Both");
        // Both costs 4 economic points, the sum of Cleanup's 2 and Drainage's 2; no option carries
        // a social cost.
        de.add(new Integer(4));
        ds.add(new Integer(0));
        dt.add("Although very expensive, helping the manufacturer both with " +
            "cleanup and with a drainage system that will prevent future " +
            "problems builds strong ties between town and industry.");
        assistance.setAttribute("choices", choices);
        assistance.setAttribute("choiceDECost", de);
        assistance.setAttribute("choiceDSCost", ds);
        assistance.setAttribute("debriefingTexts", dt);
        addConfigParameter(assistance);
        setAttribute("debriefingEnd", "");
    }
    
    @Override
    public void enact(GameRoot root, Random rng) {
        super.enact(root);
        String assistance = (String)getObjectAttribute("assistance");
        // Any value other than Cleanup or Drainage takes this branch, including Both or an unset
        // null, so Both adds 2 to industrialRunoff.
        if (!"Cleanup".equals(assistance) && !"Drainage".equals(assistance)) {
            root.getScenario().getMap().getLayer("problems").
                incrementAttribute("industrialRunoff", 2f);
        } else {
            // A single option uses the one-argument increment, whose step is decided by Layer.
            root.getScenario().getMap().getLayer("problems").
                incrementAttribute("industrialRunoff");
        }
    }
}
