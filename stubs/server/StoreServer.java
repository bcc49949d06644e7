// Stand-in for the app store's app pages (https://play.google.com/store/apps/details?id=<package>),
// which check apps and the antivirus screen ask for to learn whether an app has a store page.
// It answers 200 with the page for a package whose page <package>.html its folder holds, 404 for
// any other package.
package server;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class StoreServer {

    private StoreServer() {}

    /** Serves the pages of the folder on this machine; returns the address a package name is appended to. */
    public static String start(File pages) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/store/apps/details", exchange -> {
            String id = "";
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    if (pair.startsWith("id=")) id = URLDecoder.decode(pair.substring(3), StandardCharsets.UTF_8);
                }
            }
            // A package name is letters, digits, '_' and '.', so nothing outside the folder is read.
            File page = new File(pages, id + ".html");
            boolean found = id.matches("[A-Za-z0-9_]+(\\.[A-Za-z0-9_]+)*") && page.isFile();
            byte[] body = found ? Files.readAllBytes(page.toPath()) : ("No app " + id).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/store/apps/details?id=";
    }
}
