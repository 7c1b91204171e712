/*
 * Turns a TurnClient into a watch-only client: every play action is overridden to do nothing, and
 * only chat still reaches the server.
 */
package dd.net;

import dd.sim.Proposal;
import dd.util.UI;

public class ObserverClient extends TurnClient {

	public ObserverClient(UI ui, String serverName)
			throws Exception {
		super(ui, serverName);
		// Fixed id set after the super constructor, so every observer shares it.
		myPlayerID = "p0";
		}

	public void endBriefing() {
	}

	public void randomProposal() {
	}

	public void joinGame(String playerName, int playerRequest) {
	}

	public void createNewGame(String gameName) {
	}

	public void withdraw(String proposalID) {
	}

	public void amend(Proposal prop) {
	}

	public void callForVote(String proposalID) {
	}

	public void vote(int vote) {
	}

	public void votingTimerExpired() {
	}

	public void sendChatMessage(String user, String message) {
		// The sender label is always the literal Observer, so the user argument never appears in
		// the message.
		sendMessage("chat [" + "Observer" + "] " + message);
	}
}
