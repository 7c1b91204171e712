package dd.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import dd.sim.Briefing;
import dd.sim.ConfigParameter;
import dd.sim.Proposal;
import dd.sim.SimObject;
import dd.ui.Robot;

import java.net.URL;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A player joins the lobby's tutorial, reads its page and Help's list of the round's
 *  proposals, proposes "Describe your house",
 *  calls the vote, votes for it and sees it pass; robots fill the other seats. */
public class TutorialTest {

    /**
     * A robot that keeps only its first briefing, proposes once and votes for every ballot.
     */
    static class Learner extends Robot {
        Briefing briefing;
        boolean proposed;

        public void startBriefing(Briefing b) {
            // Later briefings are ignored, so the checks at the end see the tutorial's opening
            // briefing.
            if (briefing == null) {
                briefing = b;
            }
            super.startBriefing(b);
        }

        public void beginNegotiationPhase() {
            // Only the first negotiation phase proposes; later phases do nothing here.
            if (proposed) {
                return;
            }
            proposed = true;
            List list = SimObject.filter(tc.getRoot().getNewProposals(), "proposalFamily", "ChooseYourHome");
            Proposal p = (Proposal) ((Proposal) list.get(0)).duplicate();
            // Sets the first configuration parameter to choice 1. The test expects the played
            // proposal's "location" to be "Downtown".
            p.configure((ConfigParameter) p.getConfigParameters().get(0), 1);
            p.setOwnerID(tc.myPlayerID);
            tc.amend(p);
        }

        public void prepareForVotingOn(Proposal p) {
            tc.vote(1);
        }

        void callForVote(Proposal p) {
            tc.callForVote(p.getProposalID());
        }

        String proposalsPage() {
            return tc.getRoot().getProposalsPage();
        }

        String statusOf(Proposal p) {
            return tc.getRoot().proposal(p.getProposalID()).getStatus();
        }

        Proposal played() {
            List list = SimObject.filter(tc.getRoot().getPlayedProposals(), "proposalFamily", "ChooseYourHome");
            // Returns null until the amended proposal appears among the played ones; the test
            // polls on that.
            return list.isEmpty() ? null : (Proposal) list.get(0);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        VenueHostStandIn.start();
        TurnServer server = TurnServer.startServer(false);
        // the lobby takes the Tutorial just after the server is ready
        while (!server.server.getLobby().games.containsKey("Tutorial")) {
            Thread.sleep(100);
        }
    }

    @AfterClass
    public static void stopVenueHost() {
        VenueHostStandIn.stop();
    }

    @Test(timeout = 120000)
    public void practiceProposalPasses() throws Exception {
        Learner learner = new Learner();
        // Joins the existing game by name, unlike Mayor, which creates its game and then calls
        // run(null).
        learner.run("Tutorial");
        Proposal p;
        while ((p = learner.played()) == null) {
            Thread.sleep(200);
        }
        assertEquals("Describe your house", p.getTitle());
        assertEquals("Downtown", p.getObjectAttribute("location"));
        // Help's "This round's proposals" page, its link read as HelpPanel reads it
        String page = learner.proposalsPage();
        // The whole page is passed as the failure message, so a failed check shows what the page
        // held.
        assertTrue(page, page.indexOf("<a href=\"ChooseYourHome.html\">Describe your house</a>") >= 0);
        // Resolves the proposals list relative to the classpath's help.html, then the description
        // relative to that list, as sibling files.
        URL list = new URL(getClass().getResource("/resources/dlug/help.html"), "proposals/descriptions/proposals.html");
        String description = new String(new URL(list, "ChooseYourHome.html").openStream().readAllBytes());
        assertTrue(description.indexOf("<title>Describe your house</title>") >= 0);
        learner.callForVote(p);
        // Calling equals on the literal means a null status simply keeps the loop polling.
        while (!"Passed".equals(learner.statusOf(p))) {
            Thread.sleep(200);
        }

        Briefing b = learner.briefing;
        // The opening briefing has one HTML page and carries a game root at turn 0.
        assertEquals(1, b.getCount());
        assertTrue(((String) b.getText().get(0)).indexOf("<html") >= 0);
        assertNotNull(b.getGameRoot());
        assertEquals(0, b.getGameRoot().getScenario().getTurn());
    }
}
