package dd.ui;

import dd.sim.Player;
import dd.sim.Proposal;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The list of the game's proposals: first those still in play or new,
 * then the resolved ones. Each shows an icon in its owner's color, its
 * status and the players' opinions of it (in full in its tooltip).
 */
public class ProposalList extends JList implements PropertyChangeListener
{
  private GUIEvents dlug;
  private boolean refreshing;

  /** A square in the color of a proposal's owner. */
  static class OwnerIcon implements Icon
  {
    private Color color;

    OwnerIcon(Color c) { color = c; }

    public int getIconWidth() { return 12; }

    public int getIconHeight() { return 12; }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
      g.setColor(color);
      g.fillRect(x, y, 12, 12);
    }
  }

  public ProposalList(GUIEvents dlugui)
  {
    dlug = dlugui;
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    setCellRenderer(new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(JList list, Object value, int index,
                                                    boolean selected, boolean focus)
      {
        super.getListCellRendererComponent(list, value, index, selected, focus);
        Proposal p = (Proposal)value;
        String text = p.getTitle() + " - " + p.getStatus();
        String tip = null;
        List players = new ArrayList(dlug.getRoot().getPlayers().values());
        Collections.sort(players);
        for (Iterator i = players.iterator(); i.hasNext(); )
        {
          Player player = (Player)i.next();
          String opinion = p.getPlayerOpinion(player, "None");
          if (opinion.equals("None"))
            continue;
          text += ", " + player.getName() + (opinion.startsWith(Proposal.MAYBE_PHRASE) ? " if"
                                             : opinion.equals(Proposal.OPPOSE_PHRASE) ? " against" : " for");
          tip = (tip == null ? "" : tip + "; ") + player.getName() + ": " + opinion;
        }
        setText(text);
        setToolTipText(tip);
        setIcon(new OwnerIcon(dlug.getColor(p)));
        return this;
      }});
    addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e)
      {
        if (!refreshing && !e.getValueIsAdjusting())
          dlug.setSelectedProposal(getSelectedProposal());
      }});
    addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e)
      {
        if (e.getClickCount() == 2 && getSelectedProposal() != null)
          dlug.proposalDoubleClicked(getSelectedProposal());
      }});
  }

  public Proposal getSelectedProposal()
  {
    return (Proposal)getSelectedValue();
  }

  /** Selects p (or nothing if p is null) without telling the GUI. */
  public void selectProposal(Proposal p)
  {
    refreshing = true;
    if (p == null)
      clearSelection();
    else
      setSelectedValue(p, true);
    refreshing = false;
  }

  /** The game root has changed; listen to its proposals and refresh. */
  public void rootChanged()
  {
    dlug.getRoot().getProposalRegistry().addPropertyChangeListener(this);
    refresh();
  }

  /** The proposal registry has changed (on the network's thread). */
  public void propertyChange(PropertyChangeEvent e)
  {
    SwingUtilities.invokeLater(new Runnable() { public void run()
    {
      refresh();
    }});
  }

  /** Rebuilds the list, keeping the selected proposal selected. */
  private void refresh()
  {
    Proposal selected = getSelectedProposal();
    Vector v = new Vector(dlug.getRoot().getCurrentProposals());
    List inactive = dlug.getRoot().getInactiveProposals();
    Collections.sort(inactive);
    v.addAll(inactive);
    refreshing = true;
    setListData(v);
    for (int i = 0; selected != null && i < v.size(); i++)
      if (selected.getProposalID().equals(((Proposal)v.get(i)).getProposalID()))
        setSelectedIndex(i);
    refreshing = false;
    dlug.plistRefreshed();
  }
}
