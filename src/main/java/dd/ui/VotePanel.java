package dd.ui;

import dd.sim.Player;
import dd.sim.Proposal;

import java.awt.BorderLayout;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A landing pad for voting related madness. Primarily this is a manager
 * of a CallPanel or a BallotPanel depending on the current voting phase.
 * It also shows each player's response status while voting.
 */
public class VotePanel extends JPanel
{
  private GUIEvents dlug;
  BallotPanel ballotPanel;
  CallPanel callPanel;
  JPanel statusPanel;
  JLabel instructions;
  JLabel[] playerNames, playerDone;
  JPanel responsePanel;
  JPanel center;

  public VotePanel(GUIEvents dlugui)
  {
    super(new BorderLayout());
    dlug = dlugui;

    callPanel = new CallPanel(dlug);
    ballotPanel = new BallotPanel(dlug);

    responsePanel = new JPanel(false);
    playerNames = new JLabel[4];
    playerDone = new JLabel[4];

    // make a two-column table to put in the response panel.
    Box lt = Box.createVerticalBox(),
        rt = Box.createVerticalBox();

    for (int i = 0; i < 4; i++)
    {
      playerNames[i] = new JLabel();
      playerDone[i] = new JLabel();
      lt.add(playerNames[i]);
      rt.add(playerDone[i]);
    }
    Box box = Box.createHorizontalBox();
    box.add(lt);
    box.add(Box.createHorizontalStrut(50));
    box.add(rt);
    responsePanel.add(box);

    // create the status panel.
    statusPanel = new JPanel(new BorderLayout(), false);
    instructions = new JLabel(); statusPanel.add(instructions, BorderLayout.CENTER);
    phase("Negotiate");
    add(statusPanel, BorderLayout.NORTH);
    revalidate();
  }

  /**
   * Whenever the root changes we want to update the display of player
   * names and colors and the response information.
   */
  public void rootChanged()
  {
    for (int i = 0; i < 4; i++)
    {
      Player p = dlug.getPlayer(i+1);
      playerNames[i].setText(p.getName());
      playerNames[i].setForeground(dlug.getColor(p));
    }
    updateResponse();
  }

  public void phase(String phase)
  {
    statusPanel.setBorder(BorderFactory.createTitledBorder("Status: " + phase));
    updateResponse();
  }

  public void doneNotify(Player p)
  {
    updateResponse();
  }

  /**
   * Updates the response information; this is called whenever the user
   * clicks Done to alter the display of the user's name.
   */
  public void updateResponse()
  {
    for (int i = 0; i < 4; i++)
    {
      playerDone[i].setText(dlug.getRoot().getPlayerStatus("p"+(i+1)));
    }
  }

  /**
   * Removes the current component so somethine else may take its place.
   */
  public void clear()
  {
    if (center != null) remove(center);
    revalidate();
  }

  /**
   * Swaps out the current center component for a new one.
   */
  public void swap(JPanel p)
  {
    clear();
    center = p;
    add(center, BorderLayout.CENTER);
    revalidate();
  }

  public void prepareForVotingOn(Proposal p)
  {
    statusPanel.add(responsePanel, BorderLayout.SOUTH);
    ballotPanel.prepareForVotingOn(p);
    phase("Voting");
    instructions.setText("<html>" +
                         "Voting ends when all timers expire.<br>" +
                         "Click \"Done\" to expire your timer early.<br>" +
                         "All timers reset when a vote is cast.");
    swap(ballotPanel);
  }

  public void startVotingTimer()
  {
    updateResponse();
    ballotPanel.startVotingTimer();
  }

  public void listChanged(Iterator i)
  {
    callPanel = new CallPanel(dlug);
    statusPanel.remove(responsePanel);
    if (i.hasNext())
    {
      // we have content, so prompt the user to make a choice.
      instructions.setText("<html>" +
                           "Click on one of the proposals in the list<br>" +
                           "below to call for a vote on it.");
    }
    else
    {
      // point the user to the proposals tab.
      instructions.setText("<html>" +
                           "No proposals have been configured for voting. <br><br>" +
                           "To make a proposal, switch to the \"Proposals\" tab, <br>" +
                           "select a proposal, and click the \"Propose\" button.");
    }

    callPanel.listChanged(i);
    phase("Negotiating");
    swap(callPanel);
  }

  public void caller()
  {
    clear();
    instructions.setText("Waiting for vote to begin...");
  }
}
