/*
 * Defines the turn-3 permit restriction proposal, offering New, Existing or Both through one
 * choice parameter backed by parallel lists of economic costs, social costs and debriefing texts.
 * enact reads the chosen option from the restrictions attribute and applies two independent blocks
 * of effects. These touch the landuse, problems and proposals layers and the scenario's
 * socialBonus. Both passes the test in each block, so it receives the sum of their effects.
 */
package dd.hurricane.proposals.turn3;

import dd.sim.ConfigParameter;
import dd.sim.GameRoot;
import dd.sim.Layer;
import dd.sim.Map;
import dd.sim.Proposal;

import java.util.ArrayList;
import java.util.Random;

/**
 * Turn 3: Restrict permits
 * Configpanel: New/Existing/Both  DE 0/1/1  DS 1/2/3
 */
public class RestrictPermits extends Proposal {
    public RestrictPermits() {
        setTitle("Restrict Permits");
        setFamily("RestrictPermits");
        setDescription("Limit business licences");
        setTurn(3);
        setAttribute("tocName", "NoPermit");
        setAttribute("baseEconCost", 0f);
        setAttribute("baseSocialCost", 2f);

        //Configure the permit restrictions
        setAttribute("debriefingStart", "");
        ConfigParameter restrictions =
            new ConfigParameter("Restrictions", "choice", "[description]",
                "restrictions");
        ArrayList choices = new ArrayList();
        ArrayList de = new ArrayList();
        ArrayList ds = new ArrayList();
        ArrayList dt = new ArrayList();
        // Seeds the selection with New, the same key enact reads through getObjectAttribute.
        setAttribute("restrictions", "New");
        choices.add("New");
        de.add(new Integer(0));
        ds.add(new Integer(1));
        dt.add("Restricting development permits curbs commercial growth, " +
            "stabilizing the imbalance that leads to overcommercialization.");
        choices.add("Existing");
        de.add(new Integer(1));
        ds.add(new Integer(2));
        dt.add("Applying limits to the existing sales tax permits improves the " +
            "makeup of the town, but weakens the local economy somewhat.");
        choices.add("Both");
        de.add(new Integer(1));
        // Both totals the social costs of New and Existing (1 + 2 = 3), while its economic cost of
        // 1 equals that of Existing alone.
        ds.add(new Integer(3));
        dt.add("Restricting development permits curbs commercial growth, while " +
            "applying limits to the existing sales tax permits adjusts the " +
            "makeup of the town.  In combination, they rectify the imbalance " +
            "that drives overcommercialization, but not without some weakening " +
            "of the local economy.");
        restrictions.setAttribute("choices", choices);
        restrictions.setAttribute("choiceDECost", de);
        restrictions.setAttribute("choiceDSCost", ds);
        restrictions.setAttribute("debriefingTexts", dt);
        addConfigParameter(restrictions);
        setAttribute("debriefingEnd", "  This action also results in the loss " +
            "of political capitol.");
    }
    
    @Override
    public void enact(GameRoot root, Random rng) {
        super.enact(root);

        // The map is fetched once and reused for the landuse, proposals and problems layers.
        Map map = root.getScenario().getMap();
        Layer layer = map.getLayer("landuse");
        Layer proplayer = map.getLayer("proposals");
        // A null or unrecognised value fails both tests below, so only the superclass enact has
        // any effect.
        String choice = (String)getObjectAttribute("restrictions");

        // For New and Both, hotel and store land use each drop by 0.1, socialBonus falls by 1 and
        // overcommercialization rises by 1.
        if ("New".equals(choice) || "Both".equals(choice)) {
            layer.incrementAttribute("hotel", -.1f);
            layer.incrementAttribute("store", -.1f);
            root.getScenario().incrementAttribute("socialBonus", -1f);
            map.getLayer("problems").incrementAttribute("overcommercialization", 1f);
        }

        // For Existing and Both, the socialBonus and overcommercialization steps repeat, so Both
        // totals socialBonus -2 and overcommercialization +2. Only this block sets the
        // RestrictExistingPermits flag on the proposals layer.
        if ("Existing".equals(choice) || "Both".equals(choice)) {
            root.getScenario().incrementAttribute("socialBonus", -1f);
            map.getLayer("problems").incrementAttribute("overcommercialization", 1f);
            proplayer.setAttribute("RestrictExistingPermits", true);
        }
    }
}
