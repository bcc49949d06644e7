// Stands in for the IP-lookup API that gives the VPN screen the user's country (api.ipregistry.co):
// GET / answers, as JSON, {"ip": ..., "location": {"country": {"code": ...}}} for the asking address,
// from a small table of addresses and country codes it holds; an address not in the table gets 404.
// The table is a text file, one "address code" pair a line. The base URL goes to xpoptimizer.iplookup.url.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class IpLookupServer {

    private IpLookupServer() {}

    /** Starts the server on a free loopback port, answering from the table file; returns its base URL, ending in "/". */
    public static String start(File table) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> handle(exchange, table));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static void handle(HttpExchange exchange, File table) throws IOException {
        try (exchange) {
            String address = exchange.getRemoteAddress().getAddress().getHostAddress();
            String country = "GET".equals(exchange.getRequestMethod()) && "/".equals(exchange.getRequestURI().getPath())
                    ? countryOf(address, table) : null;
            if (country == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] answer = ("{\"ip\":\"" + address + "\",\"location\":{\"country\":{\"code\":\"" + country + "\"}}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
        }
    }

    /** The country code the table gives for the address, or null. */
    private static String countryOf(String address, File table) throws IOException {
        if (!table.isFile()) return null;
        for (String line : Files.readAllLines(table.toPath(), StandardCharsets.UTF_8)) {
            String[] pair = line.trim().split("\\s+");
            if (pair.length == 2 && pair[0].equals(address)) return pair[1];
        }
        return null;
    }
}
