/*
 * Plays a whole game unattended against a game server it starts in the same process, writing
 * results into files under sim/ named by the random seed. Robot's constructor calls the
 * serverStartup override, so the server and client exist before run(int) seeds the server's random
 * generator and joins. The server then drives the game: each negotiation phase submits a random
 * proposal, each briefing writes per-turn metrics and budgets, and the end of the game writes
 * proposals, issues and land use before exiting the process.
 */
package dd.ui;

import dd.hurricane.Main;
import dd.hurricane.Scenario;
import dd.net.TurnClient;
import dd.net.TurnServer;
import dd.sim.Briefing;
import dd.sim.GameRoot;
import dd.sim.Layer;
import dd.sim.Map;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class Simulator extends Robot {

  private GameRoot root;
  private TurnServer server;
  
  private int seed;

	/**
	 * Called from Robot's constructor; any startup failure prints the trace and exits with status
	 * 1, because nothing can run without the client.
	 */
	public void serverStartup() {
		try {
			server = TurnServer.startServer(true);
			tc = new TurnClient(this,"127.0.0.1");
		} catch (Exception ex) {
			ex.printStackTrace();
			System.exit(1);
		}
	}

  public void run(int s) {
  	seed = s;
  	// The server's generator gets the seed plus a fixed offset, while the unshifted seed is kept
  	// to name every output file.
  	server.setRNGSeed(seed + 12345678);
  	// A null game name skips joining a named game, so Robot.run goes straight to
  	// joinGame("Robot",1).
  	run(null);
  }

  /** Called when the negotiation phase begins.  The simulator
   *  submits a random proposal. */
  public void beginNegotiationPhase() {
		log.debug("Simulator beginNegotiationPhase");
    tc.randomProposal();
  }

  public void setRoot(GameRoot r) {
  	log.debug("Simulator setRoot");
  	// Stored for gameEnded, which reaches the scenario's map through it and so needs this call
  	// first.
  	root = r;
  }
  
  /** Write this turn's metrics and budget to files, then end the briefing. */
  public void startBriefing(Briefing brief) {
    // turn is a float, so paths show it as one: turn 1 with seed 42 writes sim/metrics/1.0/42. A
    // briefing with no turn attribute reads as 0 and writes no files.
    float turn = brief.getAttribute("turn",0.0f);
    if (turn > 0) {
  		try {
  			FileWriter out = new FileWriter("sim/metrics/" + turn + "/" + seed);
	  		String[] metrics = Main.metrics;
  			// Writes one line of tab-prefixed values in the order of Main.metrics, each defaulting
  			// to 0.
  			for (int i = 0; i < metrics.length; i++) {
	  			out.write("\t" + brief.getAttribute(metrics[i],0.0f));
  			}
  			out.write("\n");
	  		out.close();
  			out = new FileWriter("sim/budget/" + turn + "/" + seed);
	  		Scenario s = brief.getGameRoot().getScenario();
  			// Default and current budgets are truncated to int and written as four tab-separated
  			// columns: default econ, default social, current econ, current social.
  			int decon = (int)s.getAttribute("defaultEconBudget",0.0f);
  			int dsocial = (int)s.getAttribute("defaultSocialBudget",0.0f);
  			int econ = (int)s.getCurrentEconBudget();
  			int soc = (int)s.getCurrentSocialBudget();
  			out.write("" + decon + "\t" + dsocial + "\t" + econ + "\t" + soc + "\n");
	  		out.close();
  		} catch (IOException e) {
  			e.printStackTrace();
  			System.exit(1);
  		}
    }
    // Only briefings for turns above 2 produce the XML debriefing, at one path per seed.
    if (turn > 2) {
    	brief.writeXML("sim/debriefing/"+seed);
    }
    // Runs whether or not files were written, so every briefing is ended and the game can go on.
    tc.endBriefing();
  }

  public void gameEnded() {
  	try {
	  	Map map = root.getScenario().getMap();
	  	FileWriter out = new FileWriter("sim/props/" + seed);
	  	// Passed proposals come from a list attribute on the proposals layer and are written one
	  	// string per line.
	  	ArrayList plist = (ArrayList)map.getLayer("proposals").getObjectAttribute("passedProposals");
	  	for (int i = 0; i < plist.size(); i++) {
	  		out.write((String)plist.get(i) + "\n");
	  	}
	  	out.close();
	  	FileWriter issuesOut = new FileWriter("sim/issues/" + seed);
	  	Layer probLayer = map.getLayer("problems");
	  	ArrayList issues = (ArrayList)probLayer.getObjectAttribute("issues");
	  	// The issues file starts with the letter code from summary, then one name-and-value line
	  	// per issue, with -99 when the layer has no value for it.
	  	issuesOut.write(summary(issues));
	  	for (int i = 0; i < issues.size(); i++) {
	  		String problem = (String)issues.get(i);
	  		issuesOut.write(problem + "\t" + probLayer.getAttribute(problem, -99.0f) +
  							 	"\n");
	  	}
	  	issuesOut.close();
	  	FileWriter landUseOut = new FileWriter("sim/lu/" + seed);
	  	Layer lu = map.getLayer("landusePreTrigger");
	  	String[] luNames = Main.luNames;
	  	// The land-use line holds a count per land-use name from the pre-trigger layer, then the
	  	// matching ratio attributes, then imbalance and maxmin, all tab-separated.
	  	for (int i = 0; i < luNames.length; i++) {
	  		landUseOut.write("" + map.luCount(luNames[i],lu) + "\t");
	  	}
	  	for (int i = 0; i < luNames.length; i++) {
	  		landUseOut.write("" + map.getAttribute("ratio" + luNames[i]) + "\t");
	  	}
			landUseOut.write("" + map.getAttribute("imbalance"));
			landUseOut.write("\t" + map.getObjectAttribute("maxmin"));
			landUseOut.write("\n");
			landUseOut.close();
    } catch (IOException e) {
    	e.printStackTrace();
    	System.exit(1);
    }
  	// Ends the process once all files are written.
  	System.exit(0);
  }

  /**
   * Concatenates one letter per recognised issue in list order and ends with a newline; unknown
   * names add nothing. For example, beachLoss then casino yields "di" plus newline, and an empty
   * list yields just the newline.
   */
  public String summary(ArrayList issues) {
  	String result = "";
  	for (int i = 0; i < issues.size(); i++) {
  		String p = (String)issues.get(i);
  		if ("floodingDowntown".equals(p))
  			result = result + "a";
  		if ("septicWaterTable".equals(p))
  			result = result + "b";
  		if ("blackSwanVirus".equals(p))
  			result = result + "c";
  		if ("beachLoss".equals(p))
  			result = result + "d";
  		if ("industrialRunoff".equals(p))
  			result = result + "e";
  		if ("weakJobMarket".equals(p))
  			result = result + "f";
  		if ("overcommercialization".equals(p))
  			result = result + "g";
  		if ("soaringLandValues".equals(p))
  			result = result + "h";
  		if ("casino".equals(p))
  			result = result + "i";
  	}
  	return result + "\n";
  }

	static public void main(String[] args) {
		int s;
		// The first argument, if present, is the seed; parseInt throws on non-numeric input.
		if (args.length > 0) {
			s = Integer.parseInt(args[0]);
		} else {
			s = 4978139;
		}
		new Simulator().run(s);

		// Wait for the Simulator to exit
		try {
			// Keeps the main thread alive; the process ends through System.exit in gameEnded or an
			// error path.
			while (true) {
				Thread.sleep(1000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
