/*
 * Defines the turn-1 highway proposal with two optional add-ons, a bridge and a ferry expansion,
 * each adding its own costs to the base cost. enact always raises the landuse layer's growth, then
 * applies the chosen add-ons: the bridge only sets a flag in the proposals layer, while the ferry
 * adds more growth.
 */
package dd.hurricane.proposals.turn1;

import dd.sim.ConfigParameter;
import dd.sim.GameRoot;
import dd.sim.Layer;
import dd.sim.Proposal;

import java.util.Random;

/**
 * Game proposal -- Turn 1
 * Improve the highway and the crossing of the channel
 */

public class Highway extends Proposal {
    
    public Highway() {
        setTitle("Highway Improvement");
        setFamily("Highway");
        setDescription("Improve the highway into town");
        setTurn(1);
        
        setAttribute("tocName","Hwy");
        setAttribute("baseEconCost",4.0f);
        setAttribute("baseSocialCost",1.0f);
        setAttribute("mapIcon","highway-improvement.png");
        setAttribute("debriefingStart","A better highway speeds evacuation and survives storms, but easier access also brings more development.");
        
        ConfigParameter c = null;
        c = new ConfigParameter("Build Bridge","boolean","bridge","bridge");
        // Both options default to off. enact reads them through isSet, keyed by the
        // ConfigParameter's last argument.
        setAttribute("bridge",false);
        c.setAttribute("mapIcon","bridge.png");
        c.setAttribute("dEconCost",2.0f);
        c.setAttribute("dSocialCost",1.0f);
        c.setAttribute("debriefingText"," A bridge across the channel opens the far shore to development.");
        addConfigParameter(c);
        
        c = new ConfigParameter("Expand Ferry","boolean","ferry","ferry");
        setAttribute("ferry",false);
        c.setAttribute("mapIcon","ferry.png");
        c.setAttribute("dEconCost",1.0f);
        c.setAttribute("debriefingText"," More ferry service makes the town a little easier to reach.");
        addConfigParameter(c);
    }
    
    public void enact(GameRoot root,Random rng) {
        super.enact(root);
        Layer layer = root.getScenario().getMap().getLayer("landuse");
        Layer proplayer = root.getScenario().getMap().getLayer("proposals");
        
        layer.incrementAttribute("growth",0.1f);
        if (isSet("bridge")) {
            // The bridge adds no growth here; it only marks the proposals layer.
            proplayer.setAttribute("Bridge",true);
        }
        if (isSet("ferry")) {
            // With the ferry on, growth rises by 0.1 + 0.05 = 0.15 for this proposal.
            layer.incrementAttribute("growth",0.05f);
        }
    }
}
