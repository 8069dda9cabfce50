/*
 * Stand-in for the app's HTTP server (which can't be had): a small working replacement on
 * 127.0.0.1 with only the endpoints the app calls. JDK HttpServer + Gson, state in memory
 * (Store), operator data seeded from server/seed-*.json. Start: java server.ArtServer [port].
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class ArtServer {
    /** One endpoint: reads the request, changes the state, returns the reply's fields. */
    public interface Endpoint {
        Map<String, Object> handle(Req req) throws ApiError;
    }

    /** A refusal: answered as {"code":"1","msg":msg}. */
    public static class ApiError extends Exception {
        public ApiError(String msg) {
            super(msg);
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Store store;
    private final HttpServer http;
    private final Map<String, Endpoint> routes = new HashMap<>();
    /** GET pages under /app/api/display/..., by path. */
    private final Map<String, Page> pages = new HashMap<>();

    public interface Page {
        String html(Map<String, String> query) throws ApiError;
    }

    public ArtServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store("http://127.0.0.1:" + http.getAddress().getPort() + "/app");
        AccountApi.register(this);
        MineApi.register(this);
        VideoApi.register(this);
        CourseApi.register(this);
        http.createContext("/app", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
    }

    public static ArtServer start(int port) throws IOException {
        ArtServer s = new ArtServer(port);
        s.http.start();
        System.out.println("server stand-in on " + s.base());
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    /** The app's Url.BASE for this server: http://127.0.0.1:PORT/app */
    public String base() {
        return store.base;
    }

    public void route(String path, Endpoint e) {
        routes.put("/app/api" + path, e);
    }

    public void page(String path, Page p) {
        pages.put("/app/api" + path, p);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                if (path.startsWith("/app/files/")) {
                    byte[] data = store.files.get(path.substring("/app/files/".length()));
                    if (data == null) {
                        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(ex, 200, Store.contentType(path), data);
                    }
                    return;
                }
                Page p = pages.get(path);
                if (p == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String html;
                try {
                    html = p.html(query(ex.getRequestURI().getRawQuery()));
                } catch (ApiError e) {
                    html = "<p>" + e.getMessage() + "</p>";
                }
                send(ex, 200, "text/html; charset=utf-8",
                        ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + html
                                + "</body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            Endpoint e = routes.get(path);
            Map<String, Object> reply = new LinkedHashMap<>();
            if (e == null) {
                reply.put("code", "404");
                reply.put("msg", "no such endpoint: " + path);
            } else {
                byte[] body = readAll(ex.getRequestBody());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                Req req;
                if (type != null && type.startsWith("multipart/form-data")) {
                    req = Req.multipart(type, body);
                } else {
                    String text = new String(body, StandardCharsets.UTF_8).trim();
                    JsonObject json = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
                    req = new Req(json);
                }
                try {
                    Map<String, Object> fields;
                    synchronized (store) {
                        fields = e.handle(req);
                    }
                    reply.put("code", "0");
                    reply.put("msg", "");
                    if (fields != null) {
                        reply.putAll(fields);
                    }
                } catch (ApiError err) {
                    reply.clear();
                    reply.put("code", "1");
                    reply.put("msg", err.getMessage());
                }
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException | IOException err) {
            err.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(err).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    try {
                        q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                    } catch (java.io.UnsupportedEncodingException ignored) {
                        // UTF-8 is always there
                    }
                }
            }
        }
        return q;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }
}
