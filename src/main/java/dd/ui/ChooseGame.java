package dd.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Offer a choice of the "Lobby" games for someone to join.
 *
 */
public class ChooseGame {
    /**
     * Draw player entries in the player's color.
     */
    private static class PlayerLabel extends DefaultTreeCellRenderer {
        /**
         * Used to reach the GUI for player colors.
         */
        private final ChooseGame owner;

        private PlayerLabel(final ChooseGame owner) {
            this.owner = owner;
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                      boolean sel, boolean expanded, boolean leaf, int row,
                                                      boolean hasFocus) {
            // The super call sets colors for the selection state, so the player color must be set
            // after it.
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            String theName = (String) ((DefaultMutableTreeNode) value).getUserObject();
            // Entries of the form "N.xxx" belong to player N
            if (theName.length() > 3 && theName.charAt(1) == '.' && Character.isDigit(theName.charAt(0))) {
                // Only one digit before the dot is read, so player numbers run 0 to 9. A label
                // such as "3.x" fails the length test and keeps the default color.
                int playerNum = theName.charAt(0) - '0';
                setForeground(owner.dlug.getColor(playerNum));
            }
            // The renderer is itself the label that gets drawn.
            return this;
        }
    }

    protected String[] games;
    protected JTree gameTree;
    protected JFrame f;
    /**
     * The GUI we interact with
     */
    protected GUIEvents dlug;
    /**
     * A timer to periodically ask for the game list.
     */
    protected Timer refreshList;
    /**
     * Hold the data about the game list.
     */
    protected DefaultTreeModel gameTreeModel;
    /**
     * The top of the list of available games
     */
    protected DefaultMutableTreeNode top;

    /**
     * Create a new Game Chooser UI.
     *
     * @param target The class we talk to on a play level
     * @param games  The formatted list of games and their status
     */
    public ChooseGame(GUIEvents target, String[] games) {
        dlug = target;
        f = new JFrame("DD Game Chooser");
        // Layout: Box with 1 col
        Box vBox = Box.createVerticalBox();
        vBox.add(new JLabel("Available games:"));
        // Make the JTree
        top = new DefaultMutableTreeNode("Games");
        gameTreeModel = new DefaultTreeModel(top);
        gameTree = new JTree(gameTreeModel);
        gameTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        gameTree.setCellRenderer(new PlayerLabel(this));
        // Put it inside a scrollpane
        JScrollPane p = new JScrollPane(gameTree);
        p.setPreferredSize(new Dimension(100, 150));
        vBox.add(p);
        // Join button
        JButton joinButton = new JButton("Join");
        joinButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doJoinButton();
            }
        });
        vBox.add(joinButton);
        // Asks the GUI for the game list every 4000 ms on the Swing event thread until close stops
        // it.
        refreshList = new Timer(4000, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dlug.refreshGameList();
            }
        });
        refreshList.start();
        // Quit button
        JButton quitButton = new JButton("Quit");
        quitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                System.exit(0);
            }
        });
        vBox.add(quitButton);
        // Finish setup
        f.getContentPane().add(vBox);
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.pack();
        f.setVisible(true);
        GameSupport.centerWindow(f);
        // Populate list
        dlug.refreshGameList();
    }

    /**
     * The method that runs when somebody hits "Join"
     */
    public void doJoinButton() {
        boolean reconnecting = false;
        TreePath path = gameTree.getSelectionPath();
        // Three path parts mean root, game and player; selecting only a game or the root is not
        // joinable.
        if (path != null && path.getPathCount() == 3) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) path.getLastPathComponent();
            String userName = (String) n.getUserObject();
            // A '*' in the player label marks a seat that can be rejoined.
            if (userName.indexOf('*') != -1) {
                // Skip the leading three characters and the parenthesized suffix
                userName = userName.substring(3, userName.indexOf('(') - 1);
                int retVal = JOptionPane.showConfirmDialog(f,
                        "Do you want to reconnect to this game as user \"" + userName + "\"?",
                        "Reconnect", JOptionPane.YES_NO_OPTION);
                if (retVal != JOptionPane.YES_OPTION) {
                    return;
                }
                reconnecting = true;
            }
            String gameName = (String) ((DefaultMutableTreeNode) n.getParent()).getUserObject();
            // Children keep list order, so the seat's position is the zero-based player index; the
            // GUI takes it 1-based.
            int playerIndex = n.getParent().getIndex(n);
            if (reconnecting) {
                // The character just before '(' is dropped along with the parenthesized part.
                if (gameName.indexOf('(') >= 0) {
                    // Strip the parenthesized part off the game name
                    gameName = gameName.substring(0, gameName.indexOf('(') - 1);
                }
                dlug.rejoinGame(gameName, playerIndex + 1);
            } else {
                // When not rejoining, a '(' in the game name means no seat is open.
                if (gameName.indexOf('(') >= 0) {
                    JOptionPane.showMessageDialog(null, "That game is full");
                    return;
                }
                dlug.joinGame(gameName, playerIndex + 1);
            }
        } else {
            JOptionPane.showMessageDialog(f, "Double click on a game and click on a role you wish to join.");
        }
    }

    /**
     * Change the list of games; each game takes five entries: the game name followed by its four players.
     * <p>
     * We reuse the old tree structure if possible, but this relies on the entries coming back in the same order.
     */
    public void setGameList(String[] gameList) {
        // The tree is rebuilt only when the number of games changes. Integer division means the
        // list length must be a multiple of 5, or the build loop reads past the end.
        if (top.getChildCount() != gameList.length / 5) {
            // Create the children
            top.removeAllChildren();
            for (int i = 0; i < gameList.length; i += 5) {
                DefaultMutableTreeNode game = new DefaultMutableTreeNode(gameList[i]);
                game.add(new DefaultMutableTreeNode(gameList[i + 1]));
                game.add(new DefaultMutableTreeNode(gameList[i + 2]));
                game.add(new DefaultMutableTreeNode(gameList[i + 3]));
                game.add(new DefaultMutableTreeNode(gameList[i + 4]));
                top.add(game);
            }
            // The whole subtree under the root is reported as new.
            gameTreeModel.nodeStructureChanged(top);
        } else {
            // Overwrite the fields with the strings (depth first: players, then their game)
            Enumeration e = top.depthFirstEnumeration();
            for (int i = 0; i < gameList.length; i += 5) {
                DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
                // Only changed labels are reported, so selection and expansion survive a refresh
                // that returns the same games.
                if (!n.getUserObject().equals(gameList[i + 1])) {
                    n.setUserObject(gameList[i + 1]);
                    gameTreeModel.nodeChanged(n);
                }
                n = (DefaultMutableTreeNode) e.nextElement();
                if (!n.getUserObject().equals(gameList[i + 2])) {
                    n.setUserObject(gameList[i + 2]);
                    gameTreeModel.nodeChanged(n);
                }
                n = (DefaultMutableTreeNode) e.nextElement();
                if (!n.getUserObject().equals(gameList[i + 3])) {
                    n.setUserObject(gameList[i + 3]);
                    gameTreeModel.nodeChanged(n);
                }
                n = (DefaultMutableTreeNode) e.nextElement();
                if (!n.getUserObject().equals(gameList[i + 4])) {
                    n.setUserObject(gameList[i + 4]);
                    gameTreeModel.nodeChanged(n);
                }
                n = (DefaultMutableTreeNode) e.nextElement();
                if (!n.getUserObject().equals(gameList[i])) {
                    n.setUserObject(gameList[i]);
                    gameTreeModel.nodeChanged(n);
                }
            }
        }
    }

    /**
     * Close up this window. You could dispose of it, but then there is no way of regaining our
     * references and entry
     */
    public void close() {
        // Stopping the timer ends polling, and the frame is hidden rather than disposed.
        refreshList.stop();
        refreshList = null;
        f.setVisible(false);
    }
}
