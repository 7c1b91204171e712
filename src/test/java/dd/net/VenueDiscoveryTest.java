package dd.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A server's venue registration reaches the list clients discover, and its stop removes it,
 *  through the venue list stand-in stubs/VenueHost.java. */
public class VenueDiscoveryTest {

    @BeforeClass
    public static void startVenueHost() throws Exception {
        VenueHostStandIn.start();
    }

    @AfterClass
    public static void stopVenueHost() {
        VenueHostStandIn.stop();
    }

    /**
     * Maps each discovered venue's name to its address. If two venues share a name, the later one
     * overwrites the earlier.
     */
    private static Map<String, String> discovered() {
        Map<String, String> m = new HashMap<>();
        for (Object o : NetClient.discoverVenues()) {
            Venue v = (Venue) o;
            m.put(v.getName(), v.getAddress());
        }
        return m;
    }

    @Test
    public void registeredVenueIsDiscoveredUntilServerStops() throws Exception {
        // Both servers run on this machine, so the address listed for each venue is expected to be
        // the local host's address.
        String here = InetAddress.getLocalHost().getHostAddress();
        NetServer server = new NetServer("localhost", 0);
        NetServer other = new NetServer("localhost", 0);
        assertTrue(server.registerVenue("Test Venue"));
        assertTrue(other.registerVenue("Other Venue"));

        Map<String, String> venues = discovered();
        assertEquals(here, venues.get("Test Venue"));
        assertEquals(here, venues.get("Other Venue"));

        // Once this server stops, its venue must be gone while "Other Venue" is still listed. The
        // second server is stopped last.
        server.stopRunning();
        venues = discovered();
        assertFalse(venues.containsKey("Test Venue"));
        assertEquals(here, venues.get("Other Venue"));
        other.stopRunning();
    }
}
