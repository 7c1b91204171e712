package dd.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A server's venue registration reaches the list clients discover, and its stop removes it,
 *  through the venue list stand-in stubs/VenueHost.java. */
public class VenueDiscoveryTest {

    private static Process host;

    @BeforeClass
    public static void startVenueHost() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        host = new ProcessBuilder(java, "stubs/VenueHost.java", String.valueOf(port)).inheritIO().start();
        // before NetServer/NetClient load: their DISCOVERY_URL constants read this
        System.setProperty("dd.venueHost", "localhost:" + port);
        long deadline = System.currentTimeMillis() + 60000;
        while (true) {
            try (Socket s = new Socket("localhost", port)) {
                break;
            } catch (java.io.IOException e) {
                if (!host.isAlive() || System.currentTimeMillis() > deadline) {
                    throw new IllegalStateException("venue host stand-in did not start", e);
                }
                Thread.sleep(200);
            }
        }
    }

    @AfterClass
    public static void stopVenueHost() {
        if (host != null) {
            host.destroy();
        }
    }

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
        String here = InetAddress.getLocalHost().getHostAddress();
        NetServer server = new NetServer("localhost", 0);
        NetServer other = new NetServer("localhost", 0);
        assertTrue(server.registerVenue("Test Venue"));
        assertTrue(other.registerVenue("Other Venue"));

        Map<String, String> venues = discovered();
        assertEquals(here, venues.get("Test Venue"));
        assertEquals(here, venues.get("Other Venue"));

        server.stopRunning();
        venues = discovered();
        assertFalse(venues.containsKey("Test Venue"));
        assertEquals(here, venues.get("Other Venue"));
        other.stopRunning();
    }
}
