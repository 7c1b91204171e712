package dd.hurricane.proposals.turn1;

import dd.sim.GameRoot;
import dd.sim.Proposal;

import java.util.Random;

/**
 * Game proposal -- Turn 1
 * End the round now, banking half of the remaining budget
 */

public class EndTurn extends Proposal {
    
    public EndTurn() {
        setTitle("End Turn Now");
        setFamily("EndTurn");
        setDescription("End the round and bank half of the remaining budget");
        setTurn(1);
        
        setAttribute("tocName","End");
        setAttribute("baseEconCost",0.0f);
        setAttribute("baseSocialCost",0.0f);
        setAttribute("debriefingText","Ending the round early saves half of the unspent budget for the next round.");
    }
    
    public void enact(GameRoot root,Random rng) {
        super.enact(root);
        // nothing left to spend: the server autofails the remaining proposals
        root.spendRemainingBudget();
    }
}
