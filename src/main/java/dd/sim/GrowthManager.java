package dd.sim;

import dd.hurricane.HurricaneHex;
import dd.hurricane.Main;
import dd.ui.MapView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import javax.swing.JFrame;

public class GrowthManager {

    private static MapView view;
    
    private GameRoot root;
    private Random rng;
    private HashMap tables;
    private ArrayList agents;
    private String summary;

    private int numMoveLinks, numBdyInLinks, numBdyOutLinks, numHighwayLinks,
        numChannelLinks, numBridgeLinks, sDropWeight, nsDropWeight;
    
    private boolean debug = false;

    public GrowthManager(GameRoot root, Random rng) {
        this.root = root;
        this.rng = rng;
        tables = new HashMap();
        agents = new ArrayList();
        numMoveLinks = 10;
        numBdyInLinks = 20;
        numBdyOutLinks = 1;
        numHighwayLinks = 2;
        numChannelLinks = 2;
        numBridgeLinks = 8;
        sDropWeight = 1;
        nsDropWeight = 2;
    }

    public GameRoot getRoot() {
        return root;
    }

    public Random getRng() {
        return rng;
    }

    public HashMap getTables() {
        return tables;
    }

    public String getSummary() {
        return summary;
    }
    
    public void debug(MapCell cell) {
        if (debug) {
            view.drawArrow(cell.getName());
            view.repaint();
            try {
                Thread.sleep(20);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Okay, so this wraps several different phases of spatial modeling:
     * 1. create search tables from each cell to destinations
     * 2. spawn agents for each potential decisions
     *    - this depends on the growth score of each land use
     * 3. decide where each agent (decision) goes
     */

    public void go() {
        buildTables();
        spawnAgents();
        doAgents();
    }

    /**
     * This builds a hashmap of cell -> list of destination cells.
     * Each destination appears once per link, so its weight is its
     * number of entries:
     * - each developable neighbor, weighted by sewer status of both cells,
     *   with extra links for highway connections
     * - the relocation target of the cell, if any
     * - the channel target of the cell, if any (more links with a Bridge)
     * - the cell itself, if it has vacant land or allows mixed use,
     *   weighted by the total outbound links (halved under DumbGrowth)
     */

    public void buildTables() {
        tables.clear();
        Map map = root.getScenario().getMap();
        Layer lulayer = map.getLayer("landuse");
        Layer proplayer = map.getLayer("proposals");
        // for every MapCell,
        Iterator iter = map.getCells().iterator();
        while (iter.hasNext()) {
            MapCell cell = (MapCell) iter.next();
            ArrayList list = new ArrayList();
            int outbound = 0;
            // get sewer status
            boolean noSewer = cell.getAttribute("noSewer",lulayer,0F) > 0;
            // for each neighboring cell,
            Iterator neighbors = cell.getNeighbors().iterator();
            while (neighbors.hasNext()) {
                MapCell nbor = (MapCell) neighbors.next();
                ArrayList luArray = (ArrayList) nbor.getObjectAttribute("luArray",lulayer);
                // skip neighbors holding only water, openspace or industrial uses
                boolean nodevFlag = true;
                Iterator luIter = luArray.iterator();
                while (luIter.hasNext()) {
                    String lu = (String) luIter.next();
                    if (!"water".equals(lu) && !"openspace".equals(lu) &&
                        !"industrial".equals(lu)) {
                        nodevFlag = false;
                    }
                }
                if (nodevFlag) { continue; } // skip
                // get number of links to create, by sewer status
                boolean nborNoSewer = nbor.getAttribute("noSewer",lulayer,0F) > 0;
                int count;
                if (noSewer) {
                    count = nborNoSewer ? numMoveLinks : numBdyInLinks;
                } else {
                    count = nborNoSewer ? numBdyOutLinks : numMoveLinks;
                }
                // create number of link entries and fill the list
                outbound += count;
                for (int i=0; i<count; i++) {
                    list.add(nbor);
                }
                // add extra links for direct highway connections
                if (map.getAttribute("transit",nbor,"highway",0F) > 0) {
                    outbound += numHighwayLinks;
                    for (int i=0; i<numHighwayLinks; i++) {
                        list.add(nbor);
                    }
                }
            }
            // for each direct relocation,
            String dest = (String) map.getObjectAttribute("landuse",cell,"relocate");
            if (dest != null) {
                MapCell target = map.cellAt(dest);
                // add links to the relocation target
                outbound += numMoveLinks;
                for (int i=0; i<numMoveLinks; i++) {
                    list.add(target);
                }
            }
            String channel = (String) map.getObjectAttribute("transit",cell,"channel");
            if (channel != null) {
                MapCell target = map.cellAt(channel);
                // add links across the channel; more if a Bridge proposal is present
                int count = 0;
                if (proplayer.isSet("Bridge")) {
                    count = numBridgeLinks;
                } else {
                    count = numChannelLinks;
                }
                outbound += count;
                for (int i=0; i<count; i++) {
                    list.add(target);
                }
            }
            // for each cell which can be developed,
            ArrayList luArray = (ArrayList) cell.getObjectAttribute("luArray",lulayer);
            if (luArray.contains("none") ||
                cell.isSet("mixedUse",lulayer)) {
                int count = 0;
                if (noSewer) {
                    count = outbound * nsDropWeight;
                } else {
                    count = outbound * sDropWeight;
                }
                if (proplayer.isSet("DumbGrowth") && count > 1) {
                    count = count/2; // reduce the draw by half if dumb growth
                }
                for (int i=0; i<count; i++) {
                    list.add(cell); // self-targets enable new development
                }
            }
            // put into map
            tables.put(cell,list);
        }
    }

    public void spawnAgents() {
        agents.clear();        
        // for each map cell,
        //  for each existing land use,
        //   build an agent with a certain probability.

        int[] added = new int[4];
        float[] growthRate = new float[4];
        Map map = root.getScenario().getMap();
        String[] luType = Main.luNames;
        Layer layer = map.getLayer("landuse");
        int total = 0;
        for (int i=0; i<4; i++) {
            growthRate[i] = root.getScore(luType[i]);
        }
        // foreach cell...
        Iterator citer = map.getCells().iterator();
        while (citer.hasNext()) {
            MapCell cell = (MapCell) citer.next();
            ArrayList list = (ArrayList) cell.getObjectAttribute("luArray",layer);
            for (int i=0; i<list.size(); i++) {
                String lu = (String) list.get(i);
                for (int j=0; j<4; j++) {
                    if (luType[j].equals(lu)) {
                        if (rng.nextFloat() < growthRate[j]) {
                            agents.add(new GrowthAgent(this,lu,cell));
                            added[j]++;
                            total++;
                        }
                    }
                }
            }
        }
        // generate summary from the per-type 'added' counts
        summary = "<ul>";
        for (int i=0; i<4; i++) {
            summary += "<li>"+added[i]+" "+luType[i]+"s</li>";
        }
        summary += "</ul> Total: "+total;
    }

    public void doAgents() {
        Collections.shuffle(agents,rng);
        for (int i=0; i<agents.size(); i++) {
            GrowthAgent a = (GrowthAgent) agents.get(i);
            a.go();
        }
    }
    
    public static void main(String[] args) {
        // set up a map
        JFrame f = new JFrame("Growth Debug");
        GameRoot root = new GameRoot();
        Map m = root.getScenario().getMap();
        Random rng = new Random(2222);
        HurricaneHex.debug = true;
        view = new MapView(m,HurricaneHex.class);
        f.getContentPane().add(view);
        f.pack();
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.setVisible(true);
        // and run growth model on it
        GrowthManager gm = new GrowthManager(root,rng);
        gm.go();
        // and repaint
        view.repaint();
    }
    
}
