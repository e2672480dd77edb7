/*
 * Stand-in for the app's backend server, which can't be had here. A small HTTP server (the JDK's
 * com.sun.net.httpserver and Gson) that keeps its data in memory, loaded at start from seed.json
 * beside this folder, and answers each ApiService call at /<methodName> from that data and from
 * what earlier calls stored. Replies have the shapes the app reads: success, result,
 * session_status, key. The seed holds one institute (client id 1), so client ids are mostly not
 * filtered on.
 *
 * Alone: java stubserver.StubServer <port> [seed.json]   (the README gives the Maven command)
 * Tests: StubServer.start(port) in-process.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StubServer {

    public static final String SEED = "stubs/server/seed.json";

    interface Endpoint {
        Object answer(Map<String, String> p);
    }

    final Gson gson = new Gson();
    final Map<String, Endpoint> endpoints = new HashMap<>();
    final Map<String, Object> data;
    /** token -> client_user_id of the session it opened */
    final Map<String, Double> tokens = new HashMap<>();
    /** Tests: endpoint name -> the HTTP error status it answers with (no body), or 0 to drop the connection. */
    public final Map<String, Integer> failing = new HashMap<>();
    HttpServer http;

    StubServer(String seedPath) throws IOException {
        data = gson.fromJson(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8),
                new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
        Accounts.register(this);
        Common.register(this);
        Notices.register(this);
        Home.register(this);
        Assignments.register(this);
        Admission.register(this);
        Analysis.register(this);
        Profiles.register(this);
        Shell.register(this);
    }

    public static StubServer start(int port) throws IOException {
        return start(port, SEED);
    }

    public static StubServer start(int port, String seedPath) throws IOException {
        StubServer server = new StubServer(seedPath);
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : SEED);
        System.out.println("stub server on http://127.0.0.1:" + args[0] + "/");
    }

    void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        try (InputStream in = exchange.getRequestBody()) {
            parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
        }
        Integer failure = failing.get(name);
        if (failure != null) {
            if (failure > 0) exchange.sendResponseHeaders(failure, -1);
            exchange.close();
            return;
        }
        Endpoint endpoint = endpoints.get(name);
        byte[] body;
        synchronized (this) {
            body = endpoint == null ? new byte[0] : gson.toJson(endpoint.answer(params)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(endpoint == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    // ---- helpers shared by the endpoint groups ----

    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> table(String name) {
        return (List<Map<String, Object>>) data.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row of the table whose field equals the value (numbers compared as numbers). */
    Map<String, Object> find(String table, String field, Object value) {
        for (Map<String, Object> row : table(table)) {
            if (same(row.get(field), value)) return row;
        }
        return null;
    }

    static boolean same(Object a, Object b) {
        if (a == null || b == null) return false;
        try {
            return Double.parseDouble(a.toString()) == Double.parseDouble(b.toString());
        } catch (NumberFormatException e) {
            return a.toString().equals(b.toString());
        }
    }

    String newToken(Double clientUserId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, clientUserId);
        return token;
    }

    boolean session(String token) {
        return token != null && tokens.containsKey(token);
    }

    static Map<String, Object> reply(Object success, Object result) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", success);
        reply.put("result", result);
        return reply;
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }
}
