/*
 * Shows a table of the four players' names, favor counts and vote counts, each row in that
 * player's color. The panel registers itself as a property change listener on the root's player
 * collection and redraws every label on each change event. rootChanged registers it with the
 * current root's players and redraws.
 */
package dd.ui;

import dd.hurricane.Main;
import dd.sim.Player;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class VotesLeftPanel extends JPanel implements PropertyChangeListener
{
  private JLabel[] playerNames;
  private JLabel[] playerFavors;
  private JLabel[] playerVotes;
  private GUIEvents ui;

  public VotesLeftPanel(GUIEvents dlug)
  {
    super(new BorderLayout());
    ui = dlug;
    ui.getRoot().getPlayers().addPropertyChangeListener(this);

    setBorder(BorderFactory.createTitledBorder("Votes Left"));
    playerNames = new JLabel[4];
    playerFavors = new JLabel[4];
    playerVotes = new JLabel[4];

    // hBox holds three vertical columns separated by glue; the vBox variable is reused for each
    // column, which gets a header label and then one label per player.
    Box hBox = Box.createHorizontalBox(), vBox;

    vBox = Box.createVerticalBox();
    vBox.add(new JLabel("Player"));
    int i;
    for (i = 0; i < 4; i++)
    {
      playerNames[i] = new JLabel();
      vBox.add(playerNames[i]);
    }
    hBox.add(vBox);
    hBox.add(Box.createHorizontalGlue());

    vBox = Box.createVerticalBox();
    vBox.add(new JLabel("Favors"));
    for (i = 0; i < 4; i++)
    {
      playerFavors[i] = new JLabel();
      vBox.add(playerFavors[i]);
    }
    hBox.add(vBox);
    hBox.add(Box.createHorizontalGlue());

    vBox = Box.createVerticalBox();
    vBox.add(new JLabel("Votes"));
    for (i = 0; i < 4; i++)
    {
      playerVotes[i] = new JLabel();
      vBox.add(playerVotes[i]);
    }
    hBox.add(vBox);
    add(hBox);
    // Fills the labels at once, so current values show before any change event arrives.
    repopulate();
  }

  public void rootChanged()
  {
    ui.getRoot().getPlayers().addPropertyChangeListener(this);
    repopulate();
  }

  public void propertyChange(final PropertyChangeEvent e)
  {
    // Defers the redraw to the Swing event thread, since Swing labels should only be changed
    // there.
    SwingUtilities.invokeLater(new Runnable() { public void run()
    {
      repopulate();
    }});
  }

  public void repopulate()
  {
    for (int i = 0; i < 4; i++)
    {
      // Players are numbered 1 to 4, so row i shows player i+1.
      Player p = ui.getPlayer(i+1);
      playerNames[i].setText(p.getName());
      playerNames[i].setForeground(ui.getColor(p));
      playerFavors[i].setText(Integer.toString(p.getFavors()));
      playerFavors[i].setForeground(ui.getColor(p));
      playerVotes[i].setText(Integer.toString(p.getVotes()));
      playerVotes[i].setForeground(ui.getColor(p));
    }
  }

  /**
   * Shows the panel alone in a frame, with a Main instance serving as the GUIEvents source.
   */
  public static void main(String[] args)
  {
    JFrame f = new JFrame("Votes Left");
    f.getContentPane().add(new VotesLeftPanel(new Main()));
    f.pack();
    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    f.setVisible(true);
  }
}
