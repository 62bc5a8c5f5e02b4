/*
 * Stand-in for the app's backend: the maker's server can't be had, so this small working replacement answers the
 * app's requests on 127.0.0.1 (JDK com.sun.net.httpserver, no framework), and the chat server's on a WebSocket beside
 * it (RoutesChat). What the app saves (an account, a sign-in, a media account, a task, an order) is kept in memory
 * and is what it later lists and changes; content that only the operator makes (banners, categories, classes,
 * platforms, configuration) comes from content.json beside this file. Replies have the shapes that the app's parsers
 * read. Run alone: java backend.BackendServer [port].
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {

    /** One request as the server received it: its path (after the script name) and its form parameters. */
    public static class Received {
        public final String path;
        public final Map<String, String> params;

        Received(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }

    interface Handler {
        Object handle(Map<String, String> p) throws JSONException;
    }

    /** A route that also takes the files of a multipart/form-data body (field name to bytes). */
    interface FileHandler extends Handler {
        Object handle(Map<String, String> p, Map<String, byte[]> files) throws JSONException;

        default Object handle(Map<String, String> p) throws JSONException {
            return handle(p, Collections.emptyMap());
        }
    }

    private final HttpServer http;
    private final RoutesChat.Socket chat;
    private final JSONObject content;
    private final Map<String, Handler> routes = new HashMap<>();
    /** The paths that answer a page (text/html) rather than JSON. */
    private final java.util.Set<String> pages = new java.util.HashSet<>();
    private final List<Received> received = Collections.synchronizedList(new ArrayList<>());
    public final Store store = new Store();

    public BackendServer(int port) throws IOException {
        try {
            content = new JSONObject(new String(Files.readAllBytes(contentFile()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("content.json: " + e.getMessage(), e);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        Routes.register(this);
        RoutesCore.register(this);
        RoutesAccount.register(this);
        RoutesMedia.register(this);
        RoutesPoints.register(this);
        RoutesOrders.register(this);
        RoutesTasks.register(this);
        RoutesApp2.register(this);
        RoutesChat.register(this);
        http.start();
        try {
            chat = new RoutesChat.Socket(store);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    private static Path contentFile() {
        return Paths.get("stubs/server/content.json");
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend stand-in on " + s.baseUrl() + ", chat server on " + s.chatUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The chat server's address (a WebSocket beside the HTTP server), which HttpManager.sessionToken names. */
    public String chatUrl() {
        return "ws://127.0.0.1:" + chat.getPort();
    }

    public void stop() throws InterruptedException {
        http.stop(0);
        chat.stop();
    }

    /** Every request received so far, oldest first. */
    public List<Received> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    void route(String path, Handler h) {
        routes.put(path.toLowerCase(), h);
    }

    /** A route that answers a plain page (text/html). */
    void pageRoute(String path, Handler h) {
        route(path, h);
        pages.add(path.toLowerCase());
    }

    /** A route for the advertiser's requests (those sent to /owner/index.php) only. */
    void ownerRoute(String path, Handler h) {
        route("/owner" + path, h);
    }

    /** Operator content from content.json, by key. */
    JSONObject content(String key) throws JSONException {
        return new JSONObject(content.getJSONObject(key).toString());
    }

    JSONArray contentList(String key) throws JSONException {
        return new JSONArray(content.getJSONArray(key).toString());
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        // the advertiser's requests (ownerUrl) may share a path with the media owner's: their routes are kept
        // under "/owner" + path (see ownerRoute) and answer first
        boolean owner = path.startsWith("/owner/index.php");
        for (String script : new String[]{"/app/index.php", "/owner/index.php"}) {
            if (path.startsWith(script)) {
                path = path.substring(script.length());
            }
        }
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        byte[] raw = readAll(ex.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/json")) {
            params.put("json", body);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(raw, type, params, files);
        } else {
            parseForm(body, params);
        }
        byte[] picture = store.picture(path);
        if (picture != null) {
            // a picture the app uploaded, at the address the upload answered (or its thumbnail's)
            ex.getResponseHeaders().set("Content-Type", "image/jpeg");
            ex.sendResponseHeaders(200, picture.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(picture);
            }
            return;
        }
        if (params.containsKey("c") && (path.isEmpty() || path.equals("/"))) {
            path = "?c=" + params.get("c");
        }
        received.add(new Received(path, params));

        Handler h = owner && routes.containsKey(("/owner" + path).toLowerCase())
                ? routes.get(("/owner" + path).toLowerCase()) : routes.get(path.toLowerCase());
        String reply;
        int code = 200;
        try {
            if (h != null) {
                reply = String.valueOf(h instanceof FileHandler ? ((FileHandler) h).handle(params, files)
                        : h.handle(params));
            } else if (content.has(path)) {
                reply = content.get(path).toString();
            } else {
                code = 404;
                reply = "{\"status\":\"fail\",\"err\":1,\"msg\":\"no such path " + path + "\"}";
            }
        } catch (Exception e) {
            code = 500;
            reply = "{\"status\":\"fail\",\"err\":1,\"msg\":\"" + e + "\"}";
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type",
                (pages.contains(path.toLowerCase()) ? "text/html" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /** The parts of a multipart/form-data body: text parts into the params, file parts (with a filename) as bytes. */
    private static void parseMultipart(byte[] body, String type, Map<String, String> params,
            Map<String, byte[]> files) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 maps each byte to one char, so the offsets found in the text are the bytes' offsets
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int at = text.indexOf(boundary);
        while (at >= 0) {
            int head = at + boundary.length() + 2;
            int next = text.indexOf("\r\n" + boundary, head);
            int split = text.indexOf("\r\n\r\n", head);
            if (next < 0 || split < 0 || split > next) {
                break;
            }
            String headers = text.substring(head, split);
            String name = attribute(headers, "name");
            byte[] content = java.util.Arrays.copyOfRange(body, split + 4, next);
            if (attribute(headers, "filename") != null) {
                files.put(name, content);
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
    }

    /** An attribute of a part's Content-Disposition header (name="..."), or null. */
    private static String attribute(String headers, String key) {
        int i = headers.indexOf("; " + key + "=\"");
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 4;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                into.put(k, v);
            }
        }
    }
}
