package dd.util;

import dd.sim.Briefing;
import dd.sim.GameRoot;
import dd.sim.Player;
import dd.sim.Proposal;

/**
 * All the stuff that knows about UI stuff to be the GUI for the Digital Lanscape
 * Users Game. This is our interactive interface, essentially, but specific to
 * the interactions we should be allowed to bark at the UI.
 *
 */
public interface DLUGUI extends UI {
  /**
   * Callbacks through which the game drives the player's interface across its phases: joining,
   * setup, briefing, negotiation, voting and the end of the game.
   */
  public void availableGames(String[] games);

  public void joinedGame();

  public void setNumber(String number);

  public void beginSetupPhase();

  public void setRoot(GameRoot root);

  public void startBriefing(Briefing b);

  public void beginNegotiationPhase();

  public void doneNotify(Player p);

  public void prepareForVotingOn(Proposal p);

  public void startVote();

  public void startVotingTimer();

  public void gameMessage(String message);

  public void notifyUser(String message);

  public void errorMessage(String message);

  public void endVote();

  public void gameEnded();
}
