/*
 * Runs a turn-based fishing game by keeping all of its state as attributes on a Map and on its
 * "deep ocean", "coastal waters" and "land" layers. Team settings (team count, names, money, boat
 * allotments) are map attributes keyed by team number, which runs from 1 to the team count. A boat
 * is a "boat" value on a cell that holds the owner's team number, with -1 meaning none. startupMap
 * seeds the teams and the fish stocks; each doOneTurn then shares out catches to the boats on the
 * water layers and regrows the stocks up to their caps.
 */
package dd.util;

import dd.sim.Layer;
import dd.sim.Map;
import dd.sim.MapCell;

import java.util.Iterator;

public class FishbanksSupport implements FishbanksConstants {

  /**
   * Per-boat catch ceilings for one turn; the layer's total catch is this times the number of
   * boats on it, before randomness.
   */
  private static final int MAX_DEEP_OCEAN_CATCH = 200;
  private static final int MAX_COASTAL_WATERS_CATCH = 150;
  /**
   * Together these scale a catch by a random factor in [-0.05, +0.05), so a 600-fish catch ends up
   * somewhere from 570 to just under 630.
   */
  public static final double CATCH_VARIANCE = .1;
  public static final double CATCH_OFFSET = .05;

  /**
   * Stock multipliers applied once per turn, with a cap on each layer's stock.
   */
  private static final float DEEP_OCEAN_REGEN_RATE = 1.5f;
  private static final float MAX_DEEP_OCEAN_FISH = 100000.0f;
  private static final float COASTAL_WATERS_REGEN_RATE = 1.2f;
  private static final float MAX_COASTAL_WATERS_FISH = 50000.0f;

  /**
   * Sets the team count first, so that later boat queries can use it as their range.
   */
  public static void startupMap(Map map, int numTeams, float startingBalance, int coastalWaterFish, int deepOceanFish) {
    setNumTeams(map, numTeams);
    String[] teamNames = {"zero", "Team One", "Team Two", "Team Three", "Team Four", "Team Five", "Team Six", "Team Seven", "Team Eight", "Team Nine", "Team Ten", "Team Eleven", "Team Twelve"};
    for (int i = 1; i <= numTeams; i++) {
      // Index 0 of the name table is skipped because teams start at 1. Teams past twelve get
      // generated names such as "Team 13".
      if (i < teamNames.length)
        setTeamName(map, i, teamNames[i]);
      else
        setTeamName(map, i, "Team " + i);
      setTeamMoney(map, i, startingBalance);
    }
    setFish(map, "deep ocean", deepOceanFish);
    setFish(map, "coastal waters", coastalWaterFish);
  }

  public static boolean hasBoat(MapCell c) {
    // A missing attribute reads as the -1 default, so any stored owner number counts as a boat.
    return c.getAttribute("boat", -1.0f) != -1.0f;
  }

  public static boolean hasBoat(MapCell c, int boat) {
    return getBoat(c) == boat;
  }

  public static int getBoat(MapCell c) {
    // Returns -1 when the cell holds no boat.
    return (int) c.getAttribute("boat", -1.0f);
  }
  
  public static void addBoat(MapCell c, int playerNum) {
    // A boat is placed only while the team still has unplaced boats in its allotment; otherwise
    // the call does nothing.
    if (getExtraBoats(c.getMap(), playerNum) > 0) {
      c.setAttribute("boat", playerNum);
      c.setAttribute("boat", c.getMap().getLayer(getCellType(c)), playerNum);
    }
  }

  public static void removeBoat(MapCell c) {
    c.setAttribute("boat", -1.0f);
    c.setAttribute("boat", c.getMap().getLayer(getCellType(c)), -1.0f);
  }

  public static int getExtraBoats(Map m, int playerNum) {
    // Unplaced boats are the team's allotment minus its boats on all three layers. For example, an
    // allotment of 5 with 2 in the ocean and 1 on the coast leaves 2.
    return getTeamBoats(m, playerNum) - getBoatCount(m, "deep ocean", playerNum) - getBoatCount(m, "coastal waters", playerNum) - getBoatCount(m, "land", playerNum);
  }

  public static String getCellType(MapCell c) {
    return (String) c.getObjectAttribute("type");
  }

  public static int getBoatCount(Map m) {
    // Sums the team allotments rather than counting boats placed on the map.
    int count = 0;
    for (int i = 1; i <= getNumTeams(m); i++)
      count += getTeamBoats(m, i);
    return count;
  }

  public static int getBoatCount(Map m, String layerName) {
    // Counts cells whose "boat" value lies between 1 and the team count, so the -1 empty marker is
    // excluded.
    return m.getLayer(layerName).cellsWithValuesInRange("boat", 1.0f, getNumTeams(m)).size();
  }

  public static Iterator getBoatIterator(Map m, String layerName) {
    return m.getLayer(layerName).cellsWithValuesInRange("boat", 1.0f, getNumTeams(m)).iterator();
  }

  public static int getBoatCount(Map m, String layerName, int playerNum) {
    return m.getLayer(layerName).cellsWithValuesInRange("boat", playerNum, playerNum).size();
  }

  public static void setNumTeams(Map m, int numTeams) {
    m.setAttribute("number of teams", numTeams);
  }

  public static int getNumTeams(Map m) {
    return (int) m.getAttribute("number of teams");
  }

  public static int getTeamBoats(Map m, int playerNum) {
    return (int) m.getAttribute("team" + playerNum + "boats");
  }
  
  public static void setTeamBoats(Map m, int playerNum, int count) {
    m.setAttribute("team" + playerNum + "boats", count);
  }
  
  public static float getTeamMoney(Map m, int playerNum) {
    return m.getAttribute("team" + playerNum + "money");
  }

  public static void setTeamMoney(Map m, int playerNum, float amt) {
    m.setAttribute("team" + playerNum + "money", amt);
  }

  public static String getTeamName(Map m, int playerNum) {
    return (String) m.getObjectAttribute("team" + playerNum + "name");
  }

  public static void setTeamName(Map m, int playerNum, String teamName) {
    m.setAttribute("team" + playerNum + "name", teamName);
  }

  /**
   * Catching runs before regeneration, so regrowth applies to the stock that is left after this
   * turn's catch.
   */
  public static void doOneTurn(Map map) {
    catchFish(map); // set catch amounts for each team
    regenerateFish(map);
    updateTeamAssets(map);
  }

  private static void catchFish(Map map) {
    int fishCaught = 0;
    // Clears last turn's per-team totals, because addFishCaught accumulates onto them.
    for (int i = 1; i <= getNumTeams(map); i++) {
      setFishCaught(map, i, "deep ocean", 0);
      setFishCaught(map, i, "coastal waters", 0);
    }
    // deep ocean
    int boats = getBoatCount(map, "deep ocean");
    // With 3 boats and a stock of 1000, this gives min(600, 1000) = 600. With no boats it gives 0,
    // and the distribution below is skipped.
    fishCaught = Math.min(MAX_DEEP_OCEAN_CATCH * boats, getFish(map, "deep ocean"));

    // add some randomness
    fishCaught += ((Math.random() * CATCH_VARIANCE) - CATCH_OFFSET) * fishCaught;
    // but catch no more fish than are left
    fishCaught = Math.min(fishCaught, getFish(map, "deep ocean"));

    if (fishCaught > 0) {
      // Integer division leaves a remainder uncaught. For example, 601 fish over 3 boats gives 200
      // each, and only 600 are taken from the stock.
      int catchPerBoat = fishCaught / boats;
      for (Iterator i = getBoatIterator(map, "deep ocean"); i.hasNext();) {
        MapCell cell = (MapCell) i.next();
        int owner = getBoat(cell);
        addFishCaught(map, owner, "deep ocean", catchPerBoat);
      }
      // Deducts what was actually handed out, which can be less than fishCaught.
      setFish(map, "deep ocean", getFish(map, "deep ocean") - (catchPerBoat * boats));
    }

    // coastal waters
    boats = getBoatCount(map, "coastal waters");
    fishCaught = Math.min(MAX_COASTAL_WATERS_CATCH * boats, getFish(map, "coastal waters"));

    // add some randomness
    fishCaught += ((Math.random() * CATCH_VARIANCE) - CATCH_OFFSET) * fishCaught;
    // but catch no more fish than are left
    fishCaught = Math.min(fishCaught, getFish(map, "coastal waters"));

    if (fishCaught > 0) {
      int catchPerBoat = fishCaught / boats;
      for (Iterator i = getBoatIterator(map, "coastal waters"); i.hasNext();) {
        MapCell cell = (MapCell) i.next();
        int owner = getBoat(cell);
        addFishCaught(map, owner, "coastal waters", catchPerBoat);
      }
      setFish(map, "coastal waters", getFish(map, "coastal waters") - (catchPerBoat * boats));
    }

  }

  private static void catchFish1(Map map) {
    int fishCaught = 0;
    for (int i = 1; i <= getNumTeams(map); i++) {
      setFishCaught(map, i, "deep ocean", 0);
      setFishCaught(map, i, "coastal waters", 0);
    }
    // deep ocean
    fishCaught = Math.min(MAX_DEEP_OCEAN_CATCH, getFish(map, "deep ocean") / getBoatCount(map, "deep ocean"));
    for (Iterator i = getBoatIterator(map, "deep ocean"); i.hasNext();) {
      MapCell cell = (MapCell) i.next();
      // add some randomness
      int f = (int) (fishCaught + ((Math.random() * CATCH_VARIANCE) - CATCH_OFFSET) * fishCaught);
      // Each boat draws its own randomized catch. A boat is skipped when its draw is zero or is
      // more than what remains in the stock.
      if (f == 0 || getFish(map, "deep ocean") < f)
        continue;
      int owner = getBoat(cell);
      addFishCaught(map, owner, "deep ocean", f);
      // remove fish from deep ocean stocks
      setFish(map, "deep ocean", getFish(map, "deep ocean") - f);
    }

    // coastal waters
    fishCaught = Math.min(MAX_COASTAL_WATERS_CATCH, getFish(map, "coastal waters") / getBoatCount(map, "coastal waters"));
    for (Iterator i = getBoatIterator(map, "coastal waters"); i.hasNext();) {
      MapCell cell = (MapCell) i.next();
      // add some randomness
      int f = (int) (fishCaught + ((Math.random() * CATCH_VARIANCE) - CATCH_OFFSET) * fishCaught);
      if (f == 0 || getFish(map, "coastal waters") < f)
        continue;
      int owner = getBoat(cell);
      addFishCaught(map, owner, "coastal waters", f);
      // remove fish from pool
      setFish(map, "coastal waters", getFish(map, "coastal waters") - f);
    }

  }

  private static void setFishCaught(Map map, int playerNum, String layerName, int fish) {
    // Per-team catch totals are stored as map attributes keyed by the layer name plus the team
    // number.
    map.setAttribute(layerName + "teamCatch" + playerNum, fish);
  }

  public static int getFishCaught(Map map, int playerNum, String layerName) {
    // A team with no recorded catch reads as 0.
    return (int) map.getAttribute(layerName + "teamCatch" + playerNum, 0.0f);
  }

  private static void addFishCaught(Map map, int playerNum, String layerName, int fish) {
    setFishCaught(map, playerNum, layerName, getFishCaught(map, playerNum, layerName) + fish);
  }

  private static void updateTeamAssets(Map map) {
  }

  /**
   * For example, a deep ocean stock of 40000 becomes 60000, and a coastal stock of 45000 becomes
   * min(54000, 50000) = 50000.
   */
  private static void regenerateFish(Map map) {
    // set deep ocean to fish-num * 1.5, up to a maximum
    setFish(map, "deep ocean",
            Math.min(getFish(map, "deep ocean") * DEEP_OCEAN_REGEN_RATE, MAX_DEEP_OCEAN_FISH));

    // set coastal waters to fish-num * 1.2, up to a maximum
    setFish(map, "coastal waters",
            Math.min(getFish(map, "coastal waters") * COASTAL_WATERS_REGEN_RATE, MAX_COASTAL_WATERS_FISH));

  }

  private static void setFish(Map map, String oceanName, float oceanContent) {
    map.getLayer(oceanName).setAttribute("fish", oceanContent);
  }

  private static int getFish(Map map, String oceanName) {
    Layer ocean = map.getLayer(oceanName);
    // The stock is stored as a float, but callers see it truncated to a whole number.
    return (int) ocean.getAttribute("fish");
  }

}
