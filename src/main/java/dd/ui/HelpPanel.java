/*
 * Shows HTML help in a read-only JTextPane, with browser-like Back, Next and Home buttons above
 * it. The first page comes from a classpath resource. History is a list of Document objects and an
 * index to the one shown. Back and Next put a stored document back into the pane without reloading
 * it, while a link or setPage appends the new document after cutting off any forward entries.
 * Links to scenario.html and proposals.html are filled from the game root through GUIEvents rather
 * than read from their URLs. Button states are recomputed after every move.
 */
package dd.ui;

import dd.util.Logger;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class HelpPanel extends JPanel implements javax.swing.event.HyperlinkListener {
    private GUIEvents dlug;

    private JTextPane pane;
    private JScrollPane scrollPane;

    /**
     * Documents in visit order, compared by object identity rather than by URL.
     */
    private ArrayList pageHistory;
    private int historyIndex;

    private JButton nextButton;
    private JButton prevButton;
    private JButton homeButton;

    public HelpPanel(GUIEvents dlugui) {
        dlug = dlugui;
        setLayout(new BorderLayout());
        pageHistory = new ArrayList();
        Box hBox = Box.createHorizontalBox();
        prevButton = new JButton("Back");
        prevButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                doPreviousButton();
            }
        });
        nextButton = new JButton("Next");
        nextButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                doNextButton();
            }
        });
        homeButton = new JButton("Home");
        homeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                doHomeButton();
            }
        });

        hBox.add(prevButton);
        hBox.add(nextButton);
        hBox.add(homeButton);
        pane = new javax.swing.JTextPane();
        scrollPane = new JScrollPane(pane);
        add(hBox, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);
        pane.addHyperlinkListener(this);
        pane.setEditable(false);
        try {
            pane.setPage(getClass().getResource("/resources/dlug/help.html"));
        } catch (java.io.IOException e) {
            Logger.getDefaultLog().error("Error loading help file");
        }
        // Whatever document the pane holds after the load attempt becomes entry 0, which Home
        // returns to.
        pageHistory.add(pane.getDocument());
        historyIndex = 0;
        updateButtons();
    }

    /**
     * Does nothing if the shown document is already the current entry. Example: with history
     * [A,B,C] at index 1, following a link to D clears index 2 onward, appends D to give [A,B,D],
     * and sets the index to 2.
     */
    private void updateHistory() {
        if (pane.getDocument() == pageHistory.get(historyIndex)) {
            return;
        }
        pageHistory.subList(historyIndex + 1, pageHistory.size()).clear();
        pageHistory.add(pane.getDocument());
        historyIndex = pageHistory.size() - 1;
    }

    /**
     * Back is enabled only if an earlier entry exists, and Next only if the index is not the last
     * entry.
     */
    private void updateButtons() {
        prevButton.setEnabled(historyIndex > 0);
        nextButton.setEnabled(historyIndex < pageHistory.size() - 1);
    }

    private void doPreviousButton() {
        if (historyIndex < 1) {
            return;
        }
        historyIndex--;
        pane.setDocument((javax.swing.text.Document) pageHistory.get(historyIndex));
        updateButtons();
    }

    private void doNextButton() {
        if (historyIndex >= pageHistory.size() - 1) {
            return;
        }
        historyIndex++;
        pane.setDocument((javax.swing.text.Document) pageHistory.get(historyIndex));
        updateButtons();
    }

    /**
     * Home adds history rather than rewinding it. From [A,B] at index 1 it shows A, then records
     * [A,B,A] at index 2, so Back still returns to B.
     */
    public void doHomeButton() {
        pane.setDocument((javax.swing.text.Document) pageHistory.get(0));
        updateHistory();
        updateButtons();
    }


    /**
     * Acts only on ACTIVATED (click) events and ignores hover enter and exit.
     */
    public void hyperlinkUpdate(javax.swing.event.HyperlinkEvent e) {
        JTextPane text = (JTextPane) e.getSource();
        if (e.getEventType().equals(javax.swing.event.HyperlinkEvent.EventType.ACTIVATED)) {
            try {
                // A new document is installed first because setText writes into the current
                // document. Without it, the page already stored in history would be overwritten.
                text.setDocument(text.getEditorKit().createDefaultDocument());
                // Matches only the end of the URL, so any link ending in scenario.html gets the
                // scenario intro, whatever its directory.
                if (e.getURL().toString().endsWith("scenario.html")) {
		    text.setText(dlug.getRoot().getScenario().getIntro());
                    // set base URL so that graphics get found "locally"
		    ((javax.swing.text.html.HTMLDocument) text.getDocument()
		     ).setBase(e.getURL());
                } else if (e.getURL().toString().endsWith("proposals.html")) {
                    // The game root generates this HTML. The base is set to the clicked URL so
                    // relative images and links resolve from there.
                    text.setText(dlug.getRoot().getProposalsPage());
                    ((javax.swing.text.html.HTMLDocument) text.getDocument()).setBase(e.getURL());
                } else {
                    text.setPage(e.getURL());
                }
            } catch (java.io.IOException ex) {
                Logger.getDefaultLog().error("Error loading help file");
            }
            // Scrolls the new page to its top before recording it in history.
            text.setCaretPosition(0);
            updateHistory();
            updateButtons();
        }
    }

    /**
     * The location goes through Class.getResource, so a leading slash resolves from the classpath
     * root. The page is recorded in history like a clicked link.
     */
    public void setPage(String location) {
        try {
            pane.setPage(getClass().getResource(location));
        } catch (java.io.IOException e) {
            Logger.getDefaultLog().error("Error loading help file");
        }
        updateHistory();
        updateButtons();
    }

    /**
     * Writes into the current document without making a new one or touching history, so the entry
     * at historyIndex now holds this content.
     */
    public void setPageHTML(String htmlContent) {
        pane.setText(htmlContent);
    }

}
