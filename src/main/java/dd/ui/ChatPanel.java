package dd.ui;

import dd.net.NetClient;
import dd.sim.Player;
import dd.util.Chat;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * A chat panel for the UI, with per-user text styles.
 * <p>
 * To test the implementation hook it up to a NetClient and experiment.
 *
 */
public class ChatPanel extends JPanel implements Chat {
    private JTextPane chatLog;
    JTextArea textInput;
    private Style userNameStyle;
    private Style messageStyle;
    private Style gameStyle;
    private Document chatDoc;
    String myUserName;
    Chat chatServer;
    private HashMap userStyles;
    private JLabel[] role;
    private JLabel[] player;
    /**
     * Stays null until setGUIEventTarget is called; updateUsers needs it, and gotChatMessage
     * checks for it.
     */
    private GUIEvents dlug;
    public static final String START_MESSAGE = "Chat Transcript\n\n";

    /**
     * Make us a chat panel, but don't connect it to anything yet
     */
    public ChatPanel() {
        // Placeholder sender name until setUserName is called; with no server, Enter only clears
        // the input.
        myUserName = "**UNKNOWN**";
        chatServer = null;
        userStyles = new HashMap();
        makeUI();
    }

    /**
     * Create a new chat component
     */
    public ChatPanel(String userName, Chat connectionToServer) {
        myUserName = userName;
        chatServer = connectionToServer;
        userStyles = new HashMap();
        makeUI();
    }

    /**
     * Allow the other GUI to talk to us asynchronously
     */
    public void setGUIEventTarget(GUIEvents parent) {
        dlug = parent;
    }

    /**
     * Set the user name associated with this chat line
     *
     * @param userName the name of the user
     */
    public void setUserName(String userName) {
        myUserName = userName;
    }

    /**
     * Refresh the list of users.
     * <p>
     * We use the values obtained from the GUI's getPlayer() function for each of the four players.
     */
    public void updateUsers() {
        // Requires setGUIEventTarget first. Players are numbered 1 to 4, so index i maps to player
        // i + 1.
        setUserName(dlug.getCurrentPlayer().getName());
        for (int i = 0; i < 4; i += 1) {
            Player p = dlug.getPlayer(i + 1);
            Color c = dlug.getColor(i + 1);
            String r = p.getRole();
            if (r == null) {
                r = "--";
            }
            // The style key is "<role> (<name>)", with "--" when there is no role. Incoming
            // senders must match this string exactly to be drawn in the player's color.
            addStyle(r + " (" + p.getName() + ")", c);
        }
    }

    /**
     * Set up our user interface
     */
    public void makeUI() {
        setLayout(new BorderLayout());
        // Put the chat log in its own scrolling text area
        chatLog = new JTextPane();
        chatLog.setText(START_MESSAGE);
        chatLog.setEditable(false);
        chatDoc = chatLog.getDocument();

        JScrollPane scrollPane = new JScrollPane(chatLog);
        scrollPane.setVerticalScrollBarPolicy(
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setPreferredSize(new Dimension(200, 150));
        scrollPane.setBorder(BorderFactory.createTitledBorder("Chat"));

        // And make a default style for the chat text, with options for individual senders
        makeDefaultStyles();

        // Lay out the scrollpane and the input bar
        // (containing a label and the text input)
        add(scrollPane, BorderLayout.CENTER);

        // Input area
        textInput = new JTextArea();
        textInput.setLineWrap(true);
        textInput.setWrapStyleWord(true);
        textInput.setRows(6);
        // Hook up to "enter" key
        textInput.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "send");
        InputMap im = textInput.getInputMap(WHEN_FOCUSED);
        im.put(KeyStroke.getKeyStroke("ENTER"), "send");
        ActionMap am = textInput.getActionMap();
        // Binding Enter to "send" replaces the text area's newline insertion, so Enter never adds
        // a line break.
        am.put("send", new AbstractAction("send") {
            public void actionPerformed(ActionEvent evt) {
                // If enter is pressed, send the text over to the chat server and clear the input
                Document d = textInput.getDocument();
                try {
                    if (chatServer != null) {
                        // The whole input is sent, including an empty one.
                        chatServer.sendChatMessage(myUserName, d.getText(0, d.getLength()));
                    }
                    // The input is cleared even when there is no server, so unsent text is
                    // discarded.
                    d.remove(0, d.getLength());
                } catch (BadLocationException e) {
                    e.printStackTrace();
                }
            }
        });
        textInput.setActionMap(am);
        textInput.setBorder(BorderFactory.createTitledBorder("Input"));
        Box bottom = Box.createVerticalBox();
        bottom.add(textInput);
        bottom.add(new JLabel("Press 'Enter' to send."));
        add(bottom, BorderLayout.SOUTH);
    }

    /**
     * Create the styles with which to draw chat text
     */
    public void makeDefaultStyles() {
        // Make a default font family for all of our styles, they'll share it.
        Style defStyle = StyleContext.getDefaultStyleContext()
                .getStyle(StyleContext.DEFAULT_STYLE);
        // This changes the shared default style of the default StyleContext, so the font reaches
        // every style derived from it.
        StyleConstants.setFontFamily(defStyle, "SansSerif");

        //create a bold font style for the user name
        userNameStyle = chatLog.addStyle("userName", defStyle);
        StyleConstants.setBold(userNameStyle, true);

        //create a plain text style for the chat messages
        messageStyle = chatLog.addStyle("message", defStyle);

        // Create a style for system messages
        gameStyle = chatLog.addStyle("game", userNameStyle);
        // Based on the user-name style, so system senders are drawn bold as well as grey.
        StyleConstants.setForeground(gameStyle, new Color(96, 96, 96)); // Dark grey
    }

    /**
     * Register the style for chat from a user
     *
     * @param user      the User whose chat these attributes will apply to
     * @param userColor the Color to draw this user's chat in
     */
    public void addStyle(String user, Color userColor) {
        // Registering the same user again replaces the old style in the map.
        Style userStyle = chatLog.addStyle("user" + user, messageStyle);
        StyleConstants.setForeground(userStyle, userColor);
        StyleConstants.setBold(userStyle, true);
        userStyles.put(user, userStyle);
    }

    /**
     * Add a message to the chat window. A newline is automatically appended to <code>message</code>.
     * <p>
     * The sender's name is drawn in the style registered for that user, if any.
     *
     * @param user    the User whose <code>message</code> this is
     * @param message the message from <code>user</code>
     */
    public void gotChatMessage(String user, String message) {
        //use the user's style if available, or fall back to the game style
        Style s = userNameStyle;
        message = message + "\n";
        try {
            //set user name
            s = (Style) userStyles.get(user);
            // Any sender without a registered style, including system messages, is drawn in the
            // game style.
            if (s == null) {
                // Game message, color it differently
                s = gameStyle;
            }
            if (dlug != null) {
                // Tells the GUI the color of the sender's name, which is grey for unregistered
                // senders.
                dlug.gotUserMessage(StyleConstants.getForeground(s));
            }
            // The name and the message are inserted separately so each keeps its own style.
            chatDoc.insertString(chatDoc.getLength(), user + ":  ", s);

            //set user message
            s = messageStyle;
            chatDoc.insertString(chatDoc.getLength(), message, s);

            //sends caret to bottom of chat window
            chatLog.setCaretPosition(chatDoc.getLength());
        } catch (BadLocationException e) {
            // There is no way for this to occur.
            e.printStackTrace();
        }
    }

    /**
     * Outgoing messages are not handled by this panel.
     *
     * @param user    the User whose <code>message</code> this is
     * @param message the message content
     */
    public void sendChatMessage(String user, String message) {
        // Nothing to do here; the panel only displays incoming messages.
    }

    /**
     * Test this
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame("Chat debug");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        try {
            NetClient netConnection = new NetClient();
            ChatPanel me = new ChatPanel("Debug User", netConnection);
            // This wires both directions: the panel sends through the client, and the client
            // delivers incoming chat to the panel.
            netConnection.setChatClient(me);
            frame.getContentPane().add(me);
            frame.pack();
            frame.setVisible(true);
        } catch (IOException e) {
            // Exits with status 1 when the client cannot be created.
            System.exit(1);
        }
    }
}
