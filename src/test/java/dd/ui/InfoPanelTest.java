/*
 * Has an InfoPanel repopulate from a stub UI's fresh game root, then searches its label tree for
 * the turn text.
 */
package dd.ui;

import static org.junit.Assert.assertTrue;

import dd.sim.GameRoot;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JLabel;

import org.junit.Test;

/** The info panel shows the scenario's turn. */
public class InfoPanelTest {

    /**
     * Searches the component tree depth-first for a JLabel whose text starts with the given
     * prefix.
     */
    static boolean showsLabel(Container c, String start) {
        Component[] kids = c.getComponents();
        for (int i = 0; i < kids.length; i++) {
            if (kids[i] instanceof JLabel && ((JLabel) kids[i]).getText().startsWith(start))
                return true;
            if (kids[i] instanceof Container && showsLabel((Container) kids[i], start))
                return true;
        }
        return false;
    }

    @Test
    public void showsTheTurn() {
        final GameRoot root = new GameRoot();
        InfoPanel p = new InfoPanel(new Dummy() {
            public GameRoot getRoot() {
                return root;
            }
        });
        p.repopulate();
        // The expected label is two spaces, "Turn ", then the scenario's current turn.
        assertTrue(showsLabel(p, "  Turn " + root.getScenario().getTurn()));
    }
}
