package dd.net;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

/** Starts the venue list stand-in (stubs/VenueHost.java) on a free port and points
 *  dd.venueHost at it; call it before NetServer/NetClient load. */
public class VenueHostStandIn {

    private static Process host;

    public static void start() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        host = new ProcessBuilder(java, "stubs/VenueHost.java", String.valueOf(port)).inheritIO().start();
        // before NetServer/NetClient load: their DISCOVERY_URL constants read this
        System.setProperty("dd.venueHost", "localhost:" + port);
        // Poll every 200 ms for up to 60 s until the port accepts a connection. Give up early if
        // the host process has exited.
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

    public static void stop() {
        if (host != null) {
            host.destroy();
        }
    }
}
