/* Stand-in for the remote servers that the plug-in names: the QG server (203.0.113.10) and the ad-tracking host.
 * One small HTTP server on this machine's loopback. start() points every address listed in the one setting,
 * the system property stub.remote.hosts, at it, over http and https alike, so that no run reaches the real ones. */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StubServer {
    /** The key that the plug-in signs its QG requests with. */
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private static HttpServer server;
    private static String otherPayType = "4";
    private static final Map<String, String> visitors = new HashMap<>();
    private static final Map<String, String> failures = new HashMap<>();
    private static final Map<String, String> schemes = new HashMap<>();
    private static final Map<String, List<Map<String, String>>> received = new HashMap<>();

    /** Starts the server once and routes the remote hosts to it; gives back its base address. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            String hosts = System.getProperty("stub.remote.hosts");
            if (hosts == null) {
                throw new IllegalStateException("the setting stub.remote.hosts is missing");
            }
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", StubServer::handle);
            server.start();
            route(Arrays.asList(hosts.split(",")));
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** What the QG server answers as otherPayType: empty or 4 for the H5 pay centre, else YSDK game coins. */
    public static synchronized void setOtherPayType(String type) {
        otherPayType = type;
    }

    /** Makes the next request on the path fail with the message, as a busy server's answer does. */
    public static synchronized void failNext(String path, String message) {
        failures.put(path, message);
    }

    /** What the plug-in sent the last request on the path over: http or https. */
    public static synchronized String scheme(String path) {
        return schemes.get(path);
    }

    /** The form fields of each request received on the path, oldest first. */
    public static synchronized List<Map<String, String>> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, new ArrayList<>()));
    }

    private static void route(List<String> hosts) throws IOException {
        // The handlers that the JVM had before the factory, which serve every other address.
        final URL http = new URL("http://127.0.0.1/");
        final URL https = new URL("https://127.0.0.1/");
        System.setProperty("stub.server.port", String.valueOf(server.getAddress().getPort()));
        try {
            URL.setURLStreamHandlerFactory(protocol -> !protocol.startsWith("http") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    if (hosts.contains(url.getHost())) {
                        URLConnection connection = new URL(http, "http://127.0.0.1:" + System.getProperty("stub.server.port") + url.getFile()).openConnection();
                        connection.setRequestProperty("X-Scheme", url.getProtocol());
                        return connection;
                    }
                    return new URL("https".equals(url.getProtocol()) ? https : http, url.toExternalForm()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier start in this JVM; it reads the port from the property above
        }
        URL probe = new URL("https://" + hosts.get(0) + "/");
        if (!probe.openConnection().getURL().getHost().equals("127.0.0.1")) {
            throw new IllegalStateException("the remote hosts could not be routed to the stub server");
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String answer;
        synchronized (StubServer.class) {
            received.computeIfAbsent(path, p -> new ArrayList<>()).add(form);
            answer = answer(path, form);
            schemes.put(path, exchange.getRequestHeaders().getFirst("X-Scheme"));
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String answer(String path, Map<String, String> form) {
        if (path.startsWith("/api/")) {
            return ok("{}");
        }
        if (!path.startsWith("/v1/")) {
            return error(404, "no such api");
        }
        if (!sign(form).equals(form.get("sign"))) {
            return error(403, "bad sign");
        }
        if (failures.containsKey(path)) {
            return error(500, failures.remove(path));
        }
        switch (path) {
            case "/v1/system/init":
                return ok("{}");
            case "/v1/user/registerVisitor":
                String visitor = form.get("productCode") + "/" + form.get("deviceId");
                visitors.putIfAbsent(visitor, String.valueOf(100001 + visitors.size()));
                return ok("{\"userdata\":{\"uid\":\"" + visitors.get(visitor) + "\"}}");
            case "/v1/auth/jianchaLayLx":
                return ok("{\"otherPayType\":\"" + otherPayType + "\",\"sfzfh5Api\":\"http://127.0.0.1:"
                        + server.getAddress().getPort() + "/\"}");
            default:
                return error(404, "no such api");
        }
    }

    /** MD5 over the fields but sign, sorted, as key=value&...& and then the key. */
    private static String sign(Map<String, String> form) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : new TreeMap<>(form).entrySet()) {
            if (!field.getKey().equals("sign")) {
                text.append(field.getKey()).append('=').append(field.getValue()).append('&');
            }
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.append(SIGN_KEY).toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String ok(String data) {
        return "{\"result\":true,\"data\":" + data + "}";
    }

    private static String error(int id, String message) {
        return "{\"result\":false,\"error\":{\"id\":" + id + ",\"message\":\"" + message + "\"}}";
    }
}
