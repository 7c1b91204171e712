/*
 * Shows a status panel with one row per player across Player, Role and Favors columns, each row
 * coloured for its player, beside the current economic and social budgets. The constructor only
 * builds empty labels; rootChanged subscribes to the root's player list and fills them. Each later
 * property change on that list queues repopulate on the Swing event thread, which re-reads all
 * four players and both budgets from the GUIEvents object rather than applying the single change.
 */
package dd.ui;

import dd.hurricane.Main;
import dd.hurricane.Scenario;
import dd.sim.Player;
import dd.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/** Show the points/budget for for the players.
 */
public class StatusBar extends JPanel implements PropertyChangeListener {

	/** The DLUG this Score is updating. */
	private GUIEvents dlug;

  /**
   * Each array has four labels; index i shows player number i+1.
   */
  private JLabel[] role;
	private JLabel[] player;
	private JLabel[] favors;
	private JLabel eBudget;
	private JLabel sBudget;

	/**
	 * Lays the columns out left to right with spacers and glue, then a titled budget box; every
	 * label stays blank until repopulate runs.
	 */
	public StatusBar(GUIEvents dlug) {
    super(new BorderLayout());
		this.dlug = dlug;

		role = new JLabel[4];
		player = new JLabel[4];
		favors = new JLabel[4];

		eBudget = new JLabel();
		sBudget = new JLabel();


		setBorder(BorderFactory.createEtchedBorder());

    Box contents = Box.createHorizontalBox();
    add(contents);


    // Put the player name column together
    Box playerBox = Box.createVerticalBox();
    contents.add(playerBox);
    playerBox.add(new JLabel("Player"));
  	for (int i = 0; i < 4; i++) {
    	player[i] = new JLabel();
    	playerBox.add(player[i]);
    }

    contents.add(new JLabel("  "));
    contents.add(Box.createHorizontalGlue());

    // Put the player role column together
    Box roleBox = Box.createVerticalBox();
    contents.add(roleBox);
    roleBox.add(new JLabel("Role"));
  	for (int i = 0; i < 4; i++) {
    	role[i] = new JLabel();
    	roleBox.add(role[i]);
    }

    contents.add(Box.createHorizontalGlue());

    contents.add(new JLabel("  "));

    // Put the player favors column together
    Box favorBox = Box.createVerticalBox();
    contents.add(favorBox);
    favorBox.add(new JLabel("Favors"));
  	for (int i = 0; i < 4; i++) {
    	favors[i] = new JLabel();
    	favorBox.add(favors[i]);
    }

    contents.add(Box.createHorizontalGlue());

    // Budget row: economic value with the money icon, a 20 pixel gap, social value with the work
    // icon, and a Money/Work caption beneath.
    Box budgetBox = Box.createHorizontalBox();
  	contents.add(budgetBox);
  	budgetBox.setBorder(BorderFactory.createTitledBorder("Budget"));

    Box vBox = Box.createVerticalBox();
  	budgetBox.add(vBox);

    Box hBox = Box.createHorizontalBox();
    vBox.add(hBox);
    hBox.add(eBudget);
    hBox.add(new JLabel(GameSupport.getImage("money-icon.png")));
    hBox.add(Box.createHorizontalStrut(20));
    hBox.add(sBudget);
    hBox.add(new JLabel(GameSupport.getImage("work-icon.png")));

    hBox = Box.createHorizontalBox();
    vBox.add(hBox);
    hBox.add(new JLabel("Money/Work"));
	}

  /** The game root has changed; listen to its players and refresh. */
	public void rootChanged() {
  	// Needs dlug to hold a root already; the listener is added before the first fill so changes
  	// after it are caught.
  	dlug.getRoot().getPlayers().addPropertyChangeListener(this);
		repopulate();
	}

  /** List of Players we're listening to has changed. */
  public void propertyChange(final PropertyChangeEvent e) {
    // Defers the refresh to the Swing event thread, so labels change there whichever thread fired
    // the event; the event's content is not used.
    SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            repopulate();
          }
        });
  }

  /** Update the entire list after a change comes in on PropertyChangeEvent. */
	public void repopulate() {

    for (int i = 0; i < 4; i++) {
    	// Players are numbered from 1, and all four must exist because role, name and favors are
    	// read without a null check.
    	Player p = dlug.getPlayer(i + 1);
    	Color c = dlug.getColor(p);

			String r = p.getRole();
			// A player with no role shows "--".
			if (r == null) r = "--";
    	role[i].setText(StringUtils.capitalize(r));
    	role[i].setForeground(c);

    	player[i].setText(p.getName());
    	player[i].setForeground(c);

    	favors[i].setText("" + p.getFavors());
    	favors[i].setForeground(c);
    }

    Scenario s = dlug.getRoot().getScenario();
    // Budgets are truncated to whole numbers, so 12.9 shows as 12.
    eBudget.setText(Integer.toString((int)s.getCurrentEconBudget()));
    sBudget.setText(Integer.toString((int)s.getCurrentSocialBudget()));
    // Re-lays out the panel, since new text can change label widths.
    validate();
	}

	public static void main(String[] args) {
		JFrame f = new JFrame("Score");
		// Stand-alone preview with a fresh Main as the GUIEvents source; the labels stay empty
		// because rootChanged is never called.
		f.getContentPane().add(new StatusBar(new Main()));
		f.pack();
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.setVisible(true);
	}
}
