// Stand-in for the QT open API server: tokens, a category's live channels by page and search, over a catalogue file, on loopback.
package fm.qingting.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class QtApiServer {
    private final HttpServer http;
    private final List<String[]> stations = new ArrayList<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    public static void main(String[] a) throws IOException {
        QtApiServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8080, a.length > 1 ? a[1] : "stubs/catalogue.tsv");
        System.out.println("http://127.0.0.1:" + s.port());
    }

    public static QtApiServer start(int port, String cataloguePath) throws IOException {
        return new QtApiServer(port, cataloguePath);
    }

    private QtApiServer(int port, String cataloguePath) throws IOException {
        for (String l : Files.readAllLines(Paths.get(cataloguePath))) if (!l.isEmpty()) stations.add(l.split("\t", -1));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange x) throws IOException {
        int code = 200;
        String body;
        try {
            Map<String, String> p = new HashMap<>();
            String q = x.getRequestURI().getRawQuery(), f = new BufferedReader(new InputStreamReader(x.getRequestBody(), StandardCharsets.UTF_8))
                    .lines().collect(Collectors.joining("&"));
            for (String kv : ((q == null ? "" : q) + "&" + f).split("&")) {
                String[] s = kv.split("=", 2);
                if (s.length == 2) p.put(URLDecoder.decode(s[0], "UTF-8"), URLDecoder.decode(s[1], "UTF-8"));
            }
            String path = x.getRequestURI().getPath();
            if (path.equals("/auth/v7/access")) {
                if ("YOUR_CLIENT_ID".equals(p.get("client_id")) && "YOUR_CLIENT_SECRET".equals(p.get("client_secret"))) {
                    String t = UUID.randomUUID().toString();
                    tokens.add(t);
                    body = "{\"access_token\":\"" + t + "\"}";
                } else {
                    code = 401;
                    body = "unknown client";
                }
            } else if (!path.equals("/media/v7/channellives") && !path.equals("/media/v7/search")) {
                code = 404;
                body = "no such path";
            } else if (!tokens.contains(p.getOrDefault("access_token", ""))) {
                code = 401;
                body = "invalid access_token";
            } else if (path.endsWith("search")) {
                String k = p.get("keyword");
                body = list(stations.stream().filter(s -> s[1].contains(k) || s[2].contains(k)));
            } else {
                String c = p.get("category_id");
                int size = Integer.parseInt(p.getOrDefault("pagesize", "10"));
                body = list(stations.stream().filter(s -> Arrays.asList(s[5].split(",")).contains(c))
                        .skip((Integer.parseInt(p.getOrDefault("page", "1")) - 1L) * size).limit(size));
            }
        } catch (Exception e) {
            code = 400;
            body = e.toString();
        }
        body = code == 200 ? "{\"errorno\":0,\"data\":" + body + "}" : "{\"errorno\":" + code + ",\"errormsg\":" + str(body) + "}";
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        x.sendResponseHeaders(code, b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    private static String list(Stream<String[]> s) {
        return s.map(r -> "{\"id\":" + r[0] + ",\"title\":" + str(r[1]) + ",\"description\":" + str(r[2])
                + ",\"small_thumb\":" + str(r[3]) + ",\"large_thumb\":" + str(r[4]) + "}")
                .collect(Collectors.joining(",", "[", "]"));
    }

    private static String str(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
