package dd.ui;

import dd.sim.Proposal;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The panel that lists the calls for votes
 * <p>
 * It has a button for each distinct call title; pressing one indicates the player wants to call the associated vote.
 *
 */
public class CallPanel extends JPanel {
    /**
     * Receives the proposal ID when a call button is pressed.
     */
    private GUIEvents dlug;

    /**
     * Create a panel for a call panel (provide a back pointer to the DLUGUI
     * instance this is part of.
     *
     * @param dlugui The containing core UI for DLUG
     */
    public CallPanel(GUIEvents dlugui) {
        dlug = dlugui;
    }

    /**
     * Listen for clicks on the call buttons
     */
    class VoteButton implements ActionListener {
        /**
         * The proposal we are telling the GUI about if this button is chosen
         */
        private Proposal myProposal;

        /**
         * Create a instance so it knows the vote its tied to
         *
         * @param p The vote itself , the proposal
         */
        public VoteButton(Proposal p) {
            myProposal = p;
        }

        /**
         * Tell the UI core that this call is the one we want to act on.
         *
         * @param e The event
         */
        public void actionPerformed(ActionEvent e) {
            // Each button keeps the first proposal seen with its title, so only that proposal's ID
            // is sent.
            dlug.callForVote(myProposal.getProposalID());
        }
    }

    /**
     * Change the displayed buttons to reflect the list change
     * <p>
     * Note: this will not automatically visually resize itself if new buttons make it too big.
     *
     * @param i The list of calls
     */
    public void listChanged(Iterator i) {
        // A fresh box is built on every change, and the old buttons and their listeners are
        // dropped by removeAll.
        Box vBox = Box.createVerticalBox();
        removeAll();
        if (i.hasNext()) {
            // Titles that already have a button; a later proposal with the same title gets no
            // button.
            HashSet s = new HashSet();
            while (i.hasNext()) {
                Proposal p = (Proposal) i.next();
                String curTitle = p.getTitle();
                if (!s.contains(curTitle)) {
                    s.add(curTitle);
                    JButton b = new JButton(curTitle);
                    b.addActionListener(new VoteButton(p));
                    vBox.add(b);
                }
            }
        }
        // An empty iterator still leaves an empty box in the panel.
        add(vBox);
    }
}
