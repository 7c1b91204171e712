package dd.ui;

import dd.hurricane.Scenario;
import dd.net.TurnClient;
import dd.net.TurnServer;
import dd.sim.Briefing;
import dd.sim.GameRoot;
import dd.sim.Map;
import dd.sim.Player;
import dd.sim.Proposal;
import dd.util.DLUGUI;

/** A simulated player.  Overrides, replaces, and extends
 *  functionality from the GUI.  Basically, sits in a room
 *  and plays the game.
 */
public class Robot implements DLUGUI {
	protected TurnClient tc;
	protected int turnNumber;
	protected Map log;

	private boolean running;

	private TurnServer turnServer;

	public Robot() {
		log = new Map(10,10);
		log.debug("Created Robot");
		serverStartup();
		tc.setUI(this);
	}

	public void serverStartup() {
		String serverName = null;
		tc = null;

		if (serverName == null) {
			serverName = "127.0.0.1";
		}
		try {
			tc = new TurnClient(this,serverName);
		} catch (Exception ex) {
			ex.printStackTrace();
			System.exit(1);
		}
	}

	/** Run: Start off the UI. */
	public Robot run(String gameName) {
		log.debug("Robot run begin");
		running = true;
		tc.waitUntilReady();
		if (gameName != null) {
			tc.joinGame(gameName);
		}
		tc.joinGame("Robot",1);
		log.debug("Robot run end");
		return this;
	}

	public void availableGames(String[] gameList) {
		log.warning("Robots shold never have to choose among a list of games");
	}

	public void joinedGame() {
		log.debug("Robot joinedGame");
	}

	/** Turning on user-input can happen in batches.  In a GUI, if
	 * a dialog is displayed during such a batch, input should be
	 * re-enabled. */
	public void enableUI() {
		log.debug("Robot enableUI");
	}

	/** Turning off user-input can happen in batches.  In a GUI, if
	 * a dialog is displayed during such a batch, input should be
	 * re-disabled. */
	public void disableUI() {
		log.debug("Robot disableUI");
	}

	/** Show a modal dialog with the given message.  In the robot,
	    just write to the debug log. */
	public void pauseUI(String message) {
		log.debug("Robot pauseUI: "+message);

	}

	/** Remove the dialog which is pausing the UI. */
	public void unpauseUI() {
		log.debug("Robot unpauseUI");
	}

	/** Start a briefing on the user interface. */
	public void startBriefing(Briefing b) {
		log.debug("Robot startBriefing");
		briefingEnded();
	}

	/** End the current briefing */
	public void briefingEnded() {
		log.debug("Robot briefingEnded");
		tc.endBriefing();
	}

	/** The connection server has gone away.  DIE. */
	public void lostServer() {
		log.debug("Robot lost connection to server.");
		running = false;
	}

	public boolean isRunning() { return running; }

	public void addPlayer(Player player) {
		log.debug("Robot addPlayer"+player);
	}

	/** Set the player number. */
	public void setNumber(String turnNumber) {
		log.debug("Robot setPlayer "+turnNumber);
		this.turnNumber = Integer.parseInt(turnNumber);
	}

	public void beginSetupPhase() {
		log.debug("Robot beginSetupPhase");
	}

	/**
	 * Set the global game root.
	 * @param r the root
	 */
	public void setRoot(GameRoot r) {
		log.debug("Robot setRoot");
	}

	public void newScenario(Scenario s) {
		log.debug("Robot newScenario");
	}

	/** Called when the negotiation phase begins.  Here, a UI
	 *  should prompt the player with a dialog box to express
	 *  their views.
	 */
	public void beginNegotiationPhase() {
		log.debug("Robot beginNegotiationPhase");
	}

	private void expressOpinions () {
		log.debug("Robot expressOpinions");
	}

	/** Some player has made a call for a vote with this family.
	 * @param caller the Player making the call for vote
	 * @param family the family in question */
	public void callForVote(Player caller, String family) {
		log.debug("Robot callForVote:" + family);
	}

	/** The given Player notifies that he supports or doesn't support the
	 *  proposal during the second notification round.
	 *  @param p the Player
	 *  @param support does s/he support?
	 */
	public void secondNotify(Player p, boolean support) {}

	public void doneNotify(Player p) {}

	public void rankFamily(String familyName) {
			log.debug("Robot rankFamily: " + familyName);
	}


	public void prepareForVotingOn(Proposal proposal) {
		log.debug("Robot prepareForVotingOn: "+proposal.getFamily());
	}

	/** Begin voting. */
	public void startVote() {
		log.debug("Robot startVote");
	}

	/** Begin timer. */
	public void startVotingTimer() {
		log.debug("Robot startVotingTimer");
		tc.votingTimerExpired();
	}

	public void gameMessage(String message) {
	}

	/**
	 * Show notification to the user.
	 * @param message the message to be displayed
	 */
	public void notifyUser(String message) {
	}

	/**
	 * Show an error message to the user.
	 * @param message the message to be displayed
	 */
	public void errorMessage(String message) {
		log.debug("Robot errorMessage: "+message);
	}

	/**
	 * End the vote.  Called when resolving a proposal within a given family.
	 */
	public void endVote() {
		log.debug("Robot endVote");
	}

	public void gameEnded() {}
}
