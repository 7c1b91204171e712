/*
 * Turn-3 mosquito-control proposal with a player-chosen strategy: the constructor builds a
 * Strategy choice parameter from four parallel lists and defaults the strategy attribute to
 * fogging, and enact reads that attribute back. Every enactment lowers the scenario's econBonus by
 * 1 and raises blackSwanVirus on the problems layer.
 */
package dd.hurricane.proposals.turn3;

import dd.sim.ConfigParameter;
import dd.sim.GameRoot;
import dd.sim.Layer;
import dd.sim.Proposal;

import java.util.ArrayList;
import java.util.Random;

public class MosquitoControl extends Proposal {

   public MosquitoControl() {
    setTitle("Mosquito Control");
    setFamily("MosquitoControl");
    setDescription("Reduce mosquito population");
    setTurn(3);
    ArrayList choices;
    ArrayList choiceSocialCost;
    ArrayList choiceEconCost;
    ArrayList debriefingTexts;  
    ConfigParameter c;

    setAttribute("tocName", "MosCtl");
    setAttribute("baseEconCost", 2);
    setAttribute("baseSocialCost", 0);
    setAttribute("debriefingStart", "Reducing the mosquito population is effective in preventing outbreaks of blood-borne diseases.");

    // Index i of choices, choiceEconCost, choiceSocialCost and debriefingTexts all describe the
    // same option, so a new strategy must be appended to all four lists at the same position.
    c = new ConfigParameter("Strategy", "choice", "[description]", "strategy");
    choices = new ArrayList();
    choiceEconCost = new ArrayList();
    choiceSocialCost = new ArrayList();
    debriefingTexts = new ArrayList();

    // The default must match a string in choices exactly, since enact compares by string equality.
    setAttribute("strategy","Insecticide Fogging");

    choices.add("Insecticide Fogging");
    choiceEconCost.add(new Integer(0));
    choiceSocialCost.add(new Integer(0));
    debriefingTexts.add("Spraying with pesticides is an option that works, but it has undesirable ecological side-effects.");

    choices.add("Bio-larvicide");
    choiceEconCost.add(new Integer(1));
    choiceSocialCost.add(new Integer(0));
    debriefingTexts.add("Bio-larvicides are more expensive than fogging, but have no known side-effects.");

    c.setAttribute("choices",choices);
    c.setAttribute("choiceDECost", choiceEconCost);
    c.setAttribute("choiceDSCost", choiceSocialCost);
    c.setAttribute("debriefingTexts", debriefingTexts);
    addConfigParameter(c);

    setAttribute("debriefingEnd", "");
  }

  public void enact(GameRoot root, Random rng) {
    super.enact(root);

    root.getScenario().incrementAttribute("econBonus", -1);

    String strategy = (String)getObjectAttribute("strategy");
    // With the literal first, a null or any other strategy, such as Bio-larvicide, skips the -0.05
    // ecologyBonus change rather than throwing.
    if("Insecticide Fogging".equals(strategy)) {
      Layer layer = root.getScenario().getMap().getLayer("landuse");
      layer.incrementAttribute("ecologyBonus", -0.05f);
    }

    root.getScenario().getMap().getLayer("problems").incrementAttribute("blackSwanVirus",1);
  }

}
