package dd.util;

/**
 * These constants define names of object class and properties that 
 * are specific to the FishbankCell and FishbankAgent classes.
 */
public interface FishbanksConstants {

	// String constants used in Hashmaps for class object construction
	public final static String LAND = "land";
	public final static String TYPE = "type";
  public final static String BOAT = "boat";

	// Fishbank Cell type constants.
	public final static String DEEP_OCEAN = "deep ocean";
	public final static String COASTAL_WATERS = "coastal waters";
	public final static String HARBOR = "land";
	
}
