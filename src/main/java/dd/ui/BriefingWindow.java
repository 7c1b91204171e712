package dd.ui;

import dd.hurricane.HurricaneHex;
import dd.sim.Briefing;
import dd.sim.Map;

import java.awt.BorderLayout;

import javax.swing.JFrame;

/**
 * A window of its own for a briefing and its map, as the Reviewer
 * shows a saved one.
 */
public class BriefingWindow extends JFrame {
    private BriefingPanel briefingPanel;

    public BriefingWindow(GUIEvents dlugui) {
        MapView mapView = new MapView(new Map(10, 10), HurricaneHex.class);
        briefingPanel = new BriefingPanel(dlugui, mapView);
        getContentPane().add(mapView, BorderLayout.WEST);
        getContentPane().add(briefingPanel, BorderLayout.CENTER);
    }

    // A saved briefing belongs to a game that is over: read it, nothing to end
    public void setBriefing(Briefing b) {
        briefingPanel.setBriefing(b);
        briefingPanel.gameOver();
        pack();
        GameSupport.centerWindow(this);
    }
}
