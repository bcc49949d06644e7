// Stand-in for the Safe Browsing v4 host (https://sba.yandex.net/v4/), which the safe-URL checker
// asks through POST threatMatches:find. It answers from a list of unsafe URLs it holds, a text file
// with one "<THREAT_TYPE> <url>" a line: each threat entry of the request found in the list with one
// of the requested threat types comes back as a match; no match gives an empty answer, as the real
// host does. While the list cannot be read, the host is unavailable (503).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SafeBrowsingServer {

    private static final Pattern STRING = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final Pattern URL = Pattern.compile("\"url\"\\s*:\\s*" + STRING.pattern());

    private SafeBrowsingServer() {}

    /** Starts the server on a free loopback port; returns the API's base URL. */
    public static String start(File list) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v4/threatMatches:find", exchange -> handle(exchange, list));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v4/";
    }

    private static void handle(HttpExchange exchange, File list) throws IOException {
        try (exchange) {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            if (!list.isFile()) {
                exchange.sendResponseHeaders(503, -1);
                return;
            }
            List<String> threatTypes = strings(request, "threatTypes");
            StringBuilder matches = new StringBuilder();
            List<String> urls = new ArrayList<>();
            Matcher entries = URL.matcher(request.substring(Math.max(0, request.indexOf("\"threatEntries\""))));
            while (entries.find()) urls.add(unescape(entries.group(1)));
            List<String> lines = Files.readAllLines(list.toPath(), StandardCharsets.UTF_8);
            for (String url : urls) {
                for (String line : lines) {
                    String[] entry = line.trim().split("\\s+", 2);
                    if (entry.length < 2 || !threatTypes.contains(entry[0]) || !same(entry[1], url)) continue;
                    if (matches.length() > 0) matches.append(',');
                    matches.append("{\"threatType\":\"").append(entry[0])
                            .append("\",\"platformType\":\"ANY_PLATFORM\",\"threatEntryType\":\"URL\",\"threat\":{\"url\":\"")
                            .append(json(url)).append("\"},\"cacheDuration\":\"300s\"}");
                }
            }
            byte[] body = (matches.length() == 0 ? "{}" : "{\"matches\":[" + matches + "]}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** The same URL, whether or not one of them ends with "/" and whatever the case of its scheme and host. */
    private static boolean same(String listed, String asked) {
        return canonical(listed).equals(canonical(asked));
    }

    private static String canonical(String url) {
        String trimmed = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        int pathStart = trimmed.indexOf('/', trimmed.indexOf("://") + 3);
        if (pathStart < 0) return trimmed.toLowerCase();
        return trimmed.substring(0, pathStart).toLowerCase() + trimmed.substring(pathStart);
    }

    private static String json(String s) {
        StringBuilder out = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.toString();
    }

    /** The JSON strings of the array of names the request gives as [field], unescaped. */
    private static List<String> strings(String json, String field) {
        List<String> values = new ArrayList<>();
        int start = json.indexOf("\"" + field + "\"");
        if (start < 0) return values;
        int open = json.indexOf('[', start);
        int close = json.indexOf(']', open);
        if (open < 0 || close < 0) return values;
        Matcher matcher = STRING.matcher(json.substring(open, close));
        while (matcher.find()) values.add(unescape(matcher.group(1)));
        return values;
    }

    private static String unescape(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 >= s.length()) {
                out.append(c);
                continue;
            }
            char next = s.charAt(++i);
            switch (next) {
                case 'u': out.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
                case 'n': out.append('\n'); break;
                case 't': out.append('\t'); break;
                case 'r': out.append('\r'); break;
                case 'b': out.append('\b'); break;
                case 'f': out.append('\f'); break;
                default: out.append(next);
            }
        }
        return out.toString();
    }
}
