// Stands in for the speed-test host the network manager measures against (ipv4.ikoula.testdebit.info):
// GET /<n><K|M|G>.<ext> sends that many bytes (/100M.iso sends 100 MiB), and a POST takes the body it
// is sent and answers with the number of bytes it took. The base URL goes to xpoptimizer.speedtest.url.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SpeedTestServer {

    private static final Pattern FILE = Pattern.compile("/(\\d+)([KMG])\\.\\w+");

    private SpeedTestServer() {}

    /** Starts the server on a free loopback port; returns its base URL, ending in "/". */
    public static String start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", SpeedTestServer::handle);
        // A download and an upload run at the same time.
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "speed-test server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            if ("POST".equals(exchange.getRequestMethod())) {
                long taken = 0;
                byte[] buffer = new byte[64 * 1024];
                try (InputStream in = exchange.getRequestBody()) {
                    for (int n; (n = in.read(buffer)) > 0; ) taken += n;
                }
                byte[] answer = (taken + "\n").getBytes(StandardCharsets.US_ASCII);
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
                return;
            }
            Matcher file = FILE.matcher(exchange.getRequestURI().getPath());
            if (!"GET".equals(exchange.getRequestMethod()) || !file.matches()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            long size = Long.parseLong(file.group(1)) << (10 * ("KMG".indexOf(file.group(2)) + 1));
            exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, size);
            byte[] block = new byte[64 * 1024];
            try (OutputStream out = exchange.getResponseBody()) {
                for (long left = size; left > 0; left -= block.length) out.write(block, 0, (int) Math.min(block.length, left));
            } catch (IOException stoppedReading) {
                // a timed download ends by closing the connection
            }
        }
    }
}
