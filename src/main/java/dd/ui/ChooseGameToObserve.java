package dd.ui;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Offer a choice of the "Lobby" games for someone to watch.
 *
 */
public class ChooseGameToObserve extends ChooseGame {
    /**
     * Create a new Game Observing Chooser UI.
     *
     * @param target The class we talk to on a play level
     * @param games  The formatted list of games and their status
     */
    public ChooseGameToObserve(GUIEvents target, String[] games) {
        super(target, games);
    }

    // setGameList can be inherited

    /**
     * The method that runs when somebody hits "Join"; observes the selected game
     */
    public void doJoinButton() {
        TreePath path = gameTree.getSelectionPath();
        if (path != null && path.getPathCount() == 3) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) path.getLastPathComponent();
            String gameName = (String) ((DefaultMutableTreeNode) n.getParent()).getUserObject();
            if (gameName.indexOf('(') >= 0) {
                gameName = gameName.substring(0, gameName.indexOf('(') - 1);
            }
            dlug.rejoinGame(gameName, 0);
        } else {
            JOptionPane.showMessageDialog(f, "Double click on a game you wish to observe, then on a role in that game.");
        }
    }

}
