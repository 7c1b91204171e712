/*
 * Turn-based game client built on NetClient. Server commands are dispatched by name to the inner
 * handlers registered in setupDefaultActions; each handler parses its '|'-separated message,
 * updates the shared GameRoot and pushes the change to the UI, which is cast to DLUGUI. The public
 * methods go the other way, building outgoing commands with sendMessage, most of them tagged with
 * myPlayerID. Handlers for whole objects (GameRoot, Briefing, Proposal) read XML from the
 * connection's reader up to a sentinel line. myPlayerID is set only by YouArePlayer, so the
 * methods that embed it expect that command to have arrived first.
 */
package dd.net;

import dd.sim.Briefing;
import dd.sim.GameRoot;
import dd.sim.Player;
import dd.sim.Proposal;
import dd.sim.SimObject;
import dd.util.DLUGUI;
import dd.util.DelimReader;
import dd.util.UI;

import java.util.StringTokenizer;

public class TurnClient extends NetClient {
  /**
   * Set from the second token of YouArePlayer; compared with proposal owners and used to tag
   * outgoing commands.
   */
  protected String myPlayerID;
  /**
   * Replaced outright by the GameRoot and Briefing commands, and the UI is handed the new instance
   * each time; other handlers mutate whichever instance is current.
   */
  private GameRoot root;
  
  public GameRoot getRoot() {
    return root;
  }
  
  public TurnClient(UI ui, String serverName) throws Exception {
    super(serverName);
    setUI(ui);
    // Starts empty until the server sends a GameRoot or Briefing.
    root = new GameRoot();
  }
  
  public void setupDefaultActions() {
    super.setupDefaultActions();
    addHandler("GameList", new GameListHandler());
    addHandler("JoinedGame", new JoinedGameHandler());
    addHandler("YouArePlayer", new YouArePlayerHandler());
    addHandler("GameRoot", new GameRootHandler());
    addHandler("Briefing", new BriefingHandler());
    addHandler("Proposal", new ProposalHandler());
    addHandler("RandomProposal", new RandomProposalHandler());
    addHandler("Opinion", new OpinionHandler());
    addHandler("NotifyUser", new NotifyUserHandler());
    addHandler("ErrorMessage", new ErrorMessageHandler());
    addHandler("Done", new DoneHandler());
    addHandler("ResetVotingTimer", new ResetVotingTimerHandler());
    addHandler("Vote", new VoteHandler());
    addHandler("Outcome", new OutcomeHandler());
    addHandler("Phase", new PhaseHandler());
  }
  
  class GameListHandler implements Handler {
    public void gotCommand(String command, String message, Client c) {
      // The message is a count followed by that many names, e.g. "2|alpha|beta" gives
      // {"alpha","beta"}; a negative count gives an empty list, and fewer names than the count
      // makes nextToken throw.
      StringTokenizer stok = new StringTokenizer(message, "|");
      int gameCount = Integer.parseInt(stok.nextToken());
      if (gameCount < 0) gameCount = 0;
      String[] games = new String[gameCount];
      for (int i = 0; i < gameCount; i++) {
        games[i] = stok.nextToken();
      }
      ((DLUGUI)uiClient).availableGames(games);
    }
  }
  
  class JoinedGameHandler implements Handler {
    public void gotCommand(String command, String message, Client c) {
      ((DLUGUI)uiClient).joinedGame();
    }
  }
  
  class YouArePlayerHandler implements Handler {
    public void gotCommand(String command, String message, Client c) {
      // The message is "number|playerID"; the first token goes to the UI and the second becomes
      // myPlayerID.
      StringTokenizer stok = new StringTokenizer(message, "|");
      ((DLUGUI)uiClient).setNumber(stok.nextToken());
      myPlayerID = stok.nextToken();
    }
  }
  
  class GameRootHandler implements Handler {
    public void gotCommand(String command, String message, Client c) {
      // The XML body follows on the same stream and is read up to this sentinel line, so those
      // lines are consumed before the next command is handled.
      DelimReader r = new DelimReader(c.getReader(), "**gamerootDone**");
      root = (GameRoot)SimObject.readFromXML(r);
      ((DLUGUI)uiClient).setRoot(root);
    }
  }
  
  class BriefingHandler implements Handler {
    public void gotCommand(String command, String message, Client c) {
      DelimReader r = new DelimReader(c.getReader(), "**briefingDone**");
      Briefing b = (Briefing)SimObject.readFromXML(r);
      // The briefing carries its own root, which replaces the current one before the UI is
      // updated.
      root = b.getGameRoot();
      ((DLUGUI)uiClient).startBriefing(b);
      ((DLUGUI)uiClient).setRoot(root);
    }
  }
  
  public void endBriefing() {
    // Tells the server that this player has finished the briefing.
    sendMessage("Ready "+myPlayerID);
  }
  
  class ProposalHandler implements Handler {
    public void gotCommand(String command, String message, Client c) {
      DelimReader r = new DelimReader(c.getReader(), "**proposalDone**");
      Proposal p = (Proposal)SimObject.readFromXML(r);
      // The message text is the proposal ID; it becomes both the object's ID and its key in the
      // registry.
      p.setProposalID(message);
      root.getProposalRegistry().put(message, p);
      if (p.getOwnerID().equals(myPlayerID)) {
        // We write a supportive message when we submit a proposal.
        opinion(message, "I support this proposal");
      }
    }
  }
  
  public void randomProposal() {
    sendMessage("RandomProposal");
  }
  
  class RandomProposalHandler implements Handler {
    public void gotCommand(String command, String message, Client c) {
      DelimReader r = new DelimReader(c.getReader(), "**proposalDone**");
      Proposal p = (Proposal)SimObject.readFromXML(r);
      // The server's random proposal is claimed by this player and sent back through the same
      // Amendment path as a hand-written proposal.
      p.setOwnerID(myPlayerID);
      amend(p);
    }
  }
  
  public void listGames() {
    sendMessage("ListGames");
  }
  
  public void joinGame(String gameName) {
    sendMessage("JoinGame "+gameName);
  }
  
  /**
   * Sent as "request|gameName", the same layout as the player join below.
   */
  public void rejoinGame(String gameName, int playerRequest) {
    sendMessage("ReJoinGame "+playerRequest+"|"+gameName);
  }
  
  public void joinGame(String playerName, int playerRequest) {
    sendMessage("JoinGame "+playerRequest+"|"+playerName);
  }
  
  public void createNewGame(String gameName) {
    sendMessage("CreateNewGame "+gameName);
  }
  
  public void withdraw(String proposalID) {
    sendMessage("Withdraw "+proposalID);
  }
  
  public void opinion(String proposalID, String reasoning) {
    // Builds "playerID|proposalID|reasoning", the layout OpinionHandler parses.
    sendMessage("Opinion "+myPlayerID+'|'+proposalID+'|'+reasoning);
  }
  
  class OpinionHandler implements Handler {
    public void gotCommand(String command, String message, Client c) {
      StringTokenizer stok = new StringTokenizer(message, "|");
      String playerID = stok.nextToken();
      String proposalID = stok.nextToken();
      // The reason is everything after the second '|', so it may itself contain '|':
      // "p1|7|yes|but" gives "yes|but", which the tokenizer would have cut to "yes".
      String reason = message.substring(message.indexOf('|', message.indexOf('|') + 1) + 1);
      Player player = root.player(playerID);
      Proposal prop = root.proposal(proposalID);
      // Opinions naming an unknown player or proposal are dropped.
      if (player == null || prop == null) return;
      prop.setPlayerOpinion(player, reason);
    }
  }
  
  public void amend(Proposal prop) {
    // Three messages in order: the command, the XML body, then the same sentinel that the proposal
    // handlers read up to.
    sendMessage("Amendment");
    sendMessage(prop.writeXML());
    sendMessage("**proposalDone**");
  }
  
  class NotifyUserHandler implements Handler {
    public void gotCommand(String command, String message, Client c) {
      ((DLUGUI)uiClient).unpauseUI();
      ((DLUGUI)uiClient).notifyUser(message);
      ((DLUGUI)uiClient).gameMessage(message);
    }
  }
  
  class ErrorMessageHandler implements Handler {
    public void gotCommand(String command, String message, Client c) {
      ((DLUGUI)uiClient).errorMessage(message);
    }
  }
  
  public void callForVote(String proposalID) {
    // Sent as "playerID|proposalID".
    sendMessage("Call "+myPlayerID+"|"+proposalID);
  }
  
  class DoneHandler implements Handler {
    /**
     * The message is the ID of the player who is done.
     */
    public void gotCommand(String command, String message, Client c) {
      // Someone has consented to the end of the current phase.
      root.setPlayerStatus(message, "Done");
      ((DLUGUI)uiClient).doneNotify(root.player(message));
    }
  }
  
  class ResetVotingTimerHandler implements Handler {
    public void gotCommand(String command, String message, Client c) {
      // Reset everyone's status to 'not done'.
      root.resetPlayerStatus();
      // Display this to the UI!
      ((DLUGUI)uiClient).startVotingTimer();
    }
  }
  
  public void vote(int vote) {
    sendMessage("Vote "+myPlayerID+"|"+vote);
  }
  
  class VoteHandler implements Handler {
    public void gotCommand(String command, String message, Client c) {
      StringTokenizer stok = new StringTokenizer(message, "|");
      // The message is "playerID|vote"; the vote is applied to the proposal that root marks as up
      // for vote, which is set when the vote phase begins.
      Player player = root.player(stok.nextToken());
      int vote = Integer.parseInt(stok.nextToken());
      Proposal proposal = root.getUpForVote();
      root.castVote(player, proposal, vote);
    }
  }
  
  public void votingTimerExpired() {
    sendMessage("VotingTimerExpired "+myPlayerID);
  }
  
  class OutcomeHandler implements Handler {
    public void gotCommand(String command, String message, Client c) {
      StringTokenizer stok = new StringTokenizer(message, "|");
      // The message is "proposalID|status|result"; an unknown ID gets a placeholder proposal so
      // the status and text are still shown.
      Proposal p = root.proposal(stok.nextToken());
      String status = stok.nextToken();
      String result = stok.nextToken();
      if (p == null) p = new Proposal("Unknown proposal");
      p.setStatus(status);
      if (status.equals("Played")) {
        // When a proposal is played, the vote tally is reset.
        p.resetVoteTally();
      }
      // These three statuses end the vote, clearing the proposal under vote and closing the voting
      // UI; other statuses only update the proposal.
      if (status.equals("Passed") || 
          status.equals("Played") || 
          status.equals("Failed")) {
        root.setUpForVote(null);
        ((DLUGUI)uiClient).endVote();
        ((DLUGUI)uiClient).notifyUser(result);
      }
      // "#" stands for a result that has no text for the game log.
      if (!"#".equals(result)) {
        ((DLUGUI)uiClient).gameMessage(p.getTitle() + ": "+result);
      }
    }
  }

  class PhaseHandler implements Handler {
    public void gotCommand(String command, String message, Client c) {
      // The first token is the phase name; the vote phase carries two more tokens.
      StringTokenizer stok = new StringTokenizer(message, "|");
      String phase = stok.nextToken();
      root.setPhase(phase);
      // Every phase change clears each player's done status.
      root.resetPlayerStatus();
      if ("setup".equals(phase)) {
        ((DLUGUI)uiClient).beginSetupPhase();
      } else if ("negotiate".equals(phase)) {
        ((DLUGUI)uiClient).beginNegotiationPhase();
      } else if ("vote".equals(phase)) {
        // The vote phase message is "vote|proposalID|playerID".
        Proposal prop = root.proposal(stok.nextToken());
        root.setUpForVote(prop);
        ((DLUGUI)uiClient).prepareForVotingOn(prop);
        ((DLUGUI)uiClient).startVote();
        String playerID = stok.nextToken();
        if (myPlayerID.equals(playerID)) {}
      } else if ("done".equals(phase)) {
        ((DLUGUI)uiClient).gameEnded();
      } else {
        // The phase is already stored on root before an unrecognised name is reported.
        root.warning("TurnClient has entered a mysterious and unknown phase!");
      }
    }
  }
  
  public void sendChatMessage(String user, String message) {
    // Prefixes the text with this player's role and the given user name, e.g. "chat [Mayor (ann)]
    // hello"; myPlayerID must resolve to a player in root.
    sendMessage("chat ["+(root.player(myPlayerID).getRole())+" ("+user+")] "+message);
  }
}
