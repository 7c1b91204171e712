/*
 * Command-line entry point that opens a BriefingWindow showing a Briefing read from the one XML
 * file path given as argument.
 */
package dd.ui;

import dd.sim.Briefing;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * Reviewer contains the minimum machinery to show a Briefing.
 *
 *
 */
public class Reviewer {

        public static void main(String[] args) {
                // Any argument count other than one prints usage and exits with status 0.
                if (args.length!=1)  {
                        System.out.println("XML file containing briefing must be given as an argument.");
                        System.exit(0);
                }
                BriefingWindow bw = new BriefingWindow(new Dummy());
                bw.setTitle("DD Review " + args[0]);
                ((JComponent)bw.getContentPane()).setBorder(BorderFactory.createMatteBorder(4,4,4,4,Color.LIGHT_GRAY));
                // The value read from the XML is cast to Briefing before being shown.
                Briefing b= (Briefing) Briefing.readFromXML(args[0]);
                bw.setBriefing(b);
                bw.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                bw.setVisible(true);
        }
}
