/*
 * Stores a hex-grid position as a three-component triple that can be reduced to a canonical form
 * with at least one component zero, where the sum of absolute values gives a step count. The
 * MapCell constructor builds the triple from row and column, distance subtracts componentwise and
 * measures the result, and main exercises canonicalize on samples.
 */
package dd.util;

import dd.sim.MapCell;
import dd.sim.SimObject;

/** 
 * Naively manages
 * a simple int-triple. No checking is done for consistency of values.
 */
public class HexCoordinate extends SimObject {
	public int f;	// x-ish
	public int g;	// y-ish, in skewed coordinates.
	public int h;
    
    public HexCoordinate()
    {
        f= g = h= 0;
    }
    
    /** 
     * Converts a cell's row and column into hex coordinates.
     */
    public HexCoordinate (MapCell cell)
    {

        f= -cell.getColumn();
        g= cell.getRow() - cell.getColumn()/2;
        h= 0;
        canonicalize();
    }
    
    public String toString() {
        return "(" + f + "," + g + "," + h + ")";
    }         
    
    /**
     * Subtracting one value from all three keeps the position, so it zeroes the middle component
     * (or a repeated pair); for (3,0,1), h is middle, giving (2,-1,0).
     */
    public void canonicalize()
    {
	if (f == g && g == h) {
	    h = 0; g = 0; f = 0;
	    return;
	}
	if (f == g) {
	    h -= g; g = 0; f = 0;
	    return;
	};
	if (g == h) {
	    f -= h; h = 0; g = 0;
	    return;	    
	};
	if (h == f) {
	    g -= f; f = 0; h = 0;
	    return;
	};
	int min = (f < g? f : g);
	min = (h < min? h : min);
	int max = (f > g? f : g);
	max = (h > max? h : max);
	if (f > min && f < max) {
	    g -= f; h -= f; f -= f;
	    return;
	};
	if (g < max && g > min) {
	    f -= g; h -= g; g -= g;
	    return;
	};
	f -= h; g -= h; h -= h;	
    }
    
    public int magnitude()
    {
        // Canonicalizes this object in place before summing.
        canonicalize();
        return Math.abs(f) + Math.abs(g) + Math.abs(h);
    }
    
    /** 
     * Distance on the hex grid between two coordinates.
     */
    public static int distance(HexCoordinate here, HexCoordinate there)
    {
        // A fresh object holds the difference, so neither argument is changed.
        HexCoordinate dist = new HexCoordinate();
        dist.f = here.f - there.f;
        dist.g = here.g - there.g;
        dist.h = here.h - there.h;
        return dist.magnitude();
    }
    
    public void test() { 
        debug(toString()); canonicalize(); debug(toString()); debug("--");
    }
    
    public static void main(String[] args)
    {
        HexCoordinate c = new HexCoordinate(); c.f = 1; c.g=1; c.h=1; c.test(); 
        c.f = 3; c.g=0; c.h=1; c.test(); 
        HexCoordinate d = new HexCoordinate(); d.f = 1; d.g=3; d.h=2; d.test(); 
        c.debug(distance(c,d) + "");        
    }
}
