package dd.ui;

import dd.sim.Briefing;
import dd.sim.GameRoot;
import dd.sim.Player;
import dd.sim.Proposal;
import dd.util.DLUGUI;

import javax.swing.SwingUtilities;

/**
 * A proxy for the DLUG user interface. It implements DLUGUI, and calls its supplied DLUGUI, using invokeAndWait in a Runnable. Once this is wrapped around a Swing-based UI it safely handles Swing calls.
 *
 */
public class DLUGUIHelper implements DLUGUI {
    private DLUGUI target;

    /**
     * Create a new proxy.
     *
     * @param destination The UI to call from the proxy runnables.
     */
    public DLUGUIHelper(DLUGUI destination) {
        target = destination;
    }

    /**
     * Pass the list of available games to the UI.
     *
     * @param gameList specially formatted string indicating available games
     */
    public void availableGames(String[] gameList) {
        Runnable r = new DoAvailableGames(gameList);
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class DoAvailableGames implements Runnable {
        String[] gameList;

        public DoAvailableGames(String[] games) {
            gameList = games;
        }

        public void run() {
            target.availableGames(gameList);
        }
    }

    /**
     * The game has been joined.
     */
    public void joinedGame() {
        Runnable r = new DoJoinedGame();
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class DoJoinedGame implements Runnable {
        public DoJoinedGame() {
        }

        public void run() {
            target.joinedGame();
        }
    }

    /**
     * Change the UI to reflect having this as the turn number
     *
     * @param turnNumber the turn number
     */
    public void setNumber(String turnNumber) {
        Runnable r = new DoSetNumber(turnNumber);
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class DoSetNumber implements Runnable {
        String turnNumber;

        public DoSetNumber(String number) {
            turnNumber = number;
        }

        public void run() {
            target.setNumber(turnNumber);
        }
    }

    /**
     * Start the setup phase
     */
    public void beginSetupPhase() {
        Runnable r = new DoBeginSetupPhase();
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class DoBeginSetupPhase implements Runnable {
        public DoBeginSetupPhase() {
        }

        public void run() {
            target.beginSetupPhase();
        }
    }

    /**
     * Set the root node of the game configuration tree.
     *
     * @param root the root of the new config tree
     */
    public void setRoot(GameRoot root) {
        Runnable r = new DoSetRoot(root);
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class DoSetRoot implements Runnable {
        GameRoot root;

        public DoSetRoot(GameRoot r) {
            root = r;
        }

        public void run() {
            target.setRoot(root);
        }
    }

    /**
     * Start a briefing.
     *
     * @param briefing the briefing to show
     */
    public void startBriefing(Briefing briefing) {
        Runnable r = new DoStartBriefing(briefing);
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class DoStartBriefing implements Runnable {
        Briefing briefing;

        public DoStartBriefing(Briefing b) {
            briefing = b;
        }

        public void run() {
            target.startBriefing(briefing);
        }
    }

    /**
     * Enter into the negotiation phase of the game.
     */
    public void beginNegotiationPhase() {
        Runnable r = new DoBeginNegotiationPhase();
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class DoBeginNegotiationPhase implements Runnable {
        public DoBeginNegotiationPhase() {
        }

        public void run() {
            target.beginNegotiationPhase();
        }
    }

    /**
     * Let the UI know that a player is done.
     *
     * @param p the player who has sent us the message
     */
    public void doneNotify(Player p) {
        Runnable r = new DoDoneNotify(p);
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class DoDoneNotify implements Runnable {
        Player player;

        public DoDoneNotify(Player p) {
            player = p;
        }

        public void run() {
            target.doneNotify(player);
        }
    }

    /**
     * A vote has been called; prepare to vote on this proposal.
     *
     * @param proposal the proposal we are going to be voting on
     */
    public void prepareForVotingOn(Proposal proposal) {
        Runnable r = new DoPrepareForVotingOn(proposal);
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class DoPrepareForVotingOn implements Runnable {
        Proposal proposal;

        public DoPrepareForVotingOn(Proposal p) {
            proposal = p;
        }

        public void run() {
            target.prepareForVotingOn(proposal);
        }
    }

    /**
     * Start the vote
     */
    public void startVote() {
        Runnable r = new DoStartVote();
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class DoStartVote implements Runnable {
        public DoStartVote() {
        }

        public void run() {
            target.startVote();
        }
    }

    /**
     * Start the voting timer
     */
    public void startVotingTimer() {
        Runnable r = new DoStartVotingTimer();
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class DoStartVotingTimer implements Runnable {
        public DoStartVotingTimer() {
        }

        public void run() {
            target.startVotingTimer();
        }
    }

    /**
     * Show a message from the game
     */
    public void gameMessage(String message) {
        Runnable r = new DoGameMessage(message);
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class DoGameMessage implements Runnable {
        String message;

        public DoGameMessage(String m) {
            message = m;
        }

        public void run() {
            target.gameMessage(message);
        }
    }

    /**
     * Remind the user of an event
     */
    public void notifyUser(String message) {
        Runnable r = new DoNotifyUser(message);
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class DoNotifyUser implements Runnable {
        String message;

        public DoNotifyUser(String m) {
            message = m;
        }

        public void run() {
            target.notifyUser(message);
        }
    }

    /**
     * Display an error
     */
    public void errorMessage(String message) {
        Runnable r = new DoErrorMessage(message);
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class DoErrorMessage implements Runnable {
        String message;

        public DoErrorMessage(String m) {
            message = m;
        }

        public void run() {
            target.errorMessage(message);
        }
    }

    /**
     * End the vote
     */
    public void endVote() {
        Runnable r = new DoEndVote();
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class DoEndVote implements Runnable {
        public DoEndVote() {
        }

        public void run() {
            target.endVote();
        }
    }

    /**
     * The game has ended
     */
    public void gameEnded() {
        Runnable r = new DoGameEnded();
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class DoGameEnded implements Runnable {
        public DoGameEnded() {
        }

        public void run() {
            target.gameEnded();
        }
    }

    /**
     * Allow the player to act again
     */
    public void enableUI() {
        Runnable r = new DoEnableUI();
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class DoEnableUI implements Runnable {
        public DoEnableUI() {
        }

        public void run() {
            target.enableUI();
        }
    }

    /**
     * Prevent the player from acting
     */
    public void disableUI() {
        Runnable r = new DoDisableUI();
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class DoDisableUI implements Runnable {
        public DoDisableUI() {
        }

        public void run() {
            target.disableUI();
        }
    }

    /**
     * Pause the UI with a message
     */
    public void pauseUI(String message) {
        Runnable r = new DoPauseUI(message);
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class DoPauseUI implements Runnable {
        String message;

        public DoPauseUI(String m) {
            message = m;
        }

        public void run() {
            target.pauseUI(message);
        }
    }

    /**
     * Take a pause off the view (allowing it to change again).
     */
    public void unpauseUI() {
        Runnable r = new DoUnpauseUI();
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class DoUnpauseUI implements Runnable {
        public DoUnpauseUI() {
        }

        public void run() {
            target.unpauseUI();
        }
    }

    /**
     * We have been disconnected from the server
     */
    public void lostServer() {
        Runnable r = new DoLostServer();
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class DoLostServer implements Runnable {
        public DoLostServer() {
        }

        public void run() {
            target.lostServer();
        }
    }
}
