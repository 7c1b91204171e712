/*
 * Defines a turn-3 proposal costing 4 economic and 1 social; the constructor only sets its title,
 * family, description, turn, tocName, costs and debriefing text.
 */
package dd.hurricane.proposals.turn3;

import dd.sim.GameRoot;
import dd.sim.Proposal;

import java.util.Random;

/**
 * Turn 3: Shoreline Armoring
 * Cost: De4, Ds1
 */
public class ShorelineArmoring extends Proposal {
    public ShorelineArmoring() {
        setTitle("Shoreline Armoring");
        setFamily("ShorelineArmoring");
        setDescription("Build anti-erosion structures");
        setTurn(3);
        setAttribute("tocName", "Armor");
        setAttribute("baseEconCost", 4f);
        setAttribute("baseSocialCost", 1f);
        setAttribute("debriefingText",
            "These measures will protect buildings, but do nothing for the " +
            "shore.  Armoring frequently exacerbates erosion and leads to " +
            "total beach loss.");
    }

    @Override
    public void enact(GameRoot root, Random rng) {
        // Enacting applies only what the base enact does; no scenario bonus, land use or
        // problems-layer value is changed here.
        super.enact(root);
    }
}
