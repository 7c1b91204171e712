package dd.ui;

import dd.sim.Briefing;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * Shows a Briefing one page at a time; the map shows the layer that
 * goes with the page. "Done" tells the GUI the player has read it.
 */
public class BriefingPanel extends JPanel {
    private GUIEvents dlug;
    private MapView mapView;
    private Briefing briefing;
    private int page;

    private JTextPane pane;
    private JLabel pageLabel;
    private JButton prevButton;
    private JButton nextButton;
    private JButton doneButton;

    public BriefingPanel(GUIEvents dlugui, MapView map) {
        dlug = dlugui;
        mapView = map;
        setLayout(new BorderLayout());
        Box hBox = Box.createHorizontalBox();
        prevButton = new JButton("Back");
        prevButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                showPage(page - 1);
            }
        });
        nextButton = new JButton("Next");
        nextButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                showPage(page + 1);
            }
        });
        doneButton = new JButton("Done");
        doneButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                doDoneButton();
            }
        });
        pageLabel = new JLabel();

        hBox.add(prevButton);
        hBox.add(nextButton);
        hBox.add(Box.createHorizontalStrut(10));
        hBox.add(pageLabel);
        hBox.add(Box.createHorizontalGlue());
        hBox.add(doneButton);
        pane = new JTextPane();
        pane.setContentType("text/html");
        pane.setEditable(false);
        JScrollPane scrollPane = new JScrollPane(pane);
        scrollPane.setPreferredSize(new Dimension(400, 500));
        add(hBox, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * Show the first page of a briefing over the map of its game root
     * (which holds the layers the pages name).
     */
    public void setBriefing(Briefing b) {
        briefing = b;
        mapView.setMap(b.getGameRoot().getScenario().getMap());
        doneButton.setEnabled(true);
        showPage(0);
    }

    private void showPage(int n) {
        page = n;
        pane.setText((String) briefing.getText().get(page));
        pane.setCaretPosition(0);
        mapView.setCurrentLayer((String) briefing.getLayers().get(page));
        pageLabel.setText("Page " + (page + 1) + " of " + briefing.getCount());
        prevButton.setEnabled(page > 0);
        nextButton.setEnabled(page < briefing.getCount() - 1);
    }

    // Back to the current land use while waiting for the others
    private void doDoneButton() {
        prevButton.setEnabled(false);
        nextButton.setEnabled(false);
        doneButton.setEnabled(false);
        pageLabel.setText("Waiting for the other players...");
        mapView.setCurrentLayer("landuse");
        dlug.briefingEnded();
    }

    /**
     * The game is over: the (final) briefing stays open to be read,
     * there is nothing left to end.
     */
    public void gameOver() {
        doneButton.setEnabled(false);
    }
}
