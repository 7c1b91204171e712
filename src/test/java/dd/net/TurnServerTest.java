/*
 * Builds TurnServer instances with no network and feeds them protocol lines through handleMessage.
 * A RecordingClient captures the replies. The tests check four things: a call during a running
 * vote, a withdraw during a vote, a random proposal when nothing is affordable, and a loaded save
 * keeping its proposals once new IDs are handed out.
 */
package dd.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dd.sim.GameRoot;
import dd.sim.Proposal;

import java.io.BufferedReader;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TurnServerTest {

    /** A connection that keeps what the server sends it. */
    static class RecordingClient implements Client {
        /**
         * Keeps the replies in arrival order, so sent.get(0) is the first thing the server sent
         * back.
         */
        List sent = new ArrayList();
        public void startRunning() {}
        public void stopRunning() {}
        public void handleMessage(String message) {}
        public void sendMessage(String message) { sent.add(message); }
        public BufferedReader getReader() { return null; }
        public String getClientName() { return "c1"; }
        public void setClientName(String name) {}
        public void setGame(GameServer game) {}
    }

    @Test
    public void callDuringAVoteIsToldAVoteIsInProgress() throws Exception {
        TurnServer server = new TurnServer(null, false);
        // The phase is set straight to a vote in progress. No such proposal has to exist for the
        // call to be refused.
        server.getRoot().setPhase("vote|prop101|p1");
        RecordingClient c = new RecordingClient();
        server.handleMessage("Call p2|prop102", c);
        assertEquals("NotifyUser There's already a vote in progress.", c.sent.get(0));
        // The refused call leaves the running vote's phase string untouched.
        assertEquals("vote|prop101|p1", server.getRoot().getPhase());
    }

    @Test
    public void proposalUpForVoteCannotBeWithdrawnDuringTheVote() throws Exception {
        TurnServer server = new TurnServer(null, false);
        server.getRoot().setPhase("negotiate");
        server.getRoot().addNewProposal("Code");
        // addNewProposal takes a name and assigns the ID itself, so the ID is read back from the
        // new-proposal list.
        String pid = ((Proposal) server.getRoot().getNewProposals().get(0)).getProposalID();
        RecordingClient c = new RecordingClient();
        // The call starts the vote, so the Withdraw that follows arrives while that vote is in
        // progress.
        server.handleMessage("Call p1|" + pid, c);
        server.handleMessage("Withdraw " + pid, c);
        // The status stays "New": the withdraw was refused and not applied.
        assertEquals("New", server.getRoot().proposal(pid).getStatus());
        assertEquals("NotifyUser Withdraw failed because a call for vote is in progress.", c.sent.get(0));
    }

    /**
     * The timeout fails the test instead of letting it hang if handling the message never returns.
     */
    @Test(timeout = 10000)
    public void randomProposalThatNoConfigurationAffordsIsStillSent() throws Exception {
        TurnServer server = new TurnServer(null, false);
        server.getRoot().addNewProposal("Code"); // no options, social cost 6
        server.getRoot().getScenario().setCurrentSocialBudget(0);
        RecordingClient c = new RecordingClient();
        server.handleMessage("RandomProposal", c);
        // The server still answers the request even though the budget of 0 cannot meet the cost.
        assertEquals("RandomProposal", c.sent.get(0));
    }

    @Test
    public void loadedGameKeepsItsProposalsWhenNewOnesAreAdded() throws Exception {
        // a saved game holding the IDs this server would hand out next
        int next = Integer.parseInt(TurnServer.nextID().substring(4));
        GameRoot saved = new GameRoot();
        for (int i = 1; i <= 3; i++) {
            Proposal p = new Proposal("Saved " + i);
            p.setProposalID("prop" + (next + i));
            saved.getProposalRegistry().put(p.getProposalID(), p);
        }
        File file = File.createTempFile("saved", ".xml");
        file.deleteOnExit();
        saved.writeXML(file.getPath());

        TurnServer server = new TurnServer(null, false);
        // The loaded game replaces the server's root. New proposals added afterwards must get IDs
        // that are not already in use.
        server.loadGame(file.getPath());
        server.getRoot().addNewProposal("Seawall");
        server.getRoot().addNewProposal("Buyout");
        server.getRoot().addNewProposal("Code");

        // Three saved plus three new makes 6. A smaller size would mean a new proposal overwrote a
        // saved one under the same ID.
        assertEquals(6, server.getRoot().getProposalRegistry().size());
        for (int i = 1; i <= 3; i++) {
            assertEquals("Saved " + i, server.getRoot().proposal("prop" + (next + i)).getTitle());
        }
    }
}
