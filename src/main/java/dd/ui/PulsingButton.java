/*
 * Paints a JButton and then a translucent red rectangle over its whole area, whose alpha steps
 * through a shared table of 25 colors on each Swing Timer tick, so the button throbs while
 * animated. startAnimation and stopAnimation start and stop the timer, and stopping resets to
 * index 0, whose alpha is 0, so the overlay disappears. main builds a demo frame whose checkbox
 * toggles the animation.
 */
package dd.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * PulsingButton is a JButton which can use a colored overlay to pulse
 * like a beacon. This is achieved by including a {@link
 * java.awt.Graphics#fillRect} following the {@link
 * javax.swing.JComponent#paint} of a JButton. To make it pulse, of course,
 * that overlay must change on a regular schedule.
 *
 *
 */
public class PulsingButton extends JButton{
    public static final int DELAY=50;
    public static Color[] colors;
    public static final int NUM_COLORS=25;

    private int colorIndex;
    private Timer timer;

    public PulsingButton(String text) {
        super(text);
        // The color table is static and is built by the first constructor call, then shared by all
        // buttons.
        if (colors==null) {
            colors = new Color[NUM_COLORS];
            // Alpha is i/25*255 truncated: i=0 gives 0, i=12 gives 122, i=24 gives 244, so full
            // opacity is never reached.
            for (int i =0;i<NUM_COLORS; i++) colors[i]=new Color(255,0,0,(int)((i+0.0)/NUM_COLORS*255.0));
        }
        ActionListener throbber= new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Index 24 wraps to 0, so the red ramps up and then drops back to clear; at 50
                    // ms per tick one cycle lasts 1250 ms.
                    colorIndex =(colorIndex+1) % NUM_COLORS;
                    repaint();}};
        timer=new Timer(DELAY, throbber);
    }

    public synchronized void startAnimation() {
        timer.start();
    }

    public synchronized void stopAnimation() {
        if (timer.isRunning()) {
            timer.stop();
        }
        // Resetting to index 0 and repainting leaves the button without a visible overlay.
        colorIndex=0;
        repaint();
    }

    public void paint(Graphics g) {
        super.paint(g);
        // Filling after super.paint puts the tint over the label and border.
        g.setColor(colors[colorIndex]);
        g.fillRect(0,0,getSize().width,getSize().height);

    }

    public static void main(String[] args) {
        JFrame f = new JFrame("Pulsing Button");
        JPanel p=new JPanel();
        final PulsingButton me = new PulsingButton("Choose or perish");
        JCheckBox animate= new JCheckBox("Animate Pulsing");
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        p.add(animate);
        p.add(me);
        animate.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange()==ItemEvent.SELECTED) {
                        me.startAnimation();
                    } else {
                        me.stopAnimation();
                    }
                }});
        f.getContentPane().add(p);
        f.pack();
        f.setVisible(true);
    }
}
