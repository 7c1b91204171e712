/*
 * Draws a retrofit proposal on the map. Each of the proposal's map icons is drawn as an overlay,
 * then a legend image is built by painting the proposal's legend icons over its base legendIcon
 * image and handed to the map view. Nothing is drawn while the visualizer is hidden.
 */
package dd.ui;

import dd.sim.Proposal;

import java.awt.Graphics;
import java.awt.Image;
import java.util.HashSet;
import java.util.Iterator;

public class RetrofitVisualizer extends ProposalVisualizer {

        public RetrofitVisualizer(Proposal p) {
                super(p);
        }

        public RetrofitVisualizer(Proposal p, HashSet set) {
            super(p, set);
        }

        public void show(MapView mapView) {
                Iterator iter=proposal.getMapIcons().iterator();
                // A hidden visualizer returns before any overlay or legend is drawn.
                if (!getVisible()) return;
                while(iter.hasNext()) {
                        mapView.drawOverlay((String)iter.next());
                }

                Image baseImage =
                        GameSupport.getImage((String)proposal.getObjectAttribute("legendIcon")).getImage();

                // Overlays are drawn at 0,0 onto an off-screen image the size of the base icon, so
                // any part of a larger overlay is cut off.
                Image createdImage =
                        mapView.createImage(baseImage.getWidth(mapView), baseImage.getHeight(mapView));

                Graphics g=createdImage.getGraphics();
                g.drawImage(baseImage,0,0,mapView);

                iter=proposal.getLegendIcons().iterator();
                while(iter.hasNext()) {
                        Image overlayImage = GameSupport.getImage((String)iter.next()).getImage();
                        g.drawImage(overlayImage,0,0, mapView);
                }
                // The Graphics obtained from createdImage is released once compositing is done.
                g.dispose();

                mapView.drawLegend(createdImage);
        }
}
