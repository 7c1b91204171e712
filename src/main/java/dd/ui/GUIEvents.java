/*
 * Declares what a game interface offers on top of DLUGUI: colour lookups, access to the map view,
 * proposal display data, players and the game root. It also declares callbacks for proposal
 * selection and editing, lobby actions for listing, joining, rejoining and creating games, and the
 * voting phase.
 */
package dd.ui;

import dd.sim.GameRoot;
import dd.sim.Player;
import dd.sim.Proposal;
import dd.util.DLUGUI;

import java.awt.Color;
import java.util.HashMap;

public interface GUIEvents extends DLUGUI {
	Color getColor(Player p);

	Color getColor(Proposal p);

	Color getColor(int playerNum);

	MapView getMapView();

	/**
	 * This is a raw HashMap, so the contract fixes neither the key type nor the value type.
	 */
	HashMap getPropViz();

	void setSelectedProposal(Proposal p);

	Player getCurrentPlayer();

	Player getPlayer(int pnum);

	void setHelpContent(String page);
	
	void proposalDoubleClicked(Proposal p);

	void plistRefreshed();

	void editingComplete(Proposal p);

	GameRoot getRoot();

	void gotUserMessage(Color c);

	void refreshGameList();

	void rejoinGame(String name, int number);

	void joinGame(String name, int number);

	void createNewGame(String name);

	void briefingEnded();

	void callForVote(String proposalID);

	void beginVotePhase();

	void votingTimerExpired();

	/**
	 * The vote is a plain int; the interface leaves its meaning to implementations.
	 */
	void castVote(Proposal p, int vote);

}
