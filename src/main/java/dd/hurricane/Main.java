package dd.hurricane;

import dd.net.TurnClient;
import dd.net.TurnServer;
import dd.net.Venue;
import dd.sim.Briefing;
import dd.sim.GameRoot;
import dd.sim.Map;
import dd.sim.Player;
import dd.sim.Proposal;
import dd.sim.SimObject;
import dd.ui.BriefingPanel;
import dd.ui.ChatPanel;
import dd.ui.ChooseGame;
import dd.ui.DLUGUIHelper;
import dd.ui.GUIEvents;
import dd.ui.GameSupport;
import dd.ui.HelpPanel;
import dd.ui.InfoPanel;
import dd.ui.MapView;
import dd.ui.ProposalList;
import dd.ui.ProposalView;
import dd.ui.ProposalVisualizer;
import dd.ui.StatusBar;
import dd.ui.VotePanel;
import dd.util.DLUGUI;
import dd.util.Logger;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*
 * This is the main, singleton object for an instance of the DD
 * game. Proceed at your own risk.
 *
 * Start the client like this: Main host-name-or-ip-address-of-netclient
 */
public class Main extends GameSupport implements DLUGUI, GUIEvents {
  protected static   HashMap imageCache;  
  public    static final boolean useServiceDiscovery = true;
  
  protected int                myNumber;    // this player's instance number, unique among concurrent players, defined only when there is a root
  protected int                requestedRole = 1;
  protected TurnClient         netClient;
  protected GameRoot           gameRoot = new GameRoot();
  protected HashMap            propViz = new HashMap();
  public    HashSet            showViz  = new HashSet();
  protected ChooseGame         chooseGame;
  protected JFrame             mainWindow, pauseWindow;
  protected BriefingPanel      briefingPanel;
  protected JTabbedPane        controlPanel;
  protected JPanel             main;
  protected JPanel             swap;
  protected Box                notifyBox;
  protected JLabel             pauseMessage;
  protected CardLayout         controlManager;
  protected boolean            notifying = false;
  protected String             state = "pause";      // layout state
  protected HelpPanel          helpPanel;
  protected MapView            mapView;
  protected ProposalList       proposalList;
  protected JScrollPane        proposalListPane;
  protected ProposalView       currentProposalView;
  protected StatusBar          statusBar;
  protected Proposal           pendingAmendment;
  protected JLabel             waitMessage;  // messages to players while doing setup
  protected ChatPanel          chatPanel;
  protected InfoPanel          infoPanel;
  protected Box                buttons;
  protected JButton            opinionYesButton, opinionNoButton, opinionMaybeButton, opinionCancelButton;
  protected JButton            amendButton=new JButton("Amend");
  protected JButton            retractButton=new JButton("Retract");
  protected VotePanel          votePanel;
  protected boolean            gameRunning = true;
  protected Proposal           selectedProposal;

  protected static final boolean singlePlayerMode = false;
  
  // Preload the images used by the UI into the image cache
  protected static void cacheDlugImages() {
    // These names must match the getImage calls, e.g. "yes.png" and "cancel.png" for the opinion
    // buttons.
    String [] preload = new String [] {
      "background.png",         "bridge.png",             "cancel.png",
      "condo.png",              "destroyed.png",          "dot.png",
      "education-extra.png",    "education.png",          "ferry.png",
      "highway-improvement.png","highway-ferry.png",      "hotel.png",
      "house.png",              "industrial.png",         "labels.png",
      "maybe.png",              "mixed.png",              "no.png",
      "no-septic.png",          "openspace-both.png",     "openspace-coast.png",
      "openspace-wetland.png",  "retro-both.png",         "retro-commercial.png",
      "retrofit.png",           "retro-grants.png",       "retro-hotel.png",
      "retro-residential.png",  "retro-water.png",        "retro-wind.png",
      "store.png",              "tdr.png",                "ws-facilities.png",
      "ws-liberal.png",         "ws-restrictive.png",     "ws-statusquo.png",
      "yes.png"
    };
    
    cacheImages (preload);
  }

  // Buttons for the user to record his/her level of support for a proposal
  private void removeButtons() { buttons.removeAll(); }
    
  private void createNegotiationPhaseButtons() {
    removeButtons();
    opinionYesButton = new JButton(getImage("yes.png"));
    opinionYesButton.setToolTipText ("Support this proposal");
    opinionNoButton = new JButton(getImage("no.png"));
    opinionNoButton.setToolTipText ("Oppose this proposal");
    opinionMaybeButton = new JButton(getImage("maybe.png"));
    opinionMaybeButton.setToolTipText ("Support this proposal if...");
    opinionCancelButton = new JButton(getImage("cancel.png"));
    opinionCancelButton.setToolTipText ("No opinion");
    amendButton = new JButton("Propose");
    retractButton = new JButton("Retract");
    
    opinionYesButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          indicateOpinion ("I support this proposal");
        }});
    opinionNoButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          indicateOpinion ("I do not support this proposal");
        }});
    opinionMaybeButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          String maybe = JOptionPane.showInputDialog(mainWindow,
                                                     "Conditional support:\n\"I will support this proposal if...\"");
          if (maybe != null) {
            maybe = "I will support this proposal if... " + maybe;
            indicateOpinion(maybe);
          }
        }});
    opinionCancelButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          indicateOpinion("None");
        }});
    amendButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          doAmendButton();
        }});
    retractButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          doRetractButton();
        }});
    
    buttons.add(amendButton);
    buttons.add(retractButton);
    buttons.add(Box.createHorizontalGlue());
    buttons.add(opinionYesButton);
    buttons.add(opinionMaybeButton);
    buttons.add(opinionNoButton);
    buttons.add(opinionCancelButton);
    buttons.revalidate();
    buttons.getParent().repaint();
  }
  
  // Starts editing a copy of the selected proposal as an amendment
  public void doAmendButton() {
    // The selected proposal is duplicated, and the duplicate is what gets edited and later sent by
    // editingComplete.
    Proposal amendment = (Proposal) (proposalList.getSelectedProposal().duplicate());
    currentProposalView.setProposal(amendment);
    currentProposalView.makeEditView();
    pendingAmendment = amendment;
    mapView.setCurrentVisualizer (ProposalVisualizer.visualize (amendment));
    // Amend and Retract stay disabled until the next setButtonStates call.
    amendButton.setEnabled(false);
    retractButton.setEnabled(false);
  }

  public void doRetractButton() {
    netClient.withdraw(proposalList.getSelectedProposal().getProposalID());
    mapView.setCurrentVisualizer(null);
    amendButton.setEnabled(false);
    retractButton.setEnabled(false);
  }
  
  // Player started a vote
  public void callForVote(String proposalID) {
    votePanel.caller();
    // The Vote tab is highlighted locally before the call goes to the server.
    // beginNegotiationPhase clears the highlight again.
    int i = controlPanel.indexOfTab("Vote");
    controlPanel.setBackgroundAt(i,hazardYellow);
    netClient.callForVote(proposalID);
  }

  public void doEditButton()    { currentProposalView.makeEditView(); }
  
  public String askUserName() {
    String name;
    
    name = JOptionPane.showInputDialog(chatPanel,
                                       "<html>Welcome to Disaster Dynamics!<br>What is your name?<br>(max 15 chars)</html>");
    // Cancelling or entering an empty name ends the program.
    if ((name == null) || ("".equals(name)))
      System.exit(0);
    // Square brackets are turned into spaces. The name is then cut to 15 characters, as the prompt
    // states: a 20-character name keeps its first 15.
    name = name.replace('[',' ');
    name = name.replace(']',' ');
    if (name.length() > 15) {
      name = name.substring(0,15);
    }
    if (chatPanel!= null)
      chatPanel.setUserName(name);
    return name;
  }

  public void makeUI() {
    JPanel propBoard    = new JPanel(new BorderLayout());
    
    mapView    = new MapView(new Map(10,10), HurricaneHex.class);
    chatPanel  = new ChatPanel("**UNSET**", netClient);
    chatPanel.setGUIEventTarget(this);
    netClient.setChatClient(chatPanel);
    controlPanel = new JTabbedPane();
    controlPanel.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          JTabbedPane p = (JTabbedPane) e.getSource();
          // Index 2 is the "Chat" tab, from the addTab order in makeUI. Selecting it clears the
          // highlight that gotUserMessage sets for unread messages. If tabs are reordered, this
          // index must change too.
          if (p.getSelectedIndex() == 2)
            p.setBackgroundAt(2, null);
        }
      });
    buttons = Box.createHorizontalBox();
    propBoard.add(buttons, BorderLayout.NORTH);

    // The proposal list box where there are Proposal with colored icons and status texts
    proposalList         = new ProposalList(this);
    proposalListPane     = new JScrollPane(proposalList);
    // The list pane's size is fixed at 350 by 375 pixels so it does not change the packed layout.
    proposalListPane.setPreferredSize(new Dimension(350,375)); // Fix dimension to help with packing
    proposalListPane.setMinimumSize(new Dimension(350,375)); 
    propBoard.add(proposalListPane, BorderLayout.CENTER);

    // bottom of the left panel -- "currentProposalView" displays the proposal text
    Box south = Box.createVerticalBox();
    currentProposalView = new ProposalView(this);
    south.add(currentProposalView);
    propBoard.add(south, BorderLayout.SOUTH);

    infoPanel = new InfoPanel(this);
    votePanel = new VotePanel(this);
    helpPanel = new HelpPanel(this);

    controlPanel.addTab("Proposals", propBoard);
    controlPanel.addTab("Vote", votePanel);
    controlPanel.addTab("Chat", chatPanel);
    controlPanel.addTab("Info", infoPanel);
    controlPanel.addTab("Help", helpPanel);

    main = new JPanel(new BorderLayout());

    main.add(mapView, BorderLayout.WEST);
    JPanel controls = new JPanel(new BorderLayout());
    controls.add(controlPanel, BorderLayout.CENTER);

    statusBar = new StatusBar (this);
    controls.add(statusBar, BorderLayout.SOUTH);
    JPanel pausePanel = new JPanel();
    pauseMessage = new JLabel("Paused...");
    pausePanel.add(pauseMessage);
    JPanel notify = new JPanel(new BorderLayout());
    JButton okButton = new JButton("OK");
    notifyBox = Box.createVerticalBox();
    Box hBox = Box.createHorizontalBox(), vBox = Box.createVerticalBox();
    hBox.add(Box.createHorizontalGlue());
    hBox.add(vBox);
    hBox.add(Box.createHorizontalGlue());
    vBox.add(Box.createVerticalGlue());
    vBox.add(notifyBox);
    vBox.add(Box.createVerticalStrut(10));
    vBox.add(okButton);
    vBox.add(Box.createVerticalGlue());
    notify.add(hBox, BorderLayout.CENTER);
    briefingPanel = new BriefingPanel(this,mapView);
    controlManager = new CardLayout();
    swap = new JPanel(controlManager);
    swap.add(notify, "notify");
    swap.add(controls, "negotiate");
    swap.add(pausePanel, "pause");
    swap.add(briefingPanel, "briefing");
    controlManager.show(swap, "negotiate");
    okButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          notifying = false;
          setState();}});
    main.add(swap, BorderLayout.CENTER);
    mainWindow = new JFrame("DD");
    mainWindow.setDefaultCloseOperation (JFrame.EXIT_ON_CLOSE);
    mainWindow.setSize (1024,700);
    mainWindow.getContentPane().add(main);
    ((JComponent)(mainWindow.getContentPane())).setBorder
      (BorderFactory.createMatteBorder(4,4,4,4, java.awt.Color.LIGHT_GRAY));
    centerWindow (mainWindow);
  }
  void setState(String newState) { state = newState; setState(); }
  /**
   * While a notification is showing, the requested state is stored but not shown. Pressing OK
   * clears notifying and then shows the latest stored state. This also hides the setup window and
   * shows the main window.
   */
  void setState() { if (notifying) return;
    controlManager.show(swap, state); pauseWindow.setVisible(false); mainWindow.setVisible(true); }
  public void enableUI() {}
  public void disableUI() {}
  public void startBriefing (Briefing b) {
    briefingPanel.setBriefing(b);
    setState("briefing");
  }    
  public void briefingEnded() {
    notifying = false;
    netClient.endBriefing();
  }
  public void pauseUI(String message) {
    pauseMessage.setText(message);
    setState("pause");
  }
  public void unpauseUI() {
    setState("negotiate");
  }
  /**
   * After gameEnded, gameRunning is false, so losing the server no longer exits and the window
   * stays open.
   */
  public void lostServer() { 
    Logger.getDefaultLog().log("Lost connection to server.  Exiting"); 
    if (gameRunning) 
      System.exit(1); 
  }
  public Color getColor(Proposal p) {
    if (p == null)
      return Color.black;
    return getColor(gameRoot.player(p.getOwnerID()));
  }
  public Color getColor(Player p) {
    if (p == null || p.equals(Player.nobody()))
      return Color.black;
    return getColor(p.getTurnNumber());
  }
  /**
   * Turn numbers are 1-based: turn 1 maps to luColors[0], Red, and turn 4 to Violet. Zero,
   * negative or larger numbers give black.
   */
  public Color getColor(int turnNumber) {
    if (turnNumber < 1 || turnNumber > luColors.length)
      return Color.black;
    return luColors[turnNumber-1];
  }
  public String getColorName(int turnNumber) {
    if (turnNumber < 1 || turnNumber > luColorNames.length)
      return "**NO COLOR**";
    return luColorNames[turnNumber-1];
  }
  /**
   * An unknown land-use name gives a fully transparent color (alpha 0), not black.
   */
  public static Color getColor(String landuse) {
    for (int i=0;i < luNames.length;i++)
      if (luNames[i].equals(landuse))
        return luColors[i];
    return new Color (0,0,0,0);
  }
  public MapView getMapView() { return mapView; }
  public void setSelectedProposal(Proposal proposal) {
    currentProposalView.setProposal(proposal);
    currentProposalView.makeInterface();
    // The proposal view is refreshed even when the same proposal is reselected. List selection,
    // button states and the map visualizer change only when the selection differs.
    if (selectedProposal == proposal)
      return;
    selectedProposal = proposal;
    proposalList.selectProposal(proposal);
    setButtonStates();
    if (proposal == null)
      return;
    // Only "Played" proposals are drawn on the map. Any other status clears the current
    // visualizer.
    if (proposal.getStatus().equals("Played"))
      mapView.setCurrentVisualizer(ProposalVisualizer.visualize(proposal));
    else
      mapView.setCurrentVisualizer(null);
  }
  public void setHelpContent(String location) {
    helpPanel.setPage(location);
    controlPanel.setSelectedIndex(controlPanel.indexOfTab("Help"));
  }
  public void proposalDoubleClicked (Proposal p) { if ("negotiate".equals(gameRoot.getPhase())) {} }

  // The PropList just refreshed its list
  public void plistRefreshed() {
    setButtonStates();
  }
  public void editingComplete (Proposal p) {
    // The completed edit must be the pending amendment. If there is none, nothing is sent. The
    // amendment is sent under the current player's ID, and the pending slot is then cleared.
    if (pendingAmendment != null && !pendingAmendment.equals(p))
      p.fatal("editingComplete: Something is terribly wrong");
    if (pendingAmendment != null) {
      pendingAmendment.setOwnerID(getCurrentPlayer().getPlayerID());
      netClient.amend(pendingAmendment);
      pendingAmendment = null;
      amendButton.setEnabled(false);
    }
  }
  public Player getCurrentPlayer() { return getPlayer(myNumber); }  
  public Player getPlayer (int turnNumber) {
    // A turn number must match at most one player. Duplicates throw. No match returns
    // Player.nobody() rather than null.
    Collection matches = SimObject.filter(gameRoot.getPlayers().values(), "turnNumber", turnNumber);
    if (matches.size() > 1)
      throw new IllegalStateException("player registry returned " + matches.size() + " players with turnNumber of " + turnNumber);
    if (matches.size() < 1)
      return Player.nobody();
    else
      return (Player)matches.iterator().next();
  }
  public GameRoot       getRoot()            { return gameRoot; } 
  /**
   * The Chat tab is highlighted in the sender's color only when the player is not already viewing
   * it.
   */
  public void gotUserMessage(Color color) {
    int i = controlPanel.indexOfTab("Chat");
    if (controlPanel.getSelectedIndex() == i)
      controlPanel.setBackgroundAt(i,null);
    else
      controlPanel.setBackgroundAt(i,color);
  }
  public void setNetClient (TurnClient client) { netClient = client; }
  /**
   * A non-numeric turn number makes parseInt throw. The window border takes this player's color,
   * or black when the number is out of range.
   */
  public void setNumber (String turnNumber)    {
    myNumber = Integer.parseInt(turnNumber);
    ((JComponent)(mainWindow.getContentPane())).setBorder
      (BorderFactory.createMatteBorder(4,4,4,4, getColor(myNumber)));
  }
  public void availableGames (String[] gameList) {
    if (chooseGame == null)
      chooseGame = new ChooseGame(this, gameList);
    else
      chooseGame.setGameList(gameList);    
  }
  public void refreshGameList() { netClient.listGames(); }
  public void rejoinGame (String name, int requestedPlayer) {
    netClient.rejoinGame(name, requestedPlayer);
  }
  public void  joinGame (String name, int requestedPlayer) { 
    // Only the game name is sent now. The stored role is sent later by joinedGame, together with
    // the user name.
    requestedRole = requestedPlayer;
    netClient.joinGame(name);
  }
  public void createNewGame (String name) {
    netClient.createNewGame(name);
  }
  /**
   * Runs once the join is accepted. The name prompt can exit the program if cancelled.
   */
  public void joinedGame() { 
    if (chooseGame != null)
      chooseGame.close();
    chooseGame= null;
    netClient.joinGame(askUserName(), requestedRole); 
  }
  public void beginSetupPhase() {
    pauseUI("Setting up next turn...");
    controlPanel.setSelectedIndex(controlPanel.indexOfTab("Proposals"));
    helpPanel.doHomeButton();
  }
  class ChangeHandler implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent e) {
      // Per-element changes only matter when a proposal's status becomes "Withdrawn", which
      // refreshes the vote list. Every other element change is ignored here. Any other event name
      // clears and rebuilds all map visualizers.
      if ("registryElementChanged".equals(e.getPropertyName())) {
        if ("proposalStatus".equals(e.getNewValue())) {
          Proposal p = (Proposal)e.getOldValue();
          if ("Withdrawn".equals(p.getStatus())) {
            votePanel.listChanged(gameRoot.getPlayedProposals().iterator());
          }
        }
        return;
      }
      ProposalVisualizer pv;
      mapView.clearVisualizers();
      votePanel.listChanged(gameRoot.getPlayedProposals().iterator());
      controlPanel.revalidate();
      for (Iterator iter = gameRoot.getPassedProposals().iterator(); iter.hasNext(); ) {
        Proposal p = (Proposal)iter.next();
        // Visualizers are cached in propViz by proposal ID and created only once per ID. Later
        // rebuilds re-add the cached one to the map. "EndTurn" family proposals are cached but
        // never drawn.
        if (propViz.containsKey(p.getProposalID())) {
          if (!(p.getFamily().startsWith("EndTurn")))
            mapView.add((ProposalVisualizer)propViz.get(p.getProposalID()));
          continue;
        }
        showViz.add(p.getProposalID());
        pv = ProposalVisualizer.visualize(p, showViz);
        propViz.put(p.getProposalID(), pv);
        if (!(p.getFamily().startsWith("EndTurn")))
          mapView.add(pv);
      }
      mapView.makeTableOfContents();
    }
  }
  public void setRoot (GameRoot root) { 
    ChangeHandler handler = new ChangeHandler();
    if (chooseGame != null)
      chooseGame.close();
    chooseGame = null;
    gameRoot = root; 
    // The title shows myNumber as currently set, so setNumber should have run before this.
    mainWindow.setTitle("DD - " + root.getGameName() + " - Player " + myNumber);
    gameRoot.getProposalRegistry().addPropertyChangeListener(handler);
    mapView.setMap(gameRoot.getScenario().getMap());
    chatPanel.updateUsers();
    proposalList.rootChanged();
    infoPanel.rootChanged();
    statusBar.rootChanged();
    votePanel.rootChanged();
    // The property name "dummy" is not "registryElementChanged", so this call takes the full
    // rebuild path in ChangeHandler. The map visualizers, the vote list and the map's table of
    // contents are built once for the new root before any registry event arrives.
    handler.propertyChange(new PropertyChangeEvent(handler, "dummy", "a","b"));
  }
  
  // Called once per Negotiation phase, at the beginning of the phase.
  public void beginNegotiationPhase() {
    setState("negotiate");
    
    mapView.tocUpdated();
    pendingAmendment = null;
    // Each negotiation phase starts with the Vote tab highlight cleared.
    controlPanel.setBackgroundAt(controlPanel.indexOfTab("Vote"), null);
    createNegotiationPhaseButtons();
    setButtonStates();
    votePanel.updateResponse(); 
    votePanel.listChanged(gameRoot.getPlayedProposals().iterator());
  }
  
  /* Called by the negotiation GUI when a player states an opinion
     on the selected proposal */
  public void indicateOpinion (String val) {
    netClient.opinion(proposalList.getSelectedProposal().getProposalID(), val);
  }
  public void doneNotify (Player p) { votePanel.doneNotify(p); }
  // Called once per Voting phase, at the beginning of the phase.
  public void beginVotePhase() { setButtonStates(); }
  
  // Called once per proposal being voted on, each time voting starts on a new proposal.
  public void prepareForVotingOn (Proposal proposal) {
    pendingAmendment = null;
    setSelectedProposal(proposal);
    votePanel.prepareForVotingOn(proposal);
  }
  // Called whenever the facilitator signals that voting is beginning on the current Proposal.
  public void startVote()       {
    int i = controlPanel.indexOfTab("Vote");
    controlPanel.setBackgroundAt(i, hazardYellow);
  }
  // Called by voting GUI when the facilitator starts the Voting Timer.
  public void startVotingTimer() {
    // With no vote panel, the error goes to the game root and no timer starts.
    if (votePanel == null)
      gameRoot.error("Can't start timer - No proposal to vote on");
    else
      votePanel.startVotingTimer();
  }    
  // Called by the voting GUI when the voting timer expires.
  public void votingTimerExpired() {
    netClient.votingTimerExpired();
  }
  // Called by the voting GUI when a player approves or denies a proposal.
  public void castVote(Proposal p, int vote) { netClient.vote(vote);
  }

  public void gameMessage(String message) {
    infoPanel.getMessagePanel().addMessage(message);
  }  
  public void errorMessage(String message) {
    JOptionPane.showMessageDialog(null, message, "DD Error", JOptionPane.WARNING_MESSAGE);
  }
  public void notifyUser(String message) {
    // A message that arrives while a notification is open is appended below the earlier ones with
    // a 5-pixel gap. The first message of a new notification clears the box.
    if (notifying) {
      notifyBox.add(Box.createVerticalStrut(5));
      notifyBox.add(new JLabel(message));
      controlManager.show(swap, "notify");
    }
    else {
      notifying = true;
      notifyBox.removeAll();
      Box hBox = Box.createHorizontalBox();
      hBox.add(Box.createHorizontalGlue());
      
      notifyBox.add(new JLabel(message));
      hBox.add(Box.createHorizontalGlue());
      notifyBox.add(hBox);
      controlManager.show(swap, "notify");
    }
  }
  
  // Called once per Voting phase, at the end of the phase.
  public void endVote()         {
    pauseUI("Completing voting phase");
    // Puts votePanel back as the "Vote" tab's content before it is reset for the next phase.
    controlPanel.setComponentAt(controlPanel.indexOfTab("Vote"), votePanel);
    votePanel.prepareForVotingOn(null);
    votePanel.listChanged(gameRoot.getPlayedProposals().iterator());
    controlPanel.revalidate();
    controlPanel.setSelectedIndex(controlPanel.indexOfTab("Info"));
    setSelectedProposal(null);
  }
  
  // Called once per game, when the game is ending.
  public void gameEnded() {
    gameRunning = false;
    briefingPanel.gameOver();
  }

  public HashMap getPropViz() { return propViz; }

  /**
   * Buttons exist only after createNegotiationPhaseButtons has run. Before that, this method does
   * nothing.
   */
  public void setButtonStates() {
    Proposal proposal = proposalList.getSelectedProposal();
    if (opinionYesButton == null)
      return;
    // All six buttons are disabled with no selection, outside the "negotiate" phase, or for an
    // inactive proposal. The null check must stay first, because isActive is called on the
    // proposal.
    if (proposal == null || !(getRoot().getPhase().equals("negotiate")) || !(proposal.isActive()))
      {
        opinionYesButton.setEnabled(false);
        opinionNoButton.setEnabled(false);
        opinionMaybeButton.setEnabled(false);
        opinionCancelButton.setEnabled(false);
        amendButton.setEnabled(false);
        retractButton.setEnabled(false);
        return;
      }
    opinionYesButton.setEnabled(true);
    opinionNoButton.setEnabled(true);
    opinionMaybeButton.setEnabled(true);
    // A player with no recorded opinion reads as "None", so "No opinion" is offered only after
    // some other opinion has been given.
    if ("None".equals(proposal.getPlayerOpinion(getCurrentPlayer(), "None")))
      opinionCancelButton.setEnabled(false);
    else
      opinionCancelButton.setEnabled(true);
    retractButton.setEnabled(false);
    // For a "Played" proposal, only its owner may retract it. The owner may amend it only if it
    // has configuration parameters. Other players get a disabled "Propose".
    if ("Played".equals(proposal.getStatus())) {
      boolean iOwn = proposal.ownedBy(getCurrentPlayer());
      if (iOwn) {
        amendButton.setText("Amend");
        if (proposal.getConfigParameters().isEmpty())
          amendButton.setEnabled(false);
        else
          amendButton.setEnabled(true);
        retractButton.setEnabled(true);
      }
      else {
        amendButton.setText("Propose");
        amendButton.setEnabled(false);
      }
      return;
    }
    // A "New" proposal can be proposed unless one of three things holds. The checks run in list
    // order and stop at the first match. Either some proposal of the same family is already
    // "Played", or this player owns any "Played" proposal, or this player owns a "Failed" proposal
    // of the same family.
    if ("New".equals(proposal.getStatus())) {
      amendButton.setText("Propose");
      amendButton.setEnabled(true);
      for (Iterator iter = getRoot().getProposals().iterator(); iter.hasNext();) {
        Proposal p = (Proposal)iter.next();
        if (p.getFamily().equals(proposal.getFamily()) && "Played".equals(p.getStatus()))  {
          amendButton.setEnabled(false);
          return;
        }
        if (p.ownedBy(getCurrentPlayer())) {
          if ("Played".equals(p.getStatus())) {
            amendButton.setEnabled(false);
            return;
          }
          if (p.getFamily().equals(proposal.getFamily())) {
            if ("Failed".equals(p.getStatus())) {
              amendButton.setEnabled(false);
              return;
            }
          }
        }
      }
      return;
    }
    // Any other status, such as a passed or withdrawn proposal, leaves amend disabled.
    amendButton.setText("Propose");
    amendButton.setEnabled(false);
  }
  
  public static final String[] luNames = new String[] {
    "hotel",
    "house",
    "store",
    "condo"
  };
  
  public static final String[] metrics = new String[] {
    "hotel",
    "house",
    "store",
    "condo",
    "ecology",
    "hazard"
  };
  public static final String[] metricsColors = new String[] {
    "#ff1e1e",
    "#00b400",
    "#0080ff",
    "#ba10f0",
    "#669900",
    "#cc6600"
  };

  
  public static final String[] roleNames = new String[] {
    "hotel manager",
    "local resident",
    "local shopkeeper",
    "vacation resident"
  };
  /**
   * These arrays are parallel to luNames, luColorNames and roleNames. Index i is turn number i+1.
   * The first four metricsColors entries are the same colors in hex, e.g. 255,30,30 is #ff1e1e.
   */
  public static final Color [] luColors = new Color [] {
    new Color(255,30,30),      // Red
    new Color(0,180,0),        // Green
    new Color(0,128,255),      // Blue
    new Color(186,16,240)      // Violet
  };
  
  public static final String[] luColorNames
    = new String [] {"Red", "Green", "Blue", "Violet"};

  //////////// Hazards ///////////////

  public static final Color hazardYellow = new Color(255,230,20);
  
  /**
   * The setup window replaces the main window until setState shows the main window again.
   */
  void setupMessage(String message) {
    waitMessage.setText(message);
    pauseWindow.pack();    
    centerWindow(pauseWindow);
    mainWindow.setVisible(false);
    pauseWindow.setVisible(true);
  }

  public Main() {
    JPanel pause = new JPanel(new BorderLayout());
    pause.setBorder (BorderFactory.createEmptyBorder(4,4,4,4));
    Box pauseContents = Box.createVerticalBox();

    waitMessage  = new JLabel();
    pauseContents.add(waitMessage);

    pause.add(pauseContents);
    pauseWindow = new JFrame("DD Setup");
    pauseWindow.setDefaultCloseOperation (JFrame.EXIT_ON_CLOSE);
    pauseWindow.getContentPane().add(pause);
    
  }
  protected static JFrame splash;
  /**
   * The splash is built on the event dispatch thread, and this call waits until it is visible. Any
   * failure ends the program with status 0.
   */
  public static void splash() {
    splash = new JFrame("Disaster Dynamics");
    try { 
      SwingUtilities.invokeAndWait (new Runnable() {
          public void run() {
            splash.getContentPane().add
              (new JLabel(createImageIcon ("dd-logo.png")));
            splash.pack(); 
            centerWindow (splash);
            splash.setVisible (true);
          }});} 
    catch (Exception e) { System.exit(0); } }
  
  public static void main (String[] args) {
    TurnClient tc = null;
    Main me = new Main();
    
    String  serverName = null;
    boolean startedOwnServer = false;
    
    splash();
    // A single argument is taken as the server host. Otherwise, discovered venues are offered by
    // name, and the chosen name is mapped back to its address.
    if (args.length == 1)
      serverName = args[0]; 
    else if (serverName == null) {
      if (useServiceDiscovery) {
        List venues = TurnClient.discoverVenues();
        if (venues.size() == 0)
          serverName = null;
        else {
          String[] venueNames = new String[venues.size()];
          for (int i=0;i < venues.size(); i++)
            venueNames[i] = ((Venue)(venues.get(i))).getName();
          serverName  = (String)JOptionPane.showInputDialog
            (null, "Choose a venue:", "DD Venue Chooser", JOptionPane.INFORMATION_MESSAGE,
             null, venueNames, venueNames[0]);
          for (int i=0;i < venues.size(); i++)
            if (venueNames[i].equals(serverName))
              serverName = ((Venue)(venues.get(i))).getAddress();
        }
      }
    }
    // Cancelling the chooser or finding no venues starts a local server and connects to it over
    // loopback. In that case this client also creates "Game 1".
    if (serverName == null) {
      TurnServer.startServer(false);
      startedOwnServer = true;
      serverName = "127.0.0.1";
    }
    try {
      cacheDlugImages();
      tc = new TurnClient(me, serverName);
    }
    catch (Exception ex) { ex.printStackTrace(); System.exit(1); }
    splash.setVisible(false);
    tc.setUI (new DLUGUIHelper(me));
    me.setNetClient(tc);
    me.makeUI();
    if (startedOwnServer) {
      me.netClient.createNewGame("Game 1");
      me.setupMessage("Waiting for other players...");
    } else  {
      me.setupMessage("Waiting for other players...");
      me.netClient.listGames();
    }
    
    // The main thread checks once a second until the client stops.
    try { while (me.netClient.isRunning())
      Thread.sleep(1000); }
    catch (InterruptedException e) { e.printStackTrace(); }
    // If the game never ended, main returns here. After a normal end, the thread sleeps in
    // one-second steps forever.
    if (me.gameRunning) 
      return;
    while (true) {
      try { while (true)
        Thread.sleep(1000); }
      catch (InterruptedException e) { e.printStackTrace(); }
    }
  }
}
