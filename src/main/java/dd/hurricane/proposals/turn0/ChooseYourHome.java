/*
 * Defines a tutorial proposal whose constructor builds ten configuration parameters: four choice
 * lists (location, house type, roof, shape) and six yes/no protective features. The three
 * configure overloads write the player's selection into the proposal's attributes under each
 * parameter's property name. A choice index is resolved to its label before it is stored. Enacting
 * adds nothing beyond the base Proposal behaviour.
 */
package dd.hurricane.proposals.turn0;

import dd.sim.ConfigParameter;
import dd.sim.GameRoot;
import dd.sim.Proposal;

import java.util.ArrayList;
import java.util.List;

/**
 * Tutorial proposal in which the player describes the house they would like
 * to live in: location, construction type and protective features.
 * 
 */
public class ChooseYourHome extends Proposal {
    public ChooseYourHome() {
        setFamily("ChooseYourHome");
        setTitle("Describe your house");
        setDescription("Use the properties below to describe the house were you would like to live.");
        // The base cost is zero economic and two social, and every per-choice cost entry added
        // below is zero.
        setAttribute("baseEconCost", 0f);
        setAttribute("baseSocialCost", 2f);
        setAttribute("debriefingText", "Choose your home debriefing.");

        ConfigParameter p = new ConfigParameter("Location", "choice",
                "Where your house will be built", "location");
        // The choice, icon and two cost lists are parallel: entry i of each describes option i. An
        // option added to one list must be added to all of them at the same position.
        ArrayList choices = new ArrayList();
        ArrayList choiceIcons = new ArrayList();
        ArrayList choiceEconCost = new ArrayList();
        ArrayList choiceSocialCost = new ArrayList();
        // Only location gets a starting value here, and it matches its first option; the other
        // parameters leave their attribute unset until they are configured.
        setAttribute("location", "Coast");
        choices.add("Coast");
        choiceIcons.add("cyh-coast.png");
        choiceEconCost.add(new Integer(0));
        choiceSocialCost.add(new Integer(0));
        choices.add("Downtown");
        choiceIcons.add("cyh-downtown.png");
        choiceEconCost.add(new Integer(0));
        choiceSocialCost.add(new Integer(0));
        choices.add("Inland");
        choiceIcons.add("cyh-inland.png");
        choiceEconCost.add(new Integer(0));
        choiceSocialCost.add(new Integer(0));
        p.setAttribute("choices", choices);
        p.setAttribute("choiceMapIcons", choiceIcons);
        p.setAttribute("choiceDECost", choiceEconCost);
        p.setAttribute("choiceDSCost", choiceSocialCost);
        addConfigParameter(p);

        // Fresh lists are created for each parameter, so it does not share its option lists with
        // the previous one. Unlike location, this parameter sets no choiceMapIcons list.
        p = new ConfigParameter("House type", "choice", "Type of dwelling",
                "houseType");
        choices = new ArrayList();
        choiceEconCost = new ArrayList();
        choiceSocialCost = new ArrayList();
        choices.add("Manufactured or Mobile");
        choiceEconCost.add(new Integer(0));
        choiceSocialCost.add(new Integer(0));
        choices.add("Masonry (brick, concrete, clay tile");
        choiceEconCost.add(new Integer(0));
        choiceSocialCost.add(new Integer(0));
        choices.add("Reinforced concrete &amp; steel frame");
        choiceEconCost.add(new Integer(0));
        choiceSocialCost.add(new Integer(0));
        choices.add("Wood frame");
        choiceEconCost.add(new Integer(0));
        choiceSocialCost.add(new Integer(0));
        p.setAttribute("choices", choices);
        p.setAttribute("choiceDECost", choiceEconCost);
        p.setAttribute("choiceDSCost", choiceSocialCost);
        addConfigParameter(p);

        p = new ConfigParameter("Roof type", "choice", "Type of roof",
                "roofType");
        choices = new ArrayList();
        choiceEconCost = new ArrayList();
        choiceSocialCost = new ArrayList();
        choices.add("Hip Roof");
        choiceEconCost.add(new Integer(0));
        choiceSocialCost.add(new Integer(0));
        choices.add("Gabled Roof");
        choiceEconCost.add(new Integer(0));
        choiceSocialCost.add(new Integer(0));
        p.setAttribute("choices", choices);
        p.setAttribute("choiceDECost", choiceEconCost);
        p.setAttribute("choiceDSCost", choiceSocialCost);
        addConfigParameter(p);

        p = new ConfigParameter("House shape", "choice", "Shape of house",
                "houseShape");
        choices = new ArrayList();
        choiceEconCost = new ArrayList();
        choiceSocialCost = new ArrayList();
        choices.add("Curved Surfaces");
        choiceEconCost.add(new Integer(0));
        choiceSocialCost.add(new Integer(0));
        choices.add("Flat Surfaces");
        choiceEconCost.add(new Integer(0));
        choiceSocialCost.add(new Integer(0));
        p.setAttribute("choices", choices);
        p.setAttribute("choiceDECost", choiceEconCost);
        p.setAttribute("choiceDSCost", choiceSocialCost);
        addConfigParameter(p);

        // The yes/no features carry no choice or cost lists; their readable label is set
        // separately as the description attribute.
        p = new ConfigParameter("Construction on Pilings", "boolean",
                "onPilings", "pilings");
        p.setAttribute("description", "Construction on pilings");
        addConfigParameter(p);
        p = new ConfigParameter("High Wind Straps", "boolean", "windStraps",
                "straps");
        p.setAttribute("description", "High-wind straps and tie downs");
        addConfigParameter(p);
        p = new ConfigParameter("Storm Shutters", "boolean", "shutters",
                "stormShutters");
        p.setAttribute("description", "Storm Shutters");
        addConfigParameter(p);
        p = new ConfigParameter("Ground Anchors", "boolean", "anchors",
                "groundAnchors");
        p.setAttribute("description", "Ground Anchors");
        addConfigParameter(p);
        p = new ConfigParameter("Septic Backflow Valves", "boolean", "valves",
                "septicValves");
        p.setAttribute("description", "Septic Backflow Valves");
        addConfigParameter(p);
        p = new ConfigParameter("Elevated Electric Box", "boolean", "lectricBox",
                "elevatedElectricBox");
        p.setAttribute("description", "Elevated Electric Box");
        addConfigParameter(p);
    }

    /**
     * Adds no behaviour of its own: enacting this proposal does exactly what the base Proposal
     * does.
     */
    public void enact(GameRoot root) {
        super.enact(root);
    }

    /* stores the value of a boolean ConfigParameter */
    public void configure(ConfigParameter c, boolean val) {
        // The flag is stored under the parameter's property name, so a later call for the same
        // parameter replaces the earlier value.
        setAttribute(c.getPropertyName(), val);
    }

    /* stores the selected entry of a choice ConfigParameter */
    public void configure(ConfigParameter c, int index) {
        // The index selects a label from the parameter's choices list, and the label is stored
        // rather than the index; for Location, index 2 stores "Inland". An index outside the list
        // throws IndexOutOfBoundsException.
        List list = (List) c.getObjectAttribute("choices");
        setAttribute(c.getPropertyName(), list.get(index));
    }

    /**
     * Text values are stored as given under the property name, with no check against the choices
     * list.
     */
    public void configure(ConfigParameter c, String val) {
        setAttribute(c.getPropertyName(), val);
    }
}
