/*
 * A Swing panel that shows one Proposal in three forms: a compact summary from makeSummaryView, a
 * read-only detail panel from makeInterface, and an editable form from makeEditView, which builds
 * the detail panel if needed and then enables it. makeInterface asks makeComponentFor for one
 * control group per ConfigParameter. It records each radio button or checkbox in configHolder and
 * each widget that can be switched on in componentHolder, and every rebuild clears both. Any
 * toggle runs update, which copies the selections into the Proposal, refreshes the total costs,
 * gives the map view a new visualizer and disables OK when the game root says the Proposal is too
 * costly. OK and Cancel report back to the GUIEvents controller.
 */
package dd.ui;

import dd.hurricane.Main;
import dd.sim.ConfigParameter;
import dd.sim.Proposal;
import dd.sim.SimObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The ProposalView is a functional GUI component which can switch between:
 *
 * <ul>
 *
 * <li>A summary view, suitable for a short list or an overview.
 *
 * <li>A normal interface, for viewing a Proposal.
 *
 * <li>An editable interface, for modifying the Proposal beyond its
 * defaults.
 *
 * </ul>
 *
 * This component is also a controller between the overall DLUG user
 * interface (in the dlug field) and any change by the user in editable
 * mode which may affect the map view.
 *
 *
 */
public class ProposalView extends JPanel {

    /** The current proposal to show. */
    private Proposal proposal;

    /** The Proposal confirmation button. */
    private JButton okButton;

    /** The Proposal cancellation button. */
    private JButton cancelButton;

    /** The Proposal title label. */
    private JLabel proposalTitle;

    /** The Proposal Economic cost label. */
    private JLabel proposalEconCost;

    /** The Proposal Social cost label. */
    private JLabel proposalSocialCost;

    /** The Proposal owner label. */
    private JLabel proposalOwner;

    /** The UI for the game. */
    private GUIEvents dlug;

    /**
     * The {@link configHolder} holds ConfigParameter objects,
     * associated with the AbstractButton which controls them.
     *
     */
    private HashMap configHolder;


    /**
     * The {@link componentHolder} holds Components that may need to be
     * enabled or disabled.
     *
     */
    private HashSet componentHolder;

    /** Listens for changes to any part of the normal view. */
    private ItemListener update;

    /**
     * Set true only at the end of a full makeInterface build and reset at the start of every
     * rebuild. update returns early while it is false, because the cost labels and OK button it
     * touches exist only after a full build. makeEditView also builds on demand when it is false.
     */
    private boolean built = false;

    /** Creates the view with a BorderLayout and an empty border, without a proposal.
     *
     * @param ui The controlling User Interface.
     */
    public ProposalView(GUIEvents ui ) {
        super(new BorderLayout());
        this.configHolder  = new HashMap();
        this.componentHolder  = new HashSet();

        // One shared listener is attached to every radio button and checkbox, so any toggle reruns
        // update.
        update = new ItemListener() {
                public void itemStateChanged(ItemEvent e) { update(); }
            };

        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        this.dlug= ui;

        setDoubleBuffered(false);
    }

    /** A constructor where the proposal is set immediately.
     *
     */
    public ProposalView(GUIEvents ui, Proposal newProposal) {
        this(ui);
        // setProposal only stores the proposal, so nothing is laid out until one of the make
        // methods is called.
        setProposal(newProposal);
    }

    /** Sets the Proposal to show.
     *
     */
    public void setProposal(Proposal newProposal) {
        // A null proposal makes the next makeSummaryView or makeInterface show "No Proposal";
        // nothing is rebuilt here.
        if (newProposal == null) {
            this.proposal =  null;
            return;
        }
        this.proposal= newProposal;
    }

    /**
     * The help path comes from the proposal's family; for example, family "Retrofit" gives
     * /resources/dlug/proposals/descriptions/Retrofit.html. This needs a non-null proposal.
     */
    public void doHelpButton() {
        dlug.setHelpContent("/resources/dlug/proposals/descriptions/" +
                            proposal.getFamily() + ".html");
    }

    /**
     * Returns the component which modifies the passed ConfigParamater.
     *
     * <p>Complexity: right now, this is handled only by inspecting what
     * kind of ConfigParameter it is.
     *
     * @param c - the ConfigParamater for which an interface is desired
     * @return a JComponent which can modify c.
     */
    private JComponent makeComponentFor (ConfigParameter c) {
        // A "choice" parameter becomes a labelled radio group, a "boolean" one becomes a checkbox,
        // and any other type becomes a plain error label. Every control starts disabled and is
        // listed in componentHolder, so makeEditView can enable it later.
        String type=c.getType();
        if ("choice".equals(type)) {
            Iterator choices=((ArrayList)c.getObjectAttribute("choices")).iterator();

            // The choices, choiceDECost and choiceDSCost lists are read in step, taking one cost
            // of each kind per choice, so the cost lists need at least as many entries as there
            // are choices or next() fails.
            Iterator eCosts=((ArrayList)c.getObjectAttribute("choiceDECost")).iterator();
            Iterator sCosts=((ArrayList)c.getObjectAttribute("choiceDSCost")).iterator();
            String curChoice;
            // The proposal's current value for this parameter preselects the radio button whose
            // text equals it.
            String defChoice=(String)proposal.getObjectAttribute(c.getPropertyName());
            ButtonGroup group = new ButtonGroup();
            JRadioButton rb;
            Box vBox=Box.createVerticalBox();
            Box hBox=Box.createHorizontalBox();
            JLabel l=new JLabel(c.getName() + ":");

            l.setEnabled(false);
            componentHolder.add(l);

            hBox.add(l);
            hBox.add(Box.createHorizontalGlue());
            vBox.add(hBox);

            while(choices.hasNext()) {
                hBox=Box.createHorizontalBox();
                vBox.add(hBox);
                curChoice=(String)choices.next();
                rb=new JRadioButton(curChoice, curChoice.equals(defChoice));
                rb.setEnabled(false);
                rb.addItemListener(update);
                // Mapping each button to its parameter lets extractInfoFromEditView write the
                // selection back.
                configHolder.put(rb, c);
                componentHolder.add(rb);
                group.add(rb);
                hBox.add(Box.createHorizontalStrut(10));
                hBox.add(rb);
                hBox.add(Box.createHorizontalGlue());

                int cost=((Integer)eCosts.next()).intValue();
                // Non-negative costs get an explicit plus sign and negatives keep their minus: 5
                // shows "+5", -3 shows "-3" and 0 shows "+0".
                l=new JLabel((cost< 0 ? "" : "+") + cost);
                l.setEnabled(false);
                componentHolder.add(l);
                hBox.add(l);
                l=new JLabel(GameSupport.getImage("money-icon.png"));
                l.setEnabled(false);
                componentHolder.add(l);
                hBox.add(l);
                hBox.add(Box.createHorizontalStrut(10));

                cost=((Integer)sCosts.next()).intValue();
                l=new JLabel((cost< 0 ? "" : "+") + cost);
                l.setEnabled(false);
                componentHolder.add(l);
                hBox.add(l);
                l=new JLabel(GameSupport.getImage("work-icon.png"));
                l.setEnabled(false);
                componentHolder.add(l);
                hBox.add(l);
            }
            return vBox;
        } else if ("boolean".equals(type)) {
            JCheckBox cb=new JCheckBox(c.getName() + "?");
            cb.setEnabled(false);
            cb.addItemListener(update);
            configHolder.put(cb, c);

            componentHolder.add(cb);
            // Any non-zero attribute value counts as checked; a missing attribute defaults to 0,
            // which leaves the box unchecked.
            cb.setSelected(proposal.getAttribute(c.getPropertyName(), 0f)!= 0);

            Box hBox=Box.createHorizontalBox();
            hBox.add(cb);
            hBox.add(Box.createHorizontalGlue());

            // The float cost attribute is truncated to an int for display, so 2.7 shows "+2"; a
            // missing attribute shows "+0".
            int cost = (int) c.getAttribute("dEconCost", 0f);
            JLabel l=new JLabel((cost< 0 ? "" : "+") + cost);
            l.setEnabled(false);
            componentHolder.add(l);
            hBox.add(l);
            l=new JLabel(GameSupport.getImage("money-icon.png"));
            l.setEnabled(false);
            componentHolder.add(l);
            hBox.add(l);
            hBox.add(Box.createHorizontalStrut(10));

            cost = (int) c.getAttribute("dSocialCost", 0f);
            l=new JLabel((cost< 0 ? "" : "+") + cost);
            l.setEnabled(false);
            componentHolder.add(l);
            hBox.add(l);
            l=new JLabel(GameSupport.getImage("work-icon.png"));
            l.setEnabled(false);
            componentHolder.add(l);
            hBox.add(l);
            return hBox;
        } else {
            return new JLabel("Unknown configParameter type: " + type);
        }
    }

    /**
     * Adds interface objects to modify the Proposal beyond its defaults,
     * and connects them to the actionable objects.
     *
     */
    public void makeEditView() {
        // The matte border in the current player's colour marks edit mode, replacing the etched
        // border that makeInterface sets.
        if (!built) makeInterface();
        setBorder(BorderFactory.createMatteBorder(4,4,4,4,dlug.getColor(dlug.getCurrentPlayer())));

        Iterator iter=componentHolder.iterator();
        while(iter.hasNext()) {
            JComponent c = (JComponent)iter.next();
            c.setEnabled(true);
        }

        // OK writes the selections into the proposal and then rebuilds the read-only panel, with
        // fresh disabled controls and hidden buttons, before notifying the controller.
        okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    extractInfoFromEditView();
                    setBorder(null);
                    makeInterface();
                    dlug.editingComplete(proposal);
                }
        });

        // Cancel drops the proposal and clears the controller's selection; the panel contents are
        // not rebuilt here.
        cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setBorder(null);
                    setProposal(null);
                    dlug.setSelectedProposal(null);
                }
        });

        okButton.setVisible(true);
        cancelButton.setVisible(true);

        // Nothing to configure: confirm right away.
        if (proposal.getConfigParameters().size() == 0) {
            // invokeLater queues the click on the event dispatch thread, so it runs after this
            // method returns and the buttons are set up.
            SwingUtilities.invokeLater(new
                Runnable() { public void run() {
                    okButton.doClick();}});
        }
    }

    /**
     * For a choice parameter only the selected radio button writes its text, so each button group
     * writes at most one value whatever order the HashMap yields. A checkbox always writes its
     * current state.
     */
    public void extractInfoFromEditView() {
        Iterator iter = configHolder.keySet().iterator();
        while (iter.hasNext()) {
            Object key = iter.next();
            Object o = configHolder.get(key);
            if (o instanceof ConfigParameter) {
                ConfigParameter c = (ConfigParameter) o;
                String type=c.getType();
                if ("choice".equals(type)) {
                    JRadioButton rb = (JRadioButton) key;
                    if (rb.isSelected()) {
                        proposal.configure(c, rb.getText());
                    }
                } else if ("boolean".equals(type)) {
                    JCheckBox cb = (JCheckBox) key;
                    proposal.configure(c, cb.isSelected());
                }
            }
        }
    }

    /**
     * Called when something changes the Proposal.
     */
    public void update() {
        if (!built) return;

        // setCosts also pushes the control state into the proposal, so the visualizer and the cost
        // check below see the edited configuration.
        setCosts();

        dlug.getMapView().setCurrentVisualizer(
            ProposalVisualizer.visualize(proposal));

        // OK's enabled state follows the root's affordability check on every change.
        if (dlug.getRoot().currentlyTooCostly(proposal)) {
            okButton.setEnabled(false);
        } else {
            okButton.setEnabled(true);
        }
    }

    private void setCosts() {
        extractInfoFromEditView();

        // Totals are truncated to int for display.
        proposalEconCost.setText(""+(int) proposal.getEconCost());
        proposalSocialCost.setText(""+(int) proposal.getSocialCost());
    }


    /** Constructs a view suitable for a long list, showing only the minimum, necessary cues to identify the Proposal.
     *
     */
    public void makeSummaryView() {
        // Clearing built keeps update inactive while only the summary exists.
        built = false;
        removeAll();
        configHolder.clear();
        componentHolder.clear();

        if (proposal == null) {
            this.add(new JLabel("No Proposal"));
            revalidate();
            repaint();
            return;
        }

        Box vBox = Box.createVerticalBox();
        this.add(vBox, BorderLayout.WEST);
        JLabel label = new JLabel("<html><big>" + proposal.getTitle() + "</big></html>");
        label.setForeground(dlug.getColor(proposal));
        label.setAlignmentX(Component.LEFT_ALIGNMENT);
        vBox.add(label);

        // A choice parameter is always listed with its current value; a boolean one is listed by
        // name only when its attribute is non-zero.
        Iterator iter =proposal.getConfigParameters().iterator();
        while (iter.hasNext()) {
            ConfigParameter c =(ConfigParameter) iter.next();
            if ("choice".equals(c.getType())) {
                label=new JLabel(c.getName() + ": " + (String) proposal.getObjectAttribute(c.getPropertyName()));
                label.setAlignmentX(Component.LEFT_ALIGNMENT);
                vBox.add(label);
            } else if ("boolean".equals(c.getType())) {
                if (0.0f != proposal.getAttribute(c.getPropertyName(), 0f)) {
                    label=new JLabel(c.getName());
                    label.setAlignmentX(Component.LEFT_ALIGNMENT);
                    vBox.add(label);
                }
            }
        }
        vBox.add(Box.createVerticalStrut(8));
        Box hBox= Box.createHorizontalBox();
        hBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        vBox.add(hBox);
        hBox.add(new JLabel("Cost:"));
        hBox.add(Box.createHorizontalStrut(20));
        hBox.add(new JLabel(""+(int) proposal.getEconCost()));
        hBox.add(new JLabel(GameSupport.getImage("money-icon.png")));
        hBox.add(Box.createHorizontalStrut(10));
        hBox.add(new JLabel(""+(int) proposal.getSocialCost()));
        hBox.add(new JLabel(GameSupport.getImage("work-icon.png")));

        revalidate();
        repaint();
    }

    /**
     * Creates the user interface necessary to choose among
     * configurations of the Proposal, show the costs, and finish the
     * editing of the view.
     *
     */
    public void makeInterface() {
        built = false;
        this.removeAll();
        configHolder.clear();
        componentHolder.clear();
        // makeEditView replaces this etched border with a coloured one.
        setBorder(BorderFactory.createEtchedBorder());

        if (proposal == null) {
            this.add(new JLabel("No Proposal"));
            revalidate();
            repaint();
            return;
        }

        // A proposal with status "Info" gets only a blank label, and built stays false, so update
        // does nothing for it.
        if (proposal.getStatus().equals("Info")) {
            this.add(new JLabel(" "));
            revalidate();
            repaint();
            return;
        }

        JComponent c;
        Box vBox=Box.createVerticalBox();
        // Keeps the view at a minimum width.
        vBox.add(Box.createHorizontalStrut(365));
        Box hBox=Box.createHorizontalBox();
        proposalTitle = new JLabel("<html><big>" +
                                   proposal.getTitle() + "</big></html>");
        hBox.add(proposalTitle);
        hBox.add(Box.createHorizontalGlue());
        JButton helpButton = new JButton("<html><font color=\"#0000ff\"><u>Help for this Proposal</u></font></html>");
        helpButton.setHorizontalAlignment(SwingConstants.LEFT);
        helpButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        helpButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    doHelpButton();
                }});

        // Adding the title to componentHolder means makeEditView enables it together with the
        // controls.
        componentHolder.add(proposalTitle);
        vBox.add(hBox);
        hBox=Box.createHorizontalBox();
        hBox.add(helpButton);
        vBox.add(hBox);

        if (proposal.getConfigParameters().size() > 0 ) {
            Iterator iter=proposal.getConfigParameters().iterator();
            while(iter.hasNext()) {
                ConfigParameter config =(ConfigParameter) iter.next();
                c=makeComponentFor(config);
                vBox.add(c);
            }
        } else {
            JLabel l = new JLabel("This proposal has no variants.");
            l.setEnabled(false);
            componentHolder.add(l);
            hBox=Box.createHorizontalBox();
            hBox.add(l);
            hBox.add(Box.createHorizontalGlue());
            vBox.add(hBox);
        }
        hBox=Box.createHorizontalBox();
        hBox.add(new JLabel("<html><hr>Base Cost: </html>"));
        hBox.add(Box.createHorizontalGlue());
        // The base costs come from the baseEconCost and baseSocialCost attributes and default to
        // 0. The total labels below start empty until update fills them.
        hBox.add(new JLabel(""+(int) proposal.getAttribute("baseEconCost", 0f)));
        hBox.add(new JLabel(GameSupport.getImage("money-icon.png")));
        hBox.add(Box.createHorizontalStrut(20));
        hBox.add(new JLabel(""+(int) proposal.getAttribute("baseSocialCost", 0f)));
        hBox.add(new JLabel(GameSupport.getImage("work-icon.png")));
        vBox.add(hBox);

        hBox=Box.createHorizontalBox();
        hBox.add(new JLabel("Total Cost:"));
        hBox.add(Box.createHorizontalGlue());
        proposalEconCost = new JLabel();
        proposalSocialCost = new JLabel();
        hBox.add(proposalEconCost);
        hBox.add(new JLabel(GameSupport.getImage("money-icon.png")));
        hBox.add(Box.createHorizontalStrut(20));
        hBox.add(proposalSocialCost);
        hBox.add(new JLabel(GameSupport.getImage("work-icon.png")));
        vBox.add(hBox);
        vBox.add(Box.createVerticalStrut(20));
        hBox= Box.createHorizontalBox();
        vBox.add(hBox);
        hBox.add(Box.createHorizontalGlue());
        okButton=new JButton("OK");
        // OK and Cancel stay hidden until makeEditView shows them.
        okButton.setVisible(false);
        hBox.add(okButton);
        hBox.add(Box.createHorizontalStrut(10));
        cancelButton=new JButton("Cancel");
        cancelButton.setVisible(false);
        hBox.add(cancelButton);
        hBox.add(Box.createHorizontalGlue());
        this.add(vBox);
        // built must be true before update, so that this first call fills the totals, sets the map
        // visualizer and sets the OK state.
        built = true;
        update();
        revalidate();
        repaint();
    }

    /**
     * Opens two frames from the same proposal file; the second frame is switched into edit mode.
     */
    public static void main(String[] args ) {

        String file = "contrib/dlug/proposals/Retrofit.xml";
        ProposalView me = new ProposalView(new Main());
        JFrame f = new JFrame("Proposal Normal View");
        Proposal p = (Proposal) SimObject.readFromXML(file);

        f.getContentPane().add(me);
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.setVisible(true);
        f.setLocation(30,30);
        me.setProposal(p);
        f.pack();

        me = new ProposalView(new Main());
        f = new JFrame("Proposal Edit View");
        p = (Proposal) SimObject.readFromXML(file);

        f.getContentPane().add(me);
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.setLocation(450,30);
        f.setVisible(true);
        me.setProposal(p);
        me.makeEditView();
        f.pack();
    }

}
