/*
 * Feeds ChooseGame's tree one game list and then another on the Swing thread. It checks that the
 * top node "Games" holds one child per game, in list order, as the number of games grows and
 * shrinks.
 */
package dd.ui;

import static org.junit.Assert.assertEquals;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

/** The game chooser's tree follows the server's game list. */
public class ChooseGameTest {
    /**
     * Each game name is followed by four numbered entries. ONE lists one game and TWO lists two,
     * so the tree should have 1 or 2 children.
     */
    private static final String[] ONE = { "Tutorial", "1. a", "2. b", "3. c", "4. d" };
    private static final String[] TWO = { "Extra", "1. e", "2. f", "3. g", "4. h",
                                          "Tutorial", "1. a", "2. b", "3. c", "4. d" };

    static void list(final ChooseGame c, final String[] games) throws Exception {
        // Sets the list on the event thread and waits for the update to finish before the asserts
        // read the tree.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { c.setGameList(games); } });
    }

    @Test
    public void treeHoldsExactlyTheListedGamesAsTheirNumberChanges() throws Exception {
        ChooseGame c = new ChooseGame(new Dummy(), ONE);
        try {
            list(c, ONE);
            list(c, TWO);
            assertEquals("Games", c.top.getUserObject());
            assertEquals(2, c.top.getChildCount());
            assertEquals("Extra", ((DefaultMutableTreeNode) c.top.getChildAt(0)).getUserObject());
            list(c, ONE);
            assertEquals(1, c.top.getChildCount());
            assertEquals("Tutorial", ((DefaultMutableTreeNode) c.top.getChildAt(0)).getUserObject());
        } finally {
            // Closing and disposing in finally keeps the window from outliving a failed test.
            c.close();
            c.f.dispose();
        }
    }
}
