/*
 * Defines a turn-3 community center proposal with three optional add-ons, each a boolean config
 * parameter that carries extra costs. Enacting it runs the base enactment and moves the scenario
 * bonuses. Then, for each add-on that is set, it raises a flag on the "proposals" map layer and
 * increments one problem counter on the "problems" layer.
 */
package dd.hurricane.proposals.turn3;

import dd.sim.ConfigParameter;
import dd.sim.GameRoot;
import dd.sim.Layer;
import dd.sim.Proposal;

import java.util.Random;

public class Center extends Proposal {

  public Center() {
    setTitle("Community Center");
    setFamily("Center");
    setDescription("Build a shiny new community center.");
    setTurn(3);
    setAttribute("tocName", "ComCtr");
    setAttribute("baseEconCost", 4);
    setAttribute("baseSocialCost", 2);
    setAttribute("debriefingText", "Like most public amenities, a community center costs money but creates political goodwill.  Additions to the center that provide benefits to under-served groups help to counteract problems rooted in land-use imbalance.");

    ConfigParameter c;

    // Each add-on registers a ConfigParameter holding its extra costs and defaults the proposal
    // attribute with the same key to false; the three options list 5 econ and 1 social in
    // dEconCost/dSocialCost values.
    c = new ConfigParameter("Library", "boolean", "library", "library");
    setAttribute("library", false);
    c.setAttribute("dEconCost", 2.0f);
    addConfigParameter(c);

    c = new ConfigParameter("Public Space","boolean","publicSpace","publicSpace");
    setAttribute("publicSpace", false);
    c.setAttribute("dEconCost", 1.0f);
    c.setAttribute("dSocialCost", 1.0f);
    addConfigParameter(c);

    c = new ConfigParameter("Water Park","boolean","waterPark","waterPark");
    setAttribute("waterPark", false);
    c.setAttribute("dEconCost", 2.0f);
    addConfigParameter(c);

  }

  public void enact(GameRoot root, Random rng) {
    super.enact(root);
    
    Layer proplayer = root.getScenario().getMap().getLayer("proposals");
    Layer problayer = root.getScenario().getMap().getLayer("problems");

    // This applies whether or not any add-on is chosen: social bonus goes up by one and econ bonus
    // goes down by one.
    root.getScenario().incrementAttribute("socialBonus", 1);
    root.getScenario().incrementAttribute("econBonus", -1);

    // Add-ons are checked independently, so selecting all three sets all three flags and raises
    // weakJobMarket, soaringLandValues and overcommercialization by one each.
    if(isSet("waterPark")) {
      proplayer.setAttribute("WaterPark",true);
      problayer.incrementAttribute("weakJobMarket",1);
    }
    if(isSet("publicSpace")) {
      proplayer.setAttribute("PublicSpace",true);
      problayer.incrementAttribute("soaringLandValues",1);
    }
    if(isSet("library")) {
      proplayer.setAttribute("Library",true);
      problayer.incrementAttribute("overcommercialization",1);
    }

  }

}
