/*
 * Runs one turn-based negotiation game over the network: it tracks which client holds which player
 * slot, takes commands from clients through named handlers, and broadcasts each state change to
 * every client. The game moves through phases kept in the GameRoot: init while players join, setup
 * while a briefing is shown, negotiate while proposals are played, withdrawn or called, and
 * vote|proposal|caller while votes are cast, until the scenario runs out of turns and the phase
 * becomes done. Handlers change proposal state and record finished players in donePlayers, then
 * call phaseControl, which moves to the next phase once that set matches the connected players.
 * The static startServer launches the network server on a background thread and waits until it
 * reports ready.
 */
package dd.net;

import dd.hurricane.Scenario;
import dd.sim.Briefing;
import dd.sim.ConfigParameter;
import dd.sim.GameRoot;
import dd.sim.Player;
import dd.sim.Proposal;
import dd.sim.SimObject;
import dd.util.DelimReader;
import dd.util.Registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;

public class TurnServer extends GameServer {

    /**
     * Drives every random choice in the game: random proposals, their configuration, scenario
     * turns and proposal effects. setRNGSeed replaces it so a game can be replayed.
     */
    private Random rng;
    protected GameRoot root;
    /**
     * Maps a client's name to the player id ("p1" to "p4") it controls, so later messages and
     * disconnects can be tied to a Player.
     */
    private HashMap clientIDs;
    /**
     * Shared by every game in the process, so proposal ids stay unique across all of them.
     * loadGame raises it so ids held in a loaded file are not handed out again.
     */
    private static int nextID = 100;
    /**
     * Counts JoinGame requests that were accepted. lostClient does not lower it, so a slot stays
     * taken after its client drops.
     */
    int numPlayers;
    /**
     * Ids of players who have signalled they are finished with the current phase. phase() empties
     * it and a new vote empties it, and phaseControl compares it with the connected players.
     */
    private Set donePlayers;
    private String callFamily;
    /**
     * True from a Call until resolveVote, and blocks withdrawals while a vote is open.
     */
    private boolean calling;
    private int calls;
    private ArrayList candidates;
    private static String saveDir;
    private int[][] voting;
    /**
     * Number of human players who must join before robots fill the remaining seats in a
     * multiplayer game.
     */
    protected int gameSize;
    private boolean startingRobots;
    private boolean singlePlayerMode;
    /**
     * Latest briefing from the scenario, resent to clients that reconnect during setup.
     */
    private Briefing briefing;
    // server
    private static NetServer runningServer;
    private static TurnServer runningTurnServer;
    private static boolean runningServerSinglePlayer;
    private static String venueName;
    /**
     * Starts a multiplayer server under the default venue name.
     */
    public static TurnServer startServer(boolean singlePlayer) {
        return TurnServer.startServer(singlePlayer, "VENUE");
    }

    /**
     * The server is built on its own thread while the caller polls once a second until it exists
     * and reports ready. In single-player mode the TurnServer is the server's game. Otherwise a
     * plain GameServer is the game, a tutorial game is added to the lobby, and the returned
     * TurnServer is not attached to the server. Any failure during setup ends the process with
     * status 1.
     */
    public static TurnServer startServer(boolean singlePlayer,
                                         String venue) {
        runningServerSinglePlayer = singlePlayer;
        venueName = venue;
        Thread thread = new Thread(new Runnable() {
                public void run() {
                    try {
                        runningServer = new NetServer();
                        runningTurnServer = new TurnServer(runningServer,
                                                           runningServerSinglePlayer);
                        if (runningServerSinglePlayer) {
                            runningServer.setGame(runningTurnServer);
                        } else {
                            runningServer.registerVenue(venueName);
                            runningServer.setGame(new GameServer(runningServer));
                            runningServer.getLobby().addGame("Tutorial", new TutorialServer(runningServer));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.exit(1);
                    }
                }
            });
        thread.start();

        while( runningServer == null || !runningServer.isReady() ) {
            try {
                Thread.sleep(1000);
            } catch(InterruptedException e) {
                // ignore
            }
        }
        return runningTurnServer;
    }

    /**
     * gameSize starts at 1 in both modes; createGame and loadGame change it afterwards.
     */
    public TurnServer(NetServer owner, boolean singlePlayer) throws Exception {
        super(owner);

        if (singlePlayer) {
            singlePlayerMode = true;
            gameSize = 1;
        } else {
            singlePlayerMode = false;
            gameSize = 1;
        }
        startingRobots = false;
        calling = false;
        calls = 0;
        numPlayers = 0;
        rng = new Random();
        root = new GameRoot();
        donePlayers = new HashSet(4);
        clientIDs = new HashMap(4);
        candidates = new ArrayList();
    }

    /**
     * Loaded players all start disconnected, so each must take its seat back through
     * reconnectPlayer. The game size comes from the file's human player count, which replaces any
     * size set before.
     */
    public void loadGame(String fileName) {
        GameRoot r = (GameRoot) SimObject.readFromXML(fileName);
        Iterator iter = r.getPlayers().values().iterator();
        while (iter.hasNext()) {
            Player p = (Player) iter.next();
            p.setConnected(false);
        }
        setGameSize(r.getHumanPlayers());
        root = r;
        // go on with proposal IDs the loaded game doesn't hold
        iter = r.getProposalRegistry().keySet().iterator();
        while (iter.hasNext()) {
            nextID = Math.max(nextID, Integer.parseInt(((String) iter.next()).substring(4)));
        }
    }

    /**
     * Static, so the directory applies to every game in the process. The trailing slash lets file
     * names be appended directly.
     */
    public void setSaveDir(String dir) {
        saveDir = dir + "/";
    }

    public void setGameSize(int size) {
        gameSize = size;
    }

    /**
     * Builds a separate multiplayer game and lists it in the lobby. If a file is given, loadGame
     * runs after setGameSize and replaces humanPlayers with the count stored in the file.
     */
    public void createGame(String gameName, int humanPlayers, String fromFile) {
        try {
            TurnServer game = new TurnServer(server, false);
            game.setGameName(gameName);
            game.setGameSize(humanPlayers);
            if (fromFile != null) {
                game.loadGame(fromFile);
            }
            server.getLobby().addGame(gameName, game);
        } catch (Exception e) {
            server.log.error("Error starting game");
            e.printStackTrace();
        }
    }

    /**
     * Returns four display slots, "1. <Empty>" to "4. <Empty>", and overwrites each slot whose
     * player exists with that player's name. A turn number outside 1 to 4 would make set throw
     * IndexOutOfBoundsException.
     */
    public List getPlayers() {
        Registry players = root.getPlayers();
        ArrayList l = new ArrayList();
        l.add("1. <Empty>");
        l.add("2. <Empty>");
        l.add("3. <Empty>");
        l.add("4. <Empty>");
        Iterator iter = players.values().iterator();
        while (iter.hasNext()) {
            Player player = (Player) iter.next();
            l.set(player.getTurnNumber() - 1,
                  player.getTurnNumber() + ". " + player.getName());
        }

        return l;
    }

    /**
     * Marks the client's player disconnected and then rechecks phase progress, since the connected
     * set that phaseControl compares against has changed.
     */
    @Override
    public void lostClient(Client c) {
        super.lostClient(c);
        String pid = (String) clientIDs.get(c.getClientName());
        if (root != null) {
            Player p = root.player(pid);
            if (p == null) {
                root.warning("pid does not exist: " + pid);
            } else {
                p.disconnected();
            }
        }
        phaseControl();
    }

    @Override
    public synchronized boolean reconnectPlayer(Client c, int turnNumber) {
        super.reconnectPlayer(c, turnNumber);
        if (root != null) {
            if (turnNumber != 0) {
                String pid = "p" + turnNumber;
                Player p = root.player(pid);
                if (p == null) {
                    c.sendMessage("ErrorMessage There is no such player");
                    return false;
                }
                if (p.isConnected()) {
                    c.sendMessage("ErrorMessage This user isn't disconnected");
                    return false;
                }
                p.setConnected(true);
                clientIDs.put(c.getClientName(), pid);
                c.sendMessage("YouArePlayer " + turnNumber + "|" + pid);
            }
            
            c.sendMessage("Phase setup");
            if ("setup".equals(root.getPhase())) {
                c.sendMessage("Briefing");
                c.sendMessage(briefing.writeXML());
                c.sendMessage("**briefingDone**");
            } else {
                c.sendMessage("GameRoot");
                c.sendMessage(root.writeXML());
                c.sendMessage("**gamerootDone**");
                c.sendMessage("Phase negotiate");
                phaseControl(); // might kick back to setup phase
                c.sendMessage("Phase " + root.getPhase());
                if (root.getPhase().startsWith("vote")) {
                    c.sendMessage("ResetVotingTimer");
                }
            }                
            return true;
        } else {
            return false;
        }
    }

    public void setRNGSeed(int seed) {
        rng = new Random(seed);
    }

    public void setupDefaultActions() {
        super.setupDefaultActions();
        addHandler("JoinGame", new JoinGameHandler());
        addHandler("StartGameNow", new StartGameNowHandler());
        addHandler("Ready", new ReadyHandler());
        addHandler("Amendment", new AmendmentHandler());
        addHandler("RandomProposal", new RandomProposalHandler());
        addHandler("Opinion", new OpinionHandler());
        addHandler("Withdraw", new WithdrawHandler());
        addHandler("Call", new CallHandler());
        addHandler("Vote", new VoteHandler());
        addHandler("VotingTimerExpired", new VotingTimerExpiredHandler());
    }

    /**
     * Synchronized because games may share the static counter. The counter is raised before use,
     * so from its start value of 100 the first id is "prop101".
     */
    public static synchronized String nextID() {
        nextID++;
        return "prop" + nextID;
    }

    public GameRoot getRoot() {
        return root;
    }

    /**
     * Picks a random new proposal and returns a configured copy, or null when none are new. "End
     * Turn Now" is redrawn half the time, so with three new proposals it comes back with chance
     * 1/5 instead of 1/3.
     */
    public Proposal getRandomProposal() {
        ArrayList list = new ArrayList(root.getNewProposals());
        if (list.size() < 1) {
            return null;
        }
        Proposal p;
        boolean retry;
        do {
            p = (Proposal) list.get(rng.nextInt(list.size()));
            p = (Proposal) p.duplicate();
            if ("End Turn Now".equals(p.getTitle())
                && rng.nextBoolean()) {
                retry = true;
            } else {
                retry = false;
            }
        } while (retry);

        // Random configurations are redrawn until the proposal is affordable now. If it can never
        // be afforded, the loop stops after one pass and the unaffordable configuration is
        // returned.
        do {
            Iterator iter = p.getConfigParameters().iterator();
            while (iter.hasNext()) {
                ConfigParameter config =
                    (ConfigParameter) iter.next();
                String type = config.getType();
                if ("boolean".equals(type)) {
                    p.configure(config, rng.nextBoolean());
                } else if ("choice".equals(type)) {
                    ArrayList choices = 
                        (ArrayList)
                        config.getObjectAttribute("choices");
                    // A choice parameter is set to a random index into its list of choices, not to
                    // the choice itself.
                    p.configure(config, rng.nextInt(choices.size()));
                } else {
                    root.warning("No configuration for ConfigParameter '"
                            + config.getName() + "' of unknown type '"
                            + type + "'"
                            + " when randomly configuring"
                            + " proposal " + p.getTitle());
                }
            }
            retry = root.currentlyTooCostly(p);
        } while (retry && !root.alwaysTooCostly(p));

        return p;
    }

    public boolean isFull() {
        return numPlayers >= 4;
    }

    /**
     * Message is "turnNumber|name". If the requested slot is taken, the first free slot from p1 to
     * p4 is used instead, and the reply tells the client which slot it got.
     */
    class JoinGameHandler implements Handler {
        public void gotCommand(String command, String message, Client c) {
            if (numPlayers >= 4) {
                c.sendMessage("ErrorMessage This game is full.");
                c.sendMessage("Phase done");
                return;
            }
            numPlayers++;
            StringTokenizer stok = new StringTokenizer(message, "|");
            int requestedTurnNumber = Integer.parseInt(stok.nextToken());
            String playerName = stok.nextToken();
            String pid = "p" + requestedTurnNumber;
            int roleNumber = -1;
            if (root.player(pid) != null) {
                for (int i = 1; i <= 4; i++) {
                    pid = "p" + i;
                    if (root.player(pid) == null) {
                        roleNumber = i;
                        break;
                    } 
                }
            } else {
                roleNumber = requestedTurnNumber;
            }
            clientIDs.put(c.getClientName(), pid);
            Player p = new Player(roleNumber, playerName);
            p.setRole(root.roleForPlayer(roleNumber));
            root.getPlayers().put(pid, p);
            c.sendMessage("YouArePlayer " + pid.substring(1) + "|" + pid);

            // if we aren't fully manned and we're at or above the
            // number of players needed to start the game, start
            // the robots.
            if (!startingRobots && !singlePlayerMode
                && numPlayers < 4 && numPlayers >= gameSize) {
                startRobots();
            }
            // setHumanPlayers records gameSize, not the number of players who actually joined.
            if (singlePlayerMode || numPlayers == 4) {
                root.setGameName(getGameName());
                root.setHumanPlayers(gameSize);
                setGameName(getGameName() + " (Full)");
                phase("setup");
            }
        }
    }

    /**
     * Starts robots whenever asked, without checking whether they have already been started.
     */
    class StartGameNowHandler implements Handler {
        public void gotCommand(String command, String message, Client c) {
            startRobots();
        }
    }

    private void startRobots() {
        startingRobots = true;
        Thread runner = new RobotRunner(this);
        runner.start();
    }

    /**
     * Advances the scenario one turn and broadcasts the new briefing, ending with the terminator
     * line that clients read up to. Once the turn count passes the scenario's number of turns, a
     * debrief named with the game name and millisecond time is saved if a save directory is set,
     * and the game ends.
     */
    public void nextTurn() {
        Scenario s = root.getScenario();
        briefing = s.nextTurn(root, rng);
        broadcast("Briefing");
        broadcast(briefing.writeXML());
        broadcast("**briefingDone**");

        if (s.getTurn() > s.getNumTurns()) {
            if (saveDir != null) {
                Date d = new Date();
                briefing.writeXML(saveDir
                        + "debrief." + getGameName() + "-" + d.getTime()
                        + ".xml");
            }
            phase("done");
        }
    }

    /**
     * The message is the sender's player id. phaseControl advances once every connected player has
     * sent one.
     */
    class ReadyHandler implements Handler {
        public void gotCommand(String command, String message, Client c) {
            donePlayers.add(message);
            phaseControl();
        }
    }

    class AmendmentHandler implements Handler {
        /**
         * Single-player: the proposal is played and immediately put to a vote. All players are
         * marked done and nobody casts one favourable vote if it is affordable, so phaseControl
         * resolves it at once. root.setPhase is used instead of phase(), so no Phase message is
         * sent and donePlayers is not cleared.
         */
        public void gotCommand(String command, String message, Client c) {
            if (singlePlayerMode) {
                DelimReader r =
                    new DelimReader(c.getReader(), "**proposalDone**");

                Registry proposals = root.getProposalRegistry();
                Proposal p = (Proposal) SimObject.readFromXML(r);

                p.setProposalID(nextID());
                p.setStatus("Played");
                proposals.put(p.getProposalID(), p);
                broadcast("Proposal " + p.getProposalID());
                broadcast(p.writeXML());
                broadcast("**proposalDone**");
                root.setPhase("vote");
                root.setUpForVote(p);
                donePlayers.addAll(root.getPlayers().keySet());
                if (!root.currentlyTooCostly(p)) {
                    root.castVote(Player.nobody(), p, 1);
                }
                phaseControl();
                return;
            }

            DelimReader r =
                new DelimReader(c.getReader(), "**proposalDone**");
            // The proposal XML is read before any check so the client's stream is consumed even
            // when the proposal is rejected.
            Proposal p = (Proposal) SimObject.readFromXML(r);

            if (root.getPhase().startsWith("vote")) {
                c.sendMessage("NotifyUser You can't make a proposal"
                              + " while a vote is in progress.");
                return;
            }
            if (!"negotiate".equals(root.getPhase())) {
                c.sendMessage("NotifyUser You cannot make"
                              + " proposals at this time.");
                return;
            }

            // Only families that still have a New proposal can be played.
            List list = root.getNewProposals();
            if (SimObject.filter(list, "proposalFamily",
                                 p.getFamily()).size() < 1) {
                c.sendMessage("NotifyUser This proposal has been resolved.");
                return;
            }
            
            // One played version per family is allowed. Its owner may replace it, which withdraws
            // the old version, but other players are refused.
            list = root.getPlayedProposals();
            list = SimObject.filter(list, "proposalFamily", p.getFamily());
            if (list.size() > 0) {
                if (list.size() != 1) {
                    root.warning("More than one version of "
                            + p.getFamily() + " proposal in play"
                            + "; something's very wrong!");
                }
                    
                String pid = (String) clientIDs.get(c.getClientName());
                Proposal p1 = (Proposal) list.iterator().next();
                if (!pid.equals(p1.getOwnerID())) {
                    c.sendMessage("NotifyUser A version of this proposal"
                                  + " is already in play.");
                    return;
                }
                p1.setStatus("Withdrawn");
                broadcast("Outcome "
                          + p1.getProposalID() + "|"
                          + "Withdrawn" + "|" + "#"
                          + "|");
            }

            Registry proposals = root.getProposalRegistry();
            p.setProposalID(nextID());
            p.setStatus("Played");
            proposals.put(p.getProposalID(), p);
            broadcast("Proposal " + p.getProposalID());
            broadcast(p.writeXML());
            broadcast("**proposalDone**");
        }
    }

    /**
     * The random proposal goes only to the requesting client and is not registered; the client may
     * then send it back as an Amendment.
     */
    class RandomProposalHandler implements Handler {
        public void gotCommand(String command, String message, Client c) {
            Proposal p = getRandomProposal();
            if (p == null) {
                return;
            }
            c.sendMessage("RandomProposal");
            c.sendMessage(p.writeXML());
            c.sendMessage("**proposalDone**");
        }
    }

    class OpinionHandler implements Handler {
        public void gotCommand(String command, String message, Client c) {
            StringTokenizer stok = new StringTokenizer(message, "|");
            String playerID = stok.nextToken();
            String proposalID = stok.nextToken();
            // The preference is everything after the second '|', so it may itself contain '|'. For
            // example, "p2|prop105|yes|strong" gives "yes|strong".
            String pref = message.substring(message.indexOf('|', message.indexOf('|') + 1) + 1);
            Proposal prop = root.proposal(proposalID);
            Player player = root.player(playerID);
            // Broadcast before validation, so clients see the opinion even if the ids are unknown
            // here.
            broadcast("Opinion " + message);
            if (prop == null || player == null) {
                return;
            }
            prop.setPlayerOpinion(player, pref);
        }
    }

    class WithdrawHandler implements Handler {
        /**
         * The message is the proposal id. Withdrawal is refused while a call for a vote is open.
         */
        public void gotCommand(String command, String message, Client c) {
            if (calling) {
                c.sendMessage("NotifyUser Withdraw failed because a call"
                              + " for vote is in progress.");
                return;
            }
            
            Proposal prop = root.proposal(message);
            prop.setStatus("Withdrawn");
            broadcast("Outcome "
                      + message + "|"
                      + "Withdrawn" + "|"
                      + "Withdrawn by "
                      + root.getOwner(prop).getName());
            phaseControl();
        }
    }

    class CallHandler implements Handler {
        /**
         * Message is "playerID|proposalID". The phase string carries both ids, which is why other
         * code checks for the vote phase with startsWith.
         */
        public void gotCommand(String command, String message, Client c) {
            StringTokenizer stok = new StringTokenizer(message, "|");
            String playerID = stok.nextToken();

            if (root.getPhase().startsWith("vote")) {
                c.sendMessage("NotifyUser There's already a vote in progress.");
                return;
            }

            if (!"negotiate".equals(root.getPhase())) {
                c.sendMessage("NotifyUser You can't call for a vote now.");
                return;
            }
            
            String pid = stok.nextToken();
            root.setUpForVote((Proposal)
                    root.getProposalRegistry().get(pid));
            calling = true;
            phase("vote|" + pid + "|" + playerID);
        }
    }

    class VoteHandler implements Handler {
        /**
         * Message is "playerID|vote". A vote's size is limited to the player's favors plus votes.
         * For example, with 2 favors and 1 vote, -3 is counted and 4 is ignored without a reply.
         */
        public void gotCommand(String command, String message, Client c) {
            StringTokenizer stok = new StringTokenizer(message, "|");
            Player player = root.player(stok.nextToken());
            int vote = Integer.parseInt(stok.nextToken());
            Proposal proposal = root.getUpForVote();
            if (!root.getPhase().startsWith("vote")) {
                root.log("### Discarded out-of-sequence message: Vote "
                         + message);
                return;
            }

            if (Math.abs(vote) <= player.getFavors()
                + player.getVotes()) {
                root.castVote(player, proposal, vote);
                broadcast("Vote " + message);
                broadcast("ResetVotingTimer");
                // keep clients in voting loop until everyone is ready
                // to move on
                donePlayers.clear();
            }
        }
    }

    class VotingTimerExpiredHandler implements Handler {
        /**
         * The message is the id of the player whose voting timer ran out; that player counts as
         * done for this vote.
         */
        public void gotCommand(String command, String message, Client c) {
            if (!root.getPhase().startsWith("vote")) {
                root.log("### Discarded out-of-sequence message: "
                         + command + " " + message);
                return;
            }

            root.setPlayerStatus(message, "Done");
            broadcast("Done " + message);
            donePlayers.add(message);
            phaseControl();
        }
    }

    /**
     * Before the passed proposal takes effect, every New or Failed proposal of its family is set
     * to Unpicked, since only one version of a family can be built.
     */
    public void build(Proposal p) {
        // outliers that might have been played are disallowed
        List list = root.getNewProposals();
        list.addAll(root.getFailedProposals());
        list = SimObject.filter(list, "proposalFamily",
                                      p.getFamily());
        for (int i=0; i<list.size(); i++) {
            Proposal p2 = (Proposal) list.get(i);
            p2.setStatus("Unpicked");
            broadcast("Outcome " +
                      p2.getProposalID() + "|" +
                      "Unpicked" + "|" + "#");
        }

        // apply proposal's parameters
        p.enact(root, rng);
    }

    /**
     * Runs after every vote. Played proposals no longer affordable now fail. A New proposal of the
     * family just voted on fails along with all its failed versions once four of them have failed.
     * Any proposal that can never be afforded also fails.
     */
    private void removeIllegalProposals(String family) {
        Iterator iter = root.getActiveProposals().iterator();
        while (iter.hasNext()) {
            Proposal p = (Proposal) iter.next();
            if ("Played".equals(p.getStatus())
                && root.currentlyTooCostly(p)) {
                p.setStatus("Autofail");
                broadcast("Outcome "
                          + p.getProposalID() + "|"
                          + "Autofail" + "|"
                          + "No longer affordable");
            }
            if (p.getFamily().equals(family)
                && "New".equals(p.getStatus())) {
                List list = root.getFailedProposals();
                list = SimObject.filter(list, "proposalFamily",
                                        p.getFamily());
                if (list.size() >= 4) {
                    // EXCEPTION: Autofail if four people have rolled
                    // this proposal.
                    p.setStatus("Autofail");
                    broadcast("Outcome " +
                              p.getProposalID() + "|" +
                              "Autofail" + "|" +
                              "No players left who can propose it");
                    for (int i=0; i<list.size(); i++) {
                        Proposal q = (Proposal) list.get(i);
                        q.setStatus("Autofail");
                        broadcast("Outcome " +
                                  q.getProposalID() + "|" +
                                  "Autofail" + "|" + "#");
                    }
                    // Skips the affordability check, since this proposal has already failed.
                    continue;
                }
            }
            if (root.alwaysTooCostly(p)) {
                // make sure standing proposals that no longer fit the
                // budget are never rolled
                p.setStatus("Autofail");
                broadcast("Outcome "
                          + p.getProposalID() + "|"
                          + "Autofail" + "|"
                          + "No longer affordable");
            }
        }

        // drop end-turn proposals when nothing else is left to vote on
        Collection props = root.getActiveProposals();
        // With only one or two active proposals left, lone end-turn proposals are dropped: one if
        // it stands alone, or both if both are end-turn. A pair where only the first is end-turn
        // is kept. Their status becomes Autofail while clients are told Unpicked.
        if (props.size() < 3 && props.size() > 0) {
            iter = props.iterator();
            Proposal p = (Proposal) iter.next();
            if (p.getFamily().startsWith("EndTurn")) {
                if (iter.hasNext()) {
                    Proposal p2 = (Proposal) iter.next();
                    if (p2.getFamily().startsWith("EndTurn")) {
                        p.setStatus("Autofail");
                        broadcast("Outcome " +
                                  p.getProposalID() + "|" +
                                  "Unpicked" + "|" + "#End1");
                        p2.setStatus("Autofail");
                        broadcast("Outcome " +
                                  p2.getProposalID() + "|" +
                                  "Unpicked" + "|" + "#End2");
                    }
                } else {
                    p.setStatus("Autofail");
                    broadcast("Outcome " +
                              p.getProposalID() + "|" +
                              "Unpicked" + "|" + "#");
                }
            }
        }
    }

    /**
     * Every phase change clears donePlayers and player statuses before the new phase is announced.
     * Setup starts the next turn, which may end the game, and negotiate runs phaseControl at once
     * so a snapshot is saved.
     */
    public void phase(String phase) {
        donePlayers.clear();
        root.setPhase(phase);
        root.resetPlayerStatus();
        broadcast("Phase " + phase);

        if (phase.equals("setup")) {
            nextTurn();
        } else if (phase.equals("negotiate")) {
            phaseControl();
        } else if (phase.startsWith("vote")) {
            broadcast("ResetVotingTimer");
        } else if (phase.startsWith("done")) {
            broadcast("bye");
        }
    }

    /**
     * allDone needs the done set to equal the connected player ids exactly. A leftover id from a
     * player who has since disconnected keeps it false until the next phase clears the set.
     */
    public synchronized void phaseControl() {
        String phase = root.getPhase();
        Registry players = root.getConnectedPlayers();
        boolean allDone = donePlayers.equals(players.keySet());

        if (phase.equals("init")) {
            // wait
        } else if (phase.equals("setup")) {
            if (allDone) {
                phase("negotiate");
            }
        } else if (phase.equals("negotiate")) {
            // Each call during negotiate writes a fresh snapshot named with the current
            // milliseconds.
            if (saveDir != null) {
                Date d = new Date();
                root.writeXML(saveDir
                        + getGameName() + "-" + d.getTime() + ".xml");
            }
            // wait
        } else if (phase.startsWith("vote")) {
            if (allDone) {
                resolveVote();
                // With nothing left to vote on, the turn ends: every remaining New, Played or
                // Failed proposal becomes Unpicked and setup starts the next turn.
                if (root.getActiveProposals().isEmpty()) {
                    Iterator iter = root.getProposals().iterator();
                    while (iter.hasNext()) {
                        Proposal p = (Proposal) iter.next();
                        if (("New".equals(p.getStatus())
                             || "Played".equals(p.getStatus())
                             || "Failed".equals(p.getStatus()))) {
                            p.setStatus("Unpicked");
                        }
                    }
                    broadcast("NotifyUser Turn ends because no"
                              + " more proposals can be passed.");
                    phase("setup");
                } else {
                    phase("negotiate");
                }
            }
        }
    }

    /**
     * The tally's sign decides the result. For example, 3 gives Passed with "passes by 3 votes",
     * -1 gives Failed with "fails by 1 vote", and 0 puts the proposal back in play with its tally
     * reset so it can be called again.
     */
    public void resolveVote() {
        Proposal p = root.getUpForVote();
        int tally = p.getVoteTally();
        String status, result;
        if (tally == 0) {
            status = "Played";
            result = "Proposal is tabled on a tie vote";
            p.resetVoteTally();
        } else if (tally > 0) {
            status = "Passed";
            if (tally > 1) {
                result =
                    "Proposal passes by "
                    + tally + " votes";
            } else {
                result = "Proposal passes by 1 vote";
            }
        } else {
            status = "Failed";
            if (tally < -1) {
                result =
                    "Proposal fails by "
                    + (-tally) + " votes";
            } else {
                result =
                    "Proposal fails by 1 vote";
            }
        }

        root.setUpForVote(null); // no proposal is up for vote any more
        calling = false;
        p.setStatus(status);
        broadcast("Outcome "
                  + p.getProposalID() + "|"
                  + status + "|"
                  + result);

        // Enacting a proposal changes the GameRoot, so the full state is resent after a pass.
        if ("Passed".equals(p.getStatus())) {
            build(p);
            // broadcast gameRoot if necessary too
            broadcast("GameRoot");
            broadcast(root.writeXML());
            broadcast("**gamerootDone**");
        }

        removeIllegalProposals(p.getFamily());
    }

    /**
     * Starts a multiplayer server and keeps the main thread alive, checking once a second until
     * the server stops running.
     */
    public static void main(String[] args) {            
        try {
            TurnServer.startServer(false);
            while (runningServer.isRunning()) {
                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
