package dd.ui;

import dd.sim.Player;
import dd.sim.Proposal;
import dd.util.CountdownTimer;
import dd.util.TimedActionListener;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/**
 * The ballot for the proposal up for vote. The player casts any number
 * of his favors and votes for or against it, and clicks Done (or lets
 * his timer run out) when finished. The timer restarts whenever a vote
 * is cast.
 */
public class BallotPanel extends JPanel implements TimedActionListener
{
  public static final int VOTING_SECONDS = 60;

  private GUIEvents dlug;
  private Proposal proposal;
  private CountdownTimer timer;
  JLabel title, tally, clock;
  JSpinner amount;
  JButton forButton, againstButton;
  PulsingButton doneButton;
  VotesLeftPanel votesLeft;

  // the tally changes as votes come in, also for those who can't vote
  private PropertyChangeListener tallyListener = new PropertyChangeListener() {
    public void propertyChange(PropertyChangeEvent e)
    {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() { if (proposal != null) update(); }});
    }};

  public BallotPanel(GUIEvents dlugui)
  {
    super(new BorderLayout());
    dlug = dlugui;
    timer = new CountdownTimer(VOTING_SECONDS);
    timer.addTimedActionListener(this);

    title = new JLabel();
    title.setAlignmentX(CENTER_ALIGNMENT);
    tally = new JLabel();
    tally.setAlignmentX(CENTER_ALIGNMENT);
    clock = new JLabel();
    amount = new JSpinner(new SpinnerNumberModel(1, 1, 1, 1));
    forButton = new JButton("Vote For");
    forButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { vote(1); }});
    againstButton = new JButton("Vote Against");
    againstButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { vote(-1); }});
    doneButton = new PulsingButton("Done");
    doneButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        timer.stop();
        timerElapsed(timer);
      }});
    votesLeft = new VotesLeftPanel(dlug);

    Box vBox = Box.createVerticalBox(), hBox = Box.createHorizontalBox();
    vBox.add(title);
    vBox.add(tally);
    hBox.add(new JLabel("Votes: "));
    hBox.add(amount);
    hBox.add(forButton);
    hBox.add(againstButton);
    vBox.add(hBox);
    hBox = Box.createHorizontalBox();
    hBox.add(clock);
    hBox.add(Box.createHorizontalGlue());
    hBox.add(doneButton);
    vBox.add(hBox);
    vBox.add(votesLeft);
    setBorder(BorderFactory.createTitledBorder("Ballot"));
    add(vBox, BorderLayout.NORTH);
  }

  private void vote(int sign)
  {
    dlug.castVote(proposal, sign * ((Integer)amount.getValue()).intValue());
  }

  /** Shows p up for vote; null when the vote is over. */
  public void prepareForVotingOn(Proposal p)
  {
    if (proposal != null)
      proposal.removePropertyChangeListener(tallyListener);
    proposal = p;
    timer.stop();
    doneButton.stopAnimation();
    if (p == null)
      return;
    p.addPropertyChangeListener(tallyListener);
    title.setText(p.getTitle());
    title.setForeground(dlug.getColor(p));
    update();
  }

  /** (Re)starts the timer; the server asks for this whenever a vote is cast. */
  public void startVotingTimer()
  {
    update();
    timer.reset();
    timer.start();
  }

  /** Shows the tally and the votes left, and lets the player cast up to his own. */
  private void update()
  {
    Player me = dlug.getCurrentPlayer();
    int left = me.getFavors() + me.getVotes();
    tally.setText("For: " + proposal.getVotesFor() + "   Against: " + proposal.getVotesAgainst());
    amount.setModel(new SpinnerNumberModel(1, 1, Math.max(left, 1), 1));
    forButton.setEnabled(left > 0);
    againstButton.setEnabled(left > 0);
    votesLeft.repopulate();
  }

  public void timerStarted(CountdownTimer t)
  {
    clock.setText(t.getTimeRemaining() + " seconds left");
    doneButton.stopAnimation();
    doneButton.setEnabled(true);
  }

  public void timerTick(CountdownTimer t)
  {
    clock.setText(t.getTimeRemaining() + " seconds left");
    if (t.getTimeRemaining() == 10)
      doneButton.startAnimation();
  }

  public void timerElapsed(CountdownTimer t)
  {
    clock.setText("Done");
    doneButton.stopAnimation();
    doneButton.setEnabled(false);
    dlug.votingTimerExpired();
  }
}
