/*
 * Player keeps all of its state as SimObject attributes: an ID, a name, a role, a connection flag,
 * favors and votes. The no-argument constructor builds the static nobody placeholder and also sets
 * the favorsPerTurn global. reset refills favors from that global and sets votes to 1. spendVotes
 * draws votes down first, then favors. Equality and hashing use the player ID, while ordering uses
 * the turn number.
 */
package dd.sim;

import java.util.HashMap;

/**
 * This class abstracts a virtual player in a DigitalDialogs system. The player
 * object contains an ID, a name, a role and some deliberation tokens
 * (favors and votes).
 */


public class Player extends SimObject implements Comparable {

	/** Player index. */
	private static HashMap players;

	public static Player nobody() {
		return nobody;
	}
	
	/**
	 * Built when the class loads, so the favorsPerTurn global is already set before reset runs in
	 * the other constructor.
	 */
	private final static Player nobody = new Player();
	
	/**
	 * Make an empty Player.
	 */
	public Player() {
		setAttribute("_playerID", "p0");
		setName("nobody");
		setAttribute("favors", 0);
		setAttribute("votes", 0);
		setAttribute("connected", 1);
		
		setGlobalAttribute("favorsPerTurn", new Integer(6));
	}

	public Player(int turnNumber, String name) {
		setAttribute("_playerID", "p" + turnNumber);
		setAttribute("turnNumber", turnNumber);
		setAttribute("playerName", name);
		setAttribute("connected", 1);
		// Gives the new player favorsPerTurn favors and one vote.
		reset();
	}

	public boolean isConnected() {
		return getAttribute("connected", 0) == 1;
	}

	public void disconnected() {
		setAttribute("connected", 0);
	}

	public void setConnected(boolean connected) {
		setAttribute("connected", (connected?1:0));
	}

	public String getName() {
		String name = (String)getObjectAttribute("playerName");
		// A disconnected player named Ann reports "Ann (*)".
		if(!isConnected()) {
			name = name + " (*)";
		}
		return name;
	}

	public void setName(String name) {
		setAttribute("playerName", name);
	}
	
	public String getRole() {
		return (String)getObjectAttribute("playerRole");
	}

	public void setRole(String role) {
		setAttribute("playerRole", role);
	}


	public String getPlayerID() {
		return (String)getObjectAttribute("_playerID");
	}

	public int getTurnNumber() {
		return (int)getAttribute("turnNumber");
	}

	public int getFavorsPerTurn() {
		return ((Integer)getGlobalAttribute("favorsPerTurn")).intValue();
	}

	/**
	 * Reallocate the deliberation favors for the player
	 */
	public void reset() {
		// nobody keeps its zero tokens, and getVotes and getFavors also report 0 for it.
		if(this == nobody) {
			return;
		}
		setAttribute("favors", getFavorsPerTurn());
		setAttribute("votes", 1);
	}
	
	public void setVotes(int votes) {
		setAttribute("votes", votes);
	}

	public int getVotes() {
		if(this == nobody) {
			return 0;
		}
		return (int)getAttribute("votes", 0);
	}

	public int getFavors() {
		if(this == nobody) {
			return 0;
		}
		return (int)getAttribute("favors", 0);
	}

	public void spendVotes(int votes) {
		// Votes go first and the rest comes from favors, which have no lower bound here; with 1
		// vote and 6 favors, spendVotes(3) leaves 0 votes and 4 favors.
		while(votes > 0 && getVotes() > 0) {
			incrementAttribute("votes", -1);
			votes--;
		}
		while(votes > 0) {
			incrementAttribute("favors", -1);
			votes--;
		}
	}
	
	public boolean equals(Object other) {
		if(other == null) {
			return false;
		}
		if(other instanceof Player) {
			// IDs are "p" plus the turn number, so Player(0, ...) equals nobody, whose ID is also
			// p0.
			return getPlayerID().equals(((Player)other).getPlayerID());
		}
		return false;
	}
	
	public int hashCode() {
		return getPlayerID().hashCode();
	}
	
	/*
	 * Orders players by turn number.
	 */
	public int compareTo(Object o) {
		Player other = (Player)o;
		if(getTurnNumber() < other.getTurnNumber()) {
			return -1;
		} else if(getTurnNumber() > other.getTurnNumber()) {
			return 1;
		}
		return 0;
	}

	public static void main(String[] args) {
		Player p1 = new Player(1, "Joe Baggadonuts");
		p1.writeXML("joe.xml");
		Player p2 = (Player)SimObject.readFromXML("joe.xml");
		p2.log(p2.getName());
	}
}
