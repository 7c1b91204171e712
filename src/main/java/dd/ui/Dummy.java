/*
 * Implements GUIEvents with inert behaviour: every colour query answers black, object queries
 * answer null or a new empty map, and every notification or action method does nothing. It can be
 * handed to anything that needs a GUIEvents but should not drive a real interface.
 */
package dd.ui;

import dd.sim.Briefing;
import dd.sim.GameRoot;
import dd.sim.Player;
import dd.sim.Proposal;

import java.awt.Color;
import java.util.HashMap;

public class Dummy implements GUIEvents {
	/**
	 * All three getColor overloads ignore their argument, so every player and proposal is coloured
	 * alike.
	 */
	public Color getColor(Player p) {
		return Color.black;
	}

	public Color getColor(Proposal p) {
		return Color.black;
	}

	public Color getColor(int playerNum) {
		return Color.black;
	}

	/**
	 * Returns null, so a caller that uses the map view must check for null first.
	 */
	public MapView getMapView() {
		return null;
	}

	/**
	 * Builds a new empty map on each call, so anything a caller puts in it is not kept for the
	 * next call.
	 */
	public HashMap getPropViz() {
		return new HashMap();
	}

	public void setSelectedProposal(Proposal p) {
	}

	/**
	 * Always null; getPlayer does the same for any player number.
	 */
	public Player getCurrentPlayer() {
		return null;
	}

	public Player getPlayer(int pnum) {
		return null;
	}

	public void setHelpContent(String page) {
	}

	public void proposalDoubleClicked(Proposal p) {
	}

	public void plistRefreshed() {
	}

	public void editingComplete(Proposal p) {
	}

	/**
	 * No game root is ever held, so this is always null.
	 */
	public GameRoot getRoot() {
		return null;
	}

	public void gotUserMessage(Color c) {
	}

	public void refreshGameList() {
	}

	public void rejoinGame(String name, int number) {
	}

	public void joinGame(String name, int number) {
	}

	public void createNewGame(String name) {
	}

	public void briefingEnded() {
	}

	public void callForVote(String proposalID) {
	}

	public void beginVotePhase() {
	}

	public void votingTimerExpired() {
	}

	public void castVote(Proposal p, int vote) {
	}

	public void availableGames(String[] games) {
	}

	public void joinedGame() {
	}
	/**
	 * The methods from here down are not declared in GUIEvents itself and are likewise empty.
	 */
	public void setNumber(String number) {}

	public void beginSetupPhase() {
	}

	/**
	 * Discards r, so getRoot keeps returning null after this call.
	 */
	public void setRoot(GameRoot r) {
	}

	public void startBriefing(Briefing briefing) {
	}

	public void beginNegotiationPhase() {
	}

	public void doneNotify(Player p) {
	}

	public void prepareForVotingOn(Proposal p) {
	}

	public void startVote() {
	}

	public void startVotingTimer() {
	}

	public void gameMessage(String msg) {
	}

	public void notifyUser(String msg) {
	}

	public void errorMessage(String msg) {
	}

	public void endVote() {
	}

	public void gameEnded() {
	}

	public void enableUI() {
	}

	public void disableUI() {
	}

	public void pauseUI(String message) {
	}

	public void unpauseUI() {
	}

	public void lostServer() {
	}

}
