// Stands in for the Firebase Storage download host (firebasestorage.googleapis.com): answers
// GET /v0/b/<bucket>/o/<object path, URL-encoded>?alt=media with the object's bytes, read from the
// folder of objects that the local Storage stand-in (com.google.firebase.storage) names in the
// system property xpoptimizer.firebasestorage.dir. A missing object gets 404.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;

public final class StorageServer {

    private StorageServer() {}

    /** Starts the server on a free loopback port; returns its base URL. */
    public static String start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v0/b/", StorageServer::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            // /v0/b/<bucket>/o/<path>; getPath() has already decoded %2F into "/"
            String path = exchange.getRequestURI().getPath();
            int objectStart = path.indexOf("/o/");
            File object = objectStart < 0 ? null : object(path.substring(objectStart + 3));
            if (!"GET".equals(exchange.getRequestMethod()) || object == null || !object.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String type = URLConnection.guessContentTypeFromName(object.getName());
            exchange.getResponseHeaders().add("Content-Type", type != null ? type : "application/octet-stream");
            exchange.sendResponseHeaders(200, object.length() == 0 ? -1 : object.length());
            try (InputStream in = new FileInputStream(object); OutputStream out = exchange.getResponseBody()) {
                in.transferTo(out);
            }
        }
    }

    /** The stored file for an object path, or null when the path would leave the objects folder. */
    private static File object(String objectPath) {
        String dir = System.getProperty("xpoptimizer.firebasestorage.dir");
        if (dir == null || objectPath.isEmpty()) return null;
        File file = new File(dir);
        for (String segment : objectPath.split("/")) {
            if (segment.isEmpty() || segment.equals(".") || segment.equals("..")) return null;
            file = new File(file, segment);
        }
        return file;
    }
}
