/*
 * Tests the turn-1 proposals, together with Highway2 and Retrofit3 from later turns, on a small
 * hand-built town. Each test enacts proposals through pass and then checks what they leave: flags
 * in the "proposals" layer, land-use arrays, hazard values, option costs and budgets. makeTown
 * runs before every test and installs a fresh map and budget on a new GameRoot, so no state
 * carries over between tests.
 */
package dd.hurricane.proposals.turn1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import dd.hurricane.Main;
import dd.hurricane.proposals.turn2.Highway2;
import dd.hurricane.proposals.turn3.Retrofit3;
import dd.sim.ConfigParameter;
import dd.sim.GameRoot;
import dd.sim.Layer;
import dd.sim.Map;
import dd.sim.MapCell;
import dd.sim.Proposal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;

public class Turn1ProposalsTest {
    private GameRoot root;
    private Map map;
    /**
     * flags is the "proposals" layer, where the tests look for the flag each enacted proposal
     * sets.
     */
    private Layer landuse, hazard, flags;

    /** 10x10 map: columns 4-9 hold a house, column 9 is the coast */
    @Before
    public void makeTown() {
        root = new GameRoot();
        map = new Map(10, 10);
        landuse = map.createLayer("landuse");
        hazard = map.createLayer("hazard");
        flags = map.createLayer("proposals");
        flags.setAttribute("passedProposals", new ArrayList());
        Iterator i = map.getCells().iterator();
        while (i.hasNext()) {
            MapCell cell = (MapCell) i.next();
            // Each array has 19 slots, all "none" at first. Only slot 0 ever holds "house", which
            // the OpenSpace test expects to survive.
            ArrayList lu = new ArrayList(Collections.nCopies(19, "none"));
            if (cell.getColumn() >= 4) lu.set(0, "house");
            cell.setAttribute("luArray", landuse, lu);
            // Only column 9 has a water value. Other cells have no water attribute at all, which
            // the Waterfront tests rely on.
            if (cell.getColumn() == 9) cell.setAttribute("water", hazard, 0.6f);
        }
        hazard.setAttribute("wind", 0.5f);
        // Every land use starts at 0.5 for both wind and water, so a Retrofit change shows as 0.4
        // and an untouched value stays 0.5.
        for (int j = 0; j < Main.luNames.length; j++) {
            hazard.setAttribute(Main.luNames[j] + "WindVulnerability", 0.5f);
            hazard.setAttribute(Main.luNames[j] + "WaterVulnerability", 0.5f);
        }
        root.getScenario().setMap(map);
        root.getScenario().setBudget(11, 9);
    }

    private void pass(Proposal p) {
        // A new Random(1) on each call makes every enact repeatable.
        p.calculateCosts();
        p.enact(root, new Random(1));
    }

    private List luArray(int row, int col) {
        return (List) map.getObjectAttribute("landuse", map.cellAt(row, col), "luArray");
    }

    @Test
    public void bridgeOptionSetsBridgeAndCostsMoreInRoundTwo() {
        // By default Highway sets only its own flag. Setting the bridge attribute adds the Bridge
        // flag.
        pass(new Highway());
        assertTrue(flags.isSet("Highway"));
        assertFalse(flags.isSet("Bridge"));

        Highway bridged = new Highway();
        bridged.setAttribute("bridge", true);
        pass(bridged);
        assertTrue(flags.isSet("Bridge"));

        // The Build Bridge option must cost less in turn 1 than the 3 it costs in Highway2.
        float turn1 = bridgeCost(new Highway());
        assertTrue(turn1 < 3);
        assertEquals(3f, bridgeCost(new Highway2()), 0f);
    }

    private float bridgeCost(Proposal p) {
        Iterator i = p.getConfigParameters().iterator();
        while (i.hasNext()) {
            ConfigParameter c = (ConfigParameter) i.next();
            // Gives -1 if the option has no dEconCost. The method also returns -1 when no
            // parameter is named Build Bridge.
            if ("Build Bridge".equals(c.getName())) return c.getAttribute("dEconCost", -1f);
        }
        return -1f;
    }

    @Test
    public void openSpaceProtectsTheChosenAreaAndMovesRightsInland() {
        // By default OpenSpace protects the wetland and not the shore.
        pass(new OpenSpace());
        assertTrue(flags.isSet("WetlandOS"));
        assertFalse(flags.isSet("ShoreOS"));
        // Each wetland site must have no "none" slot left and gain "openspace", while the house in
        // slot 0 stays.
        for (int j = 0; j < OpenSpace.wetlandSites.length; j++) {
            List lu = (List) map.cellAt(OpenSpace.wetlandSites[j]).getObjectAttribute("luArray", landuse);
            assertFalse(lu.contains("none"));
            assertTrue(lu.contains("openspace"));
            assertEquals("house", lu.get(0));
        }
        // The shore cell (0,9) is untouched. Without tdr, no relocate attribute is written.
        assertTrue(luArray(0, 9).contains("none"));
        assertNull(map.getObjectAttribute("landuse", map.cellAt(4, 8), "relocate"));

        OpenSpace both = new OpenSpace();
        both.setAttribute("protect", "Both");
        both.setAttribute("tdr", true);
        // With protect set to Both, the shore cell (0,9) is filled, while its inland neighbour
        // (0,8) keeps a "none" slot.
        pass(both);
        assertTrue(flags.isSet("ShoreOS"));
        assertFalse(luArray(0, 9).contains("none"));
        assertTrue(luArray(0, 8).contains("none"));
        // skips the protected wetland cells <4,8> and <4,7>
        assertSame(map.cellAt(4, 6), relocation(4, 9));
        // In each case checked, the relocate target lies further inland in the same row.
        assertSame(map.cellAt(0, 8), relocation(0, 9));
        assertSame(map.cellAt(5, 6), relocation(5, 7));
    }

    private MapCell relocation(int row, int col) {
        // relocate holds a string naming a cell, which cellAt turns back into a MapCell.
        return map.cellAt((String) map.getObjectAttribute("landuse", map.cellAt(row, col), "relocate"));
    }

    @Test
    public void sewerOptionsSetTheWetlandFlagsAndSewerService() {
        // By default Sewers sets only its own flag and marks no cell noSewer.
        pass(new Sewers());
        assertTrue(flags.isSet("Sewers"));
        assertFalse(flags.isSet("SewagePlant"));
        assertFalse(flags.isSet("RestrictSeptic"));
        assertFalse(map.cellAt(0, 0).isSet("noSewer", landuse));

        Sewers strict = new Sewers();
        strict.setAttribute("extension", "Restrictive");
        strict.setAttribute("facilities", true);
        strict.setAttribute("restrictSeptic", true);
        pass(strict);
        assertTrue(flags.isSet("SewagePlant"));
        assertTrue(flags.isSet("RestrictSeptic"));
        // Restrictive marks the empty cell in column 0 noSewer but not the house cell in column 4.
        assertTrue(map.cellAt(0, 0).isSet("noSewer", landuse));
        assertFalse(map.cellAt(0, 4).isSet("noSewer", landuse));

        Sewers liberal = new Sewers();
        liberal.setAttribute("extension", "Liberal");
        pass(liberal);
        // Liberal, enacted on the same map after Restrictive, must leave (0,0) without noSewer.
        assertFalse(map.cellAt(0, 0).isSet("noSewer", landuse));
    }

    @Test
    public void retrofitLowersTargetedVulnerabilitiesAndWaterSetsRetroWater() {
        Retrofit wind = new Retrofit();
        wind.setAttribute("targetHomes", true);
        pass(wind);
        // Targeting homes lowers house and condo wind vulnerability from 0.5 to 0.4, and leaves
        // water values and store wind as they were.
        assertEquals(0.4f, hazard.getAttribute("houseWindVulnerability"), 1e-6);
        assertEquals(0.4f, hazard.getAttribute("condoWindVulnerability"), 1e-6);
        assertEquals(0.5f, hazard.getAttribute("houseWaterVulnerability"), 1e-6);
        assertEquals(0.5f, hazard.getAttribute("storeWindVulnerability"), 1e-6);
        assertFalse(flags.isSet("RetroWater"));

        // round 3: Retrofit3 relies on Retrofit's effect reading its attributes
        map.createLayer("problems");
        // After the problems layer is created, Retrofit3 lowers store water vulnerability to 0.4
        // and sets RetroWater, while store wind and hotel water stay at 0.5.
        pass(new Retrofit3());
        assertEquals(0.4f, hazard.getAttribute("storeWaterVulnerability"), 1e-6);
        assertEquals(0.5f, hazard.getAttribute("storeWindVulnerability"), 1e-6);
        assertEquals(0.5f, hazard.getAttribute("hotelWaterVulnerability"), 1e-6);
        assertTrue(flags.isSet("RetroWater"));
    }

    @Test
    public void waterfrontEducationAndTreeTrimmingLowerTheHazard() {
        pass(new Waterfront());
        pass(new TreeTrimming());
        Education education = new Education();
        education.setAttribute("extended", true);
        pass(education);
        assertTrue(flags.isSet("Waterfront"));
        assertTrue(flags.isSet("TreeTrimming"));
        assertTrue(flags.isSet("Education"));
        // (3,9) goes from 0.6 to (0.6 + 0.2) / 2 = 0.4. (3,8) never had water and still has none.
        // Wind drops from 0.5 to 0.45.
        assertEquals(0.4f, map.cellAt(3, 9).getAttribute("water", hazard), 1e-6);
        assertFalse(map.cellAt(3, 8).hasAttribute("water", hazard));
        assertEquals(0.45f, hazard.getAttribute("wind"), 1e-6);
        assertEquals(-0.1f, hazard.getAttribute("waterExposureBonus"), 1e-6);
    }

    @Test
    public void waterfrontLeavesCellsBelowTheFloorAlone() {
        map.cellAt(3, 9).setAttribute("water", hazard, 0.1f);
        pass(new Waterfront());
        // 0.1 is below the 0.2 floor and stays. Its neighbour (4,9) still goes from 0.6 to 0.4.
        assertEquals(0.1f, map.cellAt(3, 9).getAttribute("water", hazard), 1e-6);
        assertEquals(0.4f, map.cellAt(4, 9).getAttribute("water", hazard), 1e-6);
    }

    @Test
    public void endTurnBanksHalfTheBudgetAndNothingElseFits() {
        pass(new EndTurn());
        assertTrue(flags.isSet("EndTurn"));
        // Enacting EndTurn leaves both current budgets at 0.
        assertEquals(0f, root.getScenario().getCurrentEconBudget(), 0f);
        assertEquals(0f, root.getScenario().getCurrentSocialBudget(), 0f);

        // TurnServer.removeIllegalProposals autofails whatever is too costly
        Proposal[] round1 = { new OpenSpace(), new Education(), new Highway(), new Sewers(),
                              new Retrofit(), new Waterfront(), new TreeTrimming() };
        // With nothing left, every configuration of every turn-1 proposal must count as too
        // costly.
        for (int j = 0; j < round1.length; j++) {
            Iterator i = round1[j].enumerateConfigurations().iterator();
            while (i.hasNext()) {
                Proposal p = (Proposal) i.next();
                assertTrue(p.getAbbrev(), root.currentlyTooCostly(p));
            }
        }

        // the next round's budget gets the banked half: 11/2 and 9/2, rounded down
        root.getScenario().setBudget(12, 10);
        // 12 + 11/2 = 12 + 5 = 17, and 10 + 9/2 = 10 + 4 = 14.
        assertEquals(17f, root.getScenario().getCurrentEconBudget(), 0f);
        assertEquals(14f, root.getScenario().getCurrentSocialBudget(), 0f);
    }
}
