// Stand-in for the venue list host (http://venues.example/cgi/...), which cannot be had here.
// It keeps the list of running venues in memory: game servers add and remove themselves with
// /cgi/venue (dd.net.NetServer.registerVenue / unregisterVenue) and clients read the list from
// /cgi/listVenues (dd.net.NetClient.discoverVenues).
// Start:  java stubs/VenueHost.java [port]      (default port 8088)
// Then run the programs with -Ddd.venueHost=localhost:8088
//   GET /cgi/venue?gameName=N&gameIP=A&action=start  adds (or replaces) venue N at address A -> "OK"
//   GET /cgi/venue?gameName=N&gameIP=A&action=stop   removes venue N                         -> "OK"
//   GET /cgi/listVenues                               one "N<TAB>A" line per venue

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class VenueHost {

    /** venue name -> address, in order of registration */
    private static final Map<String, String> venues = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/cgi/venue", VenueHost::venue);
        server.createContext("/cgi/listVenues", VenueHost::listVenues);
        server.start();
        System.out.println("Venue list host listening on port " + port);
    }

    private static void venue(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String name = q.get("gameName");
        String ip = q.get("gameIP");
        String action = q.get("action");
        if (name == null || name.isEmpty() || ip == null || ip.isEmpty()) {
            answer(ex, 400, "ERROR gameName and gameIP are required\n");
            return;
        }
        synchronized (venues) {
            if ("start".equals(action)) {
                venues.put(name, ip);
            } else if ("stop".equals(action)) {
                venues.remove(name, ip); // only the server that registered it may remove it
            } else {
                answer(ex, 400, "ERROR action must be start or stop\n");
                return;
            }
        }
        System.out.println(action + " " + name + " " + ip);
        answer(ex, 200, "OK\n");
    }

    private static void listVenues(HttpExchange ex) throws IOException {
        StringBuilder sb = new StringBuilder();
        synchronized (venues) {
            for (Map.Entry<String, String> e : venues.entrySet()) {
                sb.append(e.getKey()).append('\t').append(e.getValue()).append('\n');
            }
        }
        answer(ex, 200, sb.toString());
    }

    /** Splits a raw query string into decoded name/value pairs ('+' is a space). */
    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) {
            return m;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                      URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static void answer(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
