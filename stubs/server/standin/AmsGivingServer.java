/*
 * Stand-in for the AmsGivingAPI web service that the app calls, which can't be had here. A small
 * HTTP server on this machine: it answers the app's webservices/... paths from data kept in
 * memory, seeded at start from stubs/server/data.json, and serves images under /images/station/
 * as plain placeholders. Replies are HTTP 200 with JSON, as the app expects.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class AmsGivingServer {
    /** The system property the app reads its base URL from. */
    public static final String BASE_URL_PROPERTY = "amsgiving.baseurl";
    public static final String DATA_FILE = "stubs/server/data.json";

    interface Handler {
        Object handle(Map<String, String> params, String rest) throws Exception;
    }

    final JSONObject data;
    /** The files of the request being answered (multipart file parts by name). */
    Map<String, byte[]> files = new HashMap<>();
    /** Uploaded images by name, served under /images/station/. */
    final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, Handler> handlers = new HashMap<>();
    private HttpServer server;

    public AmsGivingServer(JSONObject data) {
        this.data = data;
        on("church/getinfo", (p, rest) -> ok().put("church", data.getJSONObject("church")));
        Accounts.install(this);
        Payments.install(this);
        Visitors.install(this);
        Posts.install(this);
        Events.install(this);
        Community.install(this);
        Stories.install(this);
        Bible.install(this);
    }

    /** Answers the webservices path (and any path below it) with this handler. */
    void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** Starts the server on this machine at the given port (0 takes a free one). */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return server.getAddress().getPort();
    }

    /**
     * Starts one server for the whole JVM, seeded from the data file, and points the app at it
     * through the base URL property. Later calls find the property set and start nothing.
     */
    public static synchronized String startOnce() throws Exception {
        String url = System.getProperty(BASE_URL_PROPERTY);
        if (url == null) {
            int port = new AmsGivingServer(load(DATA_FILE)).start(0);
            url = "http://127.0.0.1:" + port + "/";
            System.setProperty(BASE_URL_PROPERTY, url);
        }
        return url;
    }

    public static JSONObject load(String file) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        new AmsGivingServer(load(args.length > 1 ? args[1] : DATA_FILE)).start(port);
        System.out.println("AmsGivingAPI stand-in at http://127.0.0.1:" + port + "/ (run the app with -D"
                + BASE_URL_PROPERTY + "=http://127.0.0.1:" + port + "/)");
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().toString().replaceFirst("[?#].*", "");
        try {
            if (path.startsWith("/images/")) {
                byte[] image;
                synchronized (this) {
                    image = images.get(path.substring(path.lastIndexOf('/') + 1));
                }
                send(exchange, 200, image == null || path.endsWith(".png") ? "image/png" : "image/jpeg", image == null ? placeholder(path) : image);
                return;
            }
            String name = path.replaceFirst("^/+", "").replaceFirst("^webservices/", "");
            Handler handler = null;
            String rest = "";
            for (String key = name; !key.isEmpty(); key = key.contains("/") ? key.substring(0, key.lastIndexOf('/')) : "") {
                handler = handlers.get(key);
                if (handler != null) {
                    rest = name.substring(key.length()).replaceFirst("^/", "");
                    break;
                }
            }
            if (handler == null) {
                send(exchange, 404, "text/plain", ("No such path " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, byte[]> parts = new HashMap<>();
            Map<String, String> params = readParams(exchange, parts);
            Object reply;
            synchronized (this) {
                files = parts;
                reply = handler.handle(params, rest);
            }
            boolean html = reply instanceof String;
            send(exchange, 200, html ? "text/html; charset=utf-8" : "application/json; charset=utf-8",
                    reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 200, "application/json", fail(String.valueOf(e.getMessage())).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The query string's and the body's parameters: a form (PHP-style keys such as a[0] kept
     * whole) or multipart, whose file parts go to files with their file name as the parameter.
     */
    static Map<String, String> readParams(HttpExchange exchange, Map<String, byte[]> files) throws IOException {
        Map<String, String> params = new HashMap<>();
        decodeForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (type != null && type.startsWith("multipart/form-data")) {
            readMultipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), params, files);
        } else if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(body, StandardCharsets.UTF_8), params);
        }
        return params;
    }

    static void readMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4).replaceFirst("\r\n$", "");
            String name = headers.replaceFirst("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=\"")) {
                params.put(name, headers.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1"));
                files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    static void decodeForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("success", "1");
    }

    static JSONObject fail(String error) {
        try {
            return new JSONObject().put("success", "0").put("error", error).put("msg", error);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A page for the app's web views. */
    static String html(String body) {
        return "<html><head><meta name='viewport' content='width=device-width'></head><body>" + body + "</body></html>";
    }

    static String param(Map<String, String> params, String name, String fallback) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    static List<JSONObject> records(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    /** The first record of that kind whose keys have all these values (key, value, key, value...), or null. */
    JSONObject find(String kind, String... keysAndValues) throws JSONException {
        for (JSONObject record : records(data.getJSONArray(kind))) {
            if (matches(record, keysAndValues)) {
                return record;
            }
        }
        return null;
    }

    /** Whether each key of the record has its value, compared as text. */
    private static boolean matches(JSONObject record, String... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (!record.optString(keysAndValues[i]).equals(keysAndValues[i + 1])) {
                return false;
            }
        }
        return true;
    }

    /** One more than the highest id of that kind. */
    int nextId(String kind, String key) throws JSONException {
        int max = 0;
        for (JSONObject record : records(data.getJSONArray(kind))) {
            max = Math.max(max, record.getInt(key));
        }
        return max + 1;
    }

    /**
     * Removes the records of that kind whose keys have all these values (key, value, key,
     * value...); tells how many went.
     */
    int remove(String kind, String... keysAndValues) throws JSONException {
        JSONArray kept = new JSONArray();
        int removed = 0;
        for (JSONObject record : records(data.getJSONArray(kind))) {
            if (matches(record, keysAndValues)) {
                removed++;
            } else {
                kept.put(record);
            }
        }
        data.put(kind, kept);
        return removed;
    }

    /** A small solid PNG, its colour taken from the image name, so different images look apart. */
    static byte[] placeholder(String name) throws IOException {
        int hash = name.hashCode();
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(64 + (hash & 0x7f), 64 + ((hash >> 8) & 0x7f), 64 + ((hash >> 16) & 0x7f)));
        graphics.fillRect(0, 0, 64, 64);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
