package dd.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import dd.sim.Briefing;
import dd.sim.GameRoot;
import dd.sim.Proposal;
import dd.sim.SimObject;
import dd.ui.Robot;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/** One human seat against the server, robots in the others: the player ends each round
 *  by passing "End Turn Now" until the final debriefing, while an observer watches.
 *  The server saves the game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServerGameTest {

    @ClassRule
    public static TemporaryFolder saves = new TemporaryFolder();

    static File saveDir;
    static TurnServer server;

    /**
     * A robot that proposes "End Turn Now" in each negotiation phase and votes for every ballot,
     * which drives the game from round to round until it ends.
     */
    static class Mayor extends Robot {
        /**
         * The number of briefings received. The full game ends with 4, while a game resumed from
         * the turn-1 save ends with 3.
         */
        int briefings;
        Briefing last;
        volatile boolean ended;
        /**
         * The IDs of proposals this robot has already called a vote on. Set.add returns false for
         * a repeat, so each proposal is called only once.
         */
        Set called = new HashSet();

        public void startBriefing(Briefing b) {
            briefings++;
            last = b;
            // The briefing is recorded first, then Robot's own handling still runs.
            super.startBriefing(b);
        }

        public void beginNegotiationPhase() {
            // Looks up the offered proposal by its title. If none is offered, get(0) throws.
            List list = SimObject.filter(tc.getRoot().getNewProposals(), "proposalTitle", "End Turn Now");
            // The duplicate is given this seat's player ID as owner before amend sends it.
            // playToTheEnd later finds it among the played proposals by that owner ID.
            Proposal p = (Proposal) ((Proposal) list.get(0)).duplicate();
            p.setOwnerID(tc.myPlayerID);
            tc.amend(p);
        }

        public void prepareForVotingOn(Proposal p) {
            // A positive count is a vote in favour, matching the sign rule in BallotPanelTest,
            // where -3 is three votes against.
            tc.vote(1);
        }

        public void gameEnded() {
            ended = true;
        }

        void create(String game) {
            // Waits for the connection to be ready before asking the server for anything.
            tc.waitUntilReady();
            tc.createNewGame(game);
        }

        void rejoin(String game) {
            tc.waitUntilReady();
            // Seat 1 is the player's seat; the Watcher rejoins at seat 0.
            tc.rejoinGame(game, 1);
        }

        GameRoot root() {
            return tc.getRoot();
        }

        /** Calls the vote on its own proposal once it is in play, until the game ends. */
        void playToTheEnd() throws InterruptedException {
            // Polls every 100 ms. ended is volatile because gameEnded sets it on another thread.
            while (!ended) {
                Iterator i = SimObject.filter(root().getPlayedProposals(), "proposalOwnerID", tc.myPlayerID).iterator();
                while (i.hasNext()) {
                    Proposal p = (Proposal) i.next();
                    // The played list still holds old proposals on later polls. The set keeps
                    // those from being called a second time.
                    if (called.add(p.getProposalID())) {
                        tc.callForVote(p.getProposalID());
                    }
                }
                Thread.sleep(100);
            }
        }
    }

    /** An observer: it watches the game from seat 0. */
    static class Watcher extends Robot {
        Briefing last;
        volatile boolean ended;

        /**
         * Replaces the client with an ObserverClient to the local host. The checked exception is
         * wrapped so this override can rethrow it.
         */
        public void serverStartup() {
            try {
                tc = new ObserverClient(this, "127.0.0.1");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Unlike Mayor, it does not call super; it only keeps the latest briefing for the final
         * check.
         */
        public void startBriefing(Briefing b) {
            last = b;
        }

        public void gameEnded() {
            ended = true;
        }

        void watch(String game) {
            tc.waitUntilReady();
            tc.rejoinGame(game, 0);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        saveDir = saves.getRoot();   // empty at each run
        VenueHostStandIn.start();
        server = TurnServer.startServer(false);
        // Sends every save into the temporary folder, which the tests list by file-name prefix.
        server.setSaveDir(saveDir.getPath());
    }

    @AfterClass
    public static void stopVenueHost() {
        VenueHostStandIn.stop();
    }

    @Test(timeout = 180000)
    public void gameRunsThroughThreeRoundsToTheDebriefing() throws Exception {
        Mayor mayor = new Mayor();
        mayor.create("Game 1");
        // Waits for the first briefing so the game has started before the observer joins.
        mayor.run(null);
        while (mayor.briefings == 0) {
            Thread.sleep(100);
        }
        Watcher watcher = new Watcher();
        watcher.watch("Game 1");
        // Blocks until the Mayor's gameEnded fires. The watcher's own end flag is then awaited
        // separately.
        mayor.playToTheEnd();
        while (!watcher.ended) {
            Thread.sleep(100);
        }

        assertTrue(watcher.last.getFinal());
        assertEquals(4, mayor.briefings);
        assertTrue(mayor.last.getFinal());
        assertEquals(4, mayor.last.getGameRoot().getScenario().getTurn());
        // The prefix "debrief.Game 1 (Full)-" matches exactly one file: the single debriefing save
        // of this game.
        assertEquals(1, saveDir.list(new Named("debrief.Game 1 (Full)-")).length);
    }

    @Test(timeout = 180000)
    public void savedGameIsRejoinedAndPlayedOnWithNoProposalLost() throws Exception {
        // the first save: round 1's negotiation
        String[] saves = saveDir.list(new Named("Game 1 (Full)-"));
        // A lexicographic sort of the names. saves[0] is the one the next lines require to be at
        // turn 1. The "debrief." files do not match this prefix.
        Arrays.sort(saves);
        File first = new File(saveDir, saves[0]);
        GameRoot saved = (GameRoot) SimObject.readFromXML(first.getPath());
        assertEquals(1, saved.getScenario().getTurn());

        // Starts a new game called "Loaded" from that save file. The Mayor then rejoins it by that
        // name.
        server.createGame("Loaded", 1, first.getPath());
        Mayor mayor = new Mayor();
        mayor.rejoin("Loaded");
        mayor.playToTheEnd();

        // Play resumes at round 1's negotiation, so there is one briefing fewer than the full
        // game's 4.
        assertEquals(3, mayor.briefings);
        assertTrue(mayor.last.getFinal());
        // Each ID in the saved registry must still map to a proposal of the same family. That
        // fails if a new proposal has taken a saved proposal's ID.
        Iterator ids = saved.getProposalRegistry().keySet().iterator();
        while (ids.hasNext()) {
            String id = (String) ids.next();
            Proposal p = mayor.root().proposal(id);
            assertNotNull(id, p);
            assertEquals(saved.proposal(id).getFamily(), p.getFamily());
        }
    }

    /**
     * Accepts a file when its name starts with the prefix. The comparison is case-sensitive.
     */
    static class Named implements java.io.FilenameFilter {
        String prefix;
        Named(String prefix) { this.prefix = prefix; }
        public boolean accept(File dir, String name) { return name.startsWith(prefix); }
    }
}
