/*
 * Tests ProposalList against a fake GUI, Events, which hands it a GameRoot and records the
 * selection and refresh callbacks it makes back. Each test fills the root's proposal registry with
 * add, builds the list and calls rootChanged. It then checks which proposals appear as rows and in
 * what order, and how the renderer draws a row's text, owner-colour icon and tooltip. It also
 * checks that selection survives refreshes, and counts refreshes to confirm that registry and
 * opinion changes reach the list.
 */
package dd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import dd.sim.GameRoot;
import dd.sim.Player;
import dd.sim.Proposal;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ProposalListTest {
    /**
     * Fake GUI: getColor decides the icon colour the first test checks, selected holds the last
     * proposal the list reported as chosen by the player, and refreshed counts every
     * plistRefreshed call.
     */
    static class Events extends Dummy {
        GameRoot root = new GameRoot();
        Proposal selected;
        int refreshed;

        public GameRoot getRoot() { return root; }
        public Color getColor(Proposal p) { return "p1".equals(p.getOwnerID()) ? Color.red : Color.black; }
        public void setSelectedProposal(Proposal p) { selected = p; }
        public void plistRefreshed() { refreshed++; }
    }

    /**
     * Title is set to the family, so rendered rows start with the family name, e.g. "Seawall -
     * Played".
     */
    static Proposal add(GameRoot root, String id, String family, String status, String owner) {
        Proposal p = new Proposal();
        p.setProposalID(id);
        p.setTitle(family);
        p.setFamily(family);
        p.setStatus(status);
        p.setOwnerID(owner);
        root.getProposalRegistry().put(id, p);
        return p;
    }

    @Test
    public void showsCurrentThenResolvedProposalsWithStatusAndOwnerColor() {
        Events ui = new Events();
        add(ui.root, "prop1", "Seawall", "New", "p0");
        Proposal played = add(ui.root, "prop2", "Seawall", "Played", "p1"); // replaces the new Seawall
        Proposal failed = add(ui.root, "prop3", "Buyout", "Failed", "p1");
        add(ui.root, "prop4", "Monitor", "Withdrawn", "p1");
        ProposalList list = new ProposalList(ui);
        list.rootChanged();

        // Of the four proposals, two rows are expected: the Played Seawall stands in for the New
        // one of its family, and the Withdrawn Monitor is left out. The Played row comes before
        // the Failed one.
        assertEquals(2, list.getModel().getSize());
        assertSame(played, list.getModel().getElementAt(0));
        assertSame(failed, list.getModel().getElementAt(1));
        JLabel cell = (JLabel) list.getCellRenderer().getListCellRendererComponent(list, played, 0, false, false);
        assertEquals("Seawall - Played", cell.getText());
        // The 20x20 image is painted with the icon, and pixel (5,5) must carry the owner colour,
        // red because the owner is "p1".
        BufferedImage img = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
        cell.getIcon().paintIcon(cell, img.getGraphics(), 0, 0);
        assertEquals(Color.red.getRGB(), img.getRGB(5, 5));
        assertEquals(1, ui.refreshed);
    }

    @Test
    public void playerSelectionGoesToTheGuiAndSurvivesARefresh() throws Exception {
        Events ui = new Events();
        Proposal seawall = add(ui.root, "prop1", "Seawall", "New", "p0");
        Proposal buyout = add(ui.root, "prop2", "Buyout", "New", "p0");
        ProposalList list = new ProposalList(ui);
        list.rootChanged();

        // Index 1 holding the Seawall shows that the rows are not in registry order, since Buyout
        // was registered second but comes first.
        list.setSelectedIndex(1);
        assertSame(seawall, ui.selected);
        list.selectProposal(buyout);               // from the GUI: not echoed back
        assertSame(buyout, list.getSelectedProposal());
        // Still the Seawall: selecting from the GUI side must not call setSelectedProposal back.
        assertSame(seawall, ui.selected);

        add(ui.root, "prop3", "Code", "New", "p0"); // registry change, refreshed on the Swing thread
        // The empty task runs only after events queued earlier on the Swing thread, so the refresh
        // has happened before the checks below.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
        assertEquals(3, list.getModel().getSize());
        assertSame(buyout, list.getSelectedProposal());
        assertEquals(2, ui.refreshed);

        list.selectProposal(null);
        assertNull(list.getSelectedProposal());
    }

    @Test
    public void opinionsThatArriveShowInTheRowAndInFullInItsTooltip() throws Exception {
        Events ui = new Events();
        Player ann = new Player(1, "Ann");
        Player bob = new Player(2, "Bob");
        ui.root.getPlayers().put("p1", ann);
        ui.root.getPlayers().put("p2", bob);
        Proposal seawall = add(ui.root, "prop1", "Seawall", "Played", "p1");
        ProposalList list = new ProposalList(ui);
        list.rootChanged();

        seawall.setPlayerOpinion(bob, "I will support this proposal if... it stays cheap");
        seawall.setPlayerOpinion(ann, "I do not support this proposal");
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
        // Three refreshes, one from rootChanged and one for each opinion set.
        assertEquals(3, ui.refreshed);
        JLabel cell = (JLabel) list.getCellRenderer().getListCellRendererComponent(list, seawall, 0, false, false);
        assertEquals("Seawall - Played, Ann against, Bob if", cell.getText());
        assertEquals("Ann: I do not support this proposal; Bob: I will support this proposal if... it stays cheap",
                     cell.getToolTipText());

        // An opinion of "None" drops that player from the row, and once none is left the tooltip
        // is null.
        seawall.setPlayerOpinion(ann, "None");
        seawall.setPlayerOpinion(bob, "None");
        cell = (JLabel) list.getCellRenderer().getListCellRendererComponent(list, seawall, 0, false, false);
        assertEquals("Seawall - Played", cell.getText());
        assertNull(cell.getToolTipText());
    }
}
