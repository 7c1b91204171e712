package dd.sim;

import dd.hurricane.LanduseManager;

import java.util.ArrayList;

public class GrowthAgent {
    
    private GrowthManager gm;
    private String lu;
    private MapCell loc;
    private Map map;

    public GrowthAgent(GrowthManager gm, String type, MapCell loc) {
        this.gm = gm;
        this.lu = type;
        this.loc = loc;
        this.map = gm.getRoot().getScenario().getMap();
    }

    // Random walk over the manager's destination tables until the
    // current cell picks itself, then settle there. The agent settles
    // nowhere if a cell has no destinations, or if as many steps as the
    // square of the map's cell count find no cell that picks itself
    // (every cell within reach is full).
    
    public void go() {
        boolean moving = true;
        // Step cap is the cell count squared; e.g. 100 cells allow 10000 moves.
        int steps = map.getCells().size() * map.getCells().size();
        while(moving && steps-- > 0) {
            ArrayList table = (ArrayList) gm.getTables().get(loc);
            // A cell with no destinations ends the walk without settling.
            if (table.isEmpty()) { break; }
            MapCell dest = (MapCell) table.get(gm.getRng().nextInt(table.size()));
            // Drawing the current cell is the only way the agent settles.
            if (dest.equals(loc)) {
                loc = dest;
                moving = false;
                settle();
            } else {
                loc = dest;
            }
        }
    }

    private void setRandomLU(MapCell cell, String newVal) {
        Layer layer = map.getLayer("landuse");
        boolean mixed = cell.isSet("mixedUse",layer);
        ArrayList luArray = (ArrayList) map.getObjectAttribute("landuse",cell,"luArray");
        // Draws slots until one is empty or, in a mixed-use cell, holds a use that is neither
        // "mixed" nor newVal; the loop exits only on such a draw.
        while (true) {
            int j = gm.getRng().nextInt(luArray.size());
            String lu = (String) luArray.get(j);
            if ("none".equals(lu)) {
                luArray.set(j,newVal);
                break;
            }
            if (mixed && (!"mixed".equals(lu)) && (!newVal.equals(lu))) {
                // don't overwrite SAME type of land use; turn a different one into mixed
                luArray.set(j,"mixed");
                break;
            }
        }
        // if full, remove from search tables
        if (LanduseManager.isFull(map,loc,newVal)) {
            ArrayList table = (ArrayList) gm.getTables().get(loc);
            for (int i=table.size()-1; i>=0; i--) {
                if (loc.equals(table.get(i))) {
                    table.remove(i);
                }
            }
        }
    }

    public void settle() {
        ArrayList luArray = 
            (ArrayList) map.getObjectAttribute("landuse",loc,"luArray");
        // A full cell is only logged; land use stays unchanged.
        if (LanduseManager.isFull(map,loc,lu)) {
            loc.debug("GrowthAgent attempted to settle in full cell: "+
                      luArray);
        } else {
            setRandomLU(loc,lu);
        }
    }

}
