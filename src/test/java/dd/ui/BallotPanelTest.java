/*
 * Builds a BallotPanel over a stub UI for a "Seawall" proposal and checks three things. Votes
 * against go out as a negative count. The Done button expires the voting timer and stays disabled
 * until the timer is restarted. The tally follows votes that arrive on the proposal itself.
 */
package dd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import dd.sim.GameRoot;
import dd.sim.Player;
import dd.sim.Proposal;

import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

public class BallotPanelTest {
    /**
     * A stub UI that records the last vote cast and counts timer expiries. Player 1 is the current
     * player and any other number gets Player.nobody().
     */
    static class Events extends Dummy {
        GameRoot root = new GameRoot();
        Player me = new Player(1, "Ann");
        Proposal votedOn;
        int vote, expired;

        public GameRoot getRoot() { return root; }
        public Player getCurrentPlayer() { return me; }
        public Player getPlayer(int n) { return n == 1 ? me : Player.nobody(); }
        public void castVote(Proposal p, int n) { votedOn = p; vote = n; }
        public void votingTimerExpired() { expired++; }
    }

    private Events ui;
    private Proposal seawall;
    private BallotPanel ballot;

    @Before
    public void prepare() {
        ui = new Events();
        seawall = new Proposal();
        seawall.setTitle("Seawall");
        ballot = new BallotPanel(ui);
        ballot.prepareForVotingOn(seawall);
        // The timer is started before each test so the Done button begins enabled.
        ballot.startVotingTimer();
    }

    @Test
    public void castsTheChosenNumberOfVotesAgainst() {
        // 6 favors and 1 vote to spend
        assertEquals(7, ((SpinnerNumberModel) ballot.amount.getModel()).getMaximum());
        ballot.amount.setValue(3);
        // Three votes against reach the UI as -3: the sign carries the direction.
        ballot.againstButton.doClick();
        assertSame(seawall, ui.votedOn);
        assertEquals(-3, ui.vote);
    }

    @Test
    public void doneExpiresTheTimerUntilTheNextReset() {
        assertEquals(0, ui.expired);
        ballot.doneButton.doClick();
        assertEquals(1, ui.expired);
        // One click expires the timer once and disables Done until the next reset.
        assertFalse(ballot.doneButton.isEnabled());

        ballot.startVotingTimer(); // a vote was cast: all timers reset
        assertTrue(ballot.doneButton.isEnabled());
    }

    @Test
    public void tallyFollowsTheVotesAsTheyArrive() throws Exception {
        // votes reach the proposal from the server, with no timer reset (observers)
        seawall.castVote("p2", 2);
        seawall.castVote("p3", -1);
        // The empty task returns only after the event queue has run the tally update queued before
        // it, so the label can be read safely.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
        // Votes against are shown as a positive count: the -1 appears as "Against: 1".
        assertEquals("For: 2   Against: 1", ballot.tally.getText());
    }
}
