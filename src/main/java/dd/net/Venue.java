/*
 * Holds a venue's name and address, set once by the constructor and exposed only through read
 * accessors.
 */
package dd.net;

// A named venue with an address.
public class Venue
{
    private String name;
    private String address;
    
    
    public Venue(String venueName, String venueAddress)
    {
        name = venueName;
        address = venueAddress;
    }
    
    public String getName()
    {
        return name;
    }
    
    public String getAddress()
    {
        return address;
    }
}
