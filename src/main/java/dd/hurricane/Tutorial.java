/*
 * Sets up the opening turn of the scenario: loads the coast map only when none is loaded, sets the
 * budget, queues the ChooseYourHome proposal and returns a one-page briefing holding a duplicate
 * of the game root.
 */
package dd.hurricane;

import dd.sim.Briefing;
import dd.sim.GameRoot;
import dd.util.StringUtils;

import java.util.Random;

public class Tutorial  extends Scenario{
    public Tutorial(){
        setAttribute("turn", 0f);
    }

	
	public String getIntro(){
        return StringUtils.readFile("/resources/dlug/tutorial.xml");
    }
    
    public Briefing nextTurn(GameRoot root, Random rng){

	    setAttribute("turn", 0f);
			if(null == getMap()) loadMap("coast.map");

			int econBonus = (int)getAttribute("econBonus",0f);
			int socialBonus = (int)getAttribute("socialBonus",0f);

			// Bonuses are read as floats and truncated, so an econBonus of 2.7 gives an economic
			// budget of 12.
			setBudget(10+econBonus, 8+socialBonus);
			
			root.addNewProposal("ChooseYourHome");
			root.createProposalsPage();
			root.nextTurn();

	    //load the text for the briefing
	    Briefing briefing = new Briefing();
	    briefing.addGameRoot((GameRoot)root.duplicate());
	    
	    String path = "/resources/dlug/briefings/tutorial/";
	    briefing.addPage(
				  StringUtils.readFile(path + "tutorial.html"), "landuse");
	    return briefing;
		}	
}
