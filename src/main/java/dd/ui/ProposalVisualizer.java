/*
 * Wraps a Proposal and draws its map overlay and legend icon names onto a MapView, but only while
 * it is visible. Visibility is kept either in the instance's own flag or, when a shared set is
 * supplied, as membership of the proposal's ID in that set, so every visualizer built over one set
 * shares that visibility. The static visualize factories return a RetrofitVisualizer for Retrofit
 * proposals and a plain ProposalVisualizer otherwise.
 */
package dd.ui;

import dd.hurricane.proposals.turn1.Retrofit;
import dd.sim.Proposal;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * A ProposalVisualizer tightly associates a Proposal with a
 * specific on-screen visualization (icons, pop-up legend).
 *
 *
 */

public class ProposalVisualizer {
    public static HashMap icons = new HashMap();
        protected Proposal proposal;
        protected boolean visible;

        protected HashSet showViz;

        public ProposalVisualizer(Proposal proposal) {
                this.proposal= proposal;
                visible=false;
        }

        /**
         * With a set given, the visible field is left unused; the set holds the IDs of proposals
         * that count as visible.
         */
        public ProposalVisualizer(Proposal proposal, HashSet showViz) {
                this.proposal= proposal;
                this.showViz=showViz;
        }

        public void setVisible(boolean visible) {
            // Without a set the local flag changes; otherwise the ID is added to or removed from
            // the shared set.
            if (showViz==null) this.visible=visible;
            else if (visible) showViz.add(proposal.getProposalID());
            else showViz.remove(proposal.getProposalID());
        }

        public boolean getVisible() {
            if (showViz==null) return visible;
            else return showViz.contains(proposal.getProposalID());
        }

        public String getName() {
                return (String)proposal.getObjectAttribute("tocName");
        }

        /**
         * Overlays are drawn first, then legend icons, each passed to the MapView as a String.
         */
        public void show(MapView mapView) {
            Iterator iter=proposal.getMapIcons().iterator();
            if (!getVisible()) return;
            while(iter.hasNext()) {
                mapView.drawOverlay((String)iter.next());
            }

            iter=proposal.getLegendIcons().iterator();
            while(iter.hasNext()) {
                mapView.drawLegend((String)iter.next());
            }
        }

        /**
         * Retrofit is tested first so that subclass gets its own visualizer; all other proposals
         * fall to the base class.
         */
        public static ProposalVisualizer visualize(Proposal p, HashSet set) {
            if (p instanceof Retrofit) {
                return new RetrofitVisualizer(p, set);
            } else {
                return new ProposalVisualizer(p, set);
            }
        }

        public static ProposalVisualizer visualize(Proposal p) {
            if (p instanceof Retrofit) {
                return new RetrofitVisualizer(p);
            } else {
                return new ProposalVisualizer(p);
            }
        }
}
