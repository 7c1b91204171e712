/*
 * A panel showing the scenario name, the current turn, six score bars and a message panel. It does
 * not poll: the owner calls rootChanged, which refreshes every bar from dlug.getRoot() and then
 * the turn label. The four growth bars take their metric names from Main.luNames, and the other
 * two are fixed to ecology and hazard.
 */
package dd.ui;

import dd.hurricane.Main;
import dd.hurricane.Scenario;
import dd.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class InfoPanel extends JPanel {
	private GUIEvents dlug;
	private JLabel turn;
	private ScoreBar[] score;
	private ScoreBar ecobar;
	private ScoreBar hazbar;
	private MessagePanel messagePanel;

	/**
	 * Draws the current value as a thick bar from y=6 down to the bottom, and the previous value
	 * as a 2-pixel line at y=3. Both are fractions of the component width.
	 */
	static class ScoreBar extends JComponent {
		private GUIEvents dlug;
		public Color color;
		private Color oldcolor;
		private float value;
		private float oldval;
		private String metric;

		public ScoreBar(InfoPanel infoPanel, GUIEvents dlug, String metric) {
			super();
			this.dlug = dlug;
			value = 0;
			oldval = 0;
			this.metric = metric;
			color = Main.getColor(metric);
			oldcolor = new Color(255,255,255,128);
		}

		public void paint(Graphics g) {
			// The hazard and ecology bars use a gradient spanning the full width, so the colour at
			// the bar's end reflects the value. For example, with width 200 and value 0.35 the bar
			// is 70 pixels and ends in an orange between yellow and red.
			if ("hazard".equals(metric) || "ecology".equals(metric)) {
				Graphics2D g2d = (Graphics2D) g;
				GradientPaint gradient;
				Color c1, c2;
				if ("hazard".equals(metric)) {
					c1 = Color.yellow;
					c2 = Color.red;
				} else {
					c1 = new Color(0.37f,0.22f,0.22f);
					c2 = new Color(0f,0.83f,0f);
				}
				gradient = new GradientPaint(0,0,c1,getWidth(),0,c2);
				g2d.setPaint(gradient);
				g2d.fillRect(0,6,(int)(getWidth()*value),getHeight()-6);
				g2d.fillRect(0,3,(int)(getWidth()*oldval),2);
			} else {
				g.setColor(color);
				g.fillRect(0,6,(int)(getWidth()*value),getHeight()-6);
				g.fillRect(0,3,(int)(getWidth()*oldval),2);
			}

		}

		/**
		 * The previous score is the scenario attribute named metric plus "OldScore", for example
		 * "hazardOldScore". It defaults to 0, which gives a zero-width line.
		 */
		public void update() {
			oldval = dlug.getRoot().getScenario().
				getAttribute(metric+"OldScore", 0f);
			value = dlug.getRoot().getScore(metric);
			repaint();
		}
	}

	public InfoPanel(GUIEvents dlug) {
		this.dlug = dlug;
		setLayout(new BorderLayout());
		score = new ScoreBar[4];
		Box outer = Box.createVerticalBox();
		add(outer, BorderLayout.CENTER);
		Box top = Box.createHorizontalBox();
		top.add(new JLabel(dlug.getRoot().getScenario().getName() +
			" Scenario"));
		turn = new JLabel();
		top.add(turn);
		top.setBorder(BorderFactory.createTitledBorder("Info"));
		add(top, BorderLayout.NORTH);
		outer.add(Box.createVerticalStrut(15));
		Box scoreBox = Box.createVerticalBox();
		outer.add(scoreBox);
		// The strut sets the minimum width of the score box. The labels go in the left column and
		// the matching bars in the right column, one row each.
		scoreBox.add(Box.createHorizontalStrut(365));
		scoreBox.setBorder(BorderFactory.createTitledBorder("Scores"));
		Box hBox = Box.createHorizontalBox();
		Box left  = Box.createVerticalBox();
		Box right = Box.createVerticalBox();
		hBox.add(left);
		hBox.add(right);
		scoreBox.add(hBox);
		// Requires Main.luNames to hold at least four names.
		for (int i = 0; i < 4; i++) {
			String metric = Main.luNames[i];
			left.add(new JLabel(StringUtils.capitalize(metric)+" Growth"));
			hBox = Box.createHorizontalBox();
			right.add(hBox);
			hBox.add(new JLabel(" "));
			score[i] = new ScoreBar(this, dlug, metric);
			hBox.add(score[i]);
		}
		left.add(new JLabel("Ecology"));
		hBox = Box.createHorizontalBox();
		right.add(hBox);
		hBox.add(new JLabel(" "));
		ecobar = new ScoreBar(this, dlug, "ecology");
		hBox.add(ecobar);
		left.add(new JLabel("Hazard"));
		hBox = Box.createHorizontalBox();
		right.add(hBox);
		hBox.add(new JLabel(" "));
		hazbar = new ScoreBar(this, dlug, "hazard");
		hBox.add(hazbar);
		// The 0, 0.5 and 1 labels are spread by glue to match the bars' fraction scale.
		left.add(new JLabel("Scale:"));
		hBox = Box.createHorizontalBox();
		right.add(hBox);
		hBox.add(new JLabel("0"));
		hBox.add(Box.createHorizontalGlue());
		hBox.add(new JLabel("0.5"));
		hBox.add(Box.createHorizontalGlue());
		hBox.add(new JLabel("1"));
		outer.add(Box.createVerticalGlue());
		messagePanel = new MessagePanel();
		outer.add(messagePanel);
	}

	public MessagePanel getMessagePanel() {
		return messagePanel;
	}

	public void rootChanged() {
		for (int i = 0; i < 4; i++) {
			score[i].update();
		}
		ecobar.update();
		hazbar.update();
		repopulate();
	}

	public void repopulate() {
		Scenario s = dlug.getRoot().getScenario();
		turn.setText("  Turn "+s.getTurn());
		// Revalidates so the layout adapts to the new width of the turn text.
		validate();
	}
	

	/**
	 * Standalone preview that builds the panel around a fresh Main as the GUIEvents source.
	 */
	public static void main(String[] args) {
		JFrame f = new JFrame("Score");
		f.getContentPane().add(new InfoPanel(new Main()));
		f.pack();
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.setVisible(true);
	}
}
