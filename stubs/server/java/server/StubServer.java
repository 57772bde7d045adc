// Part of the stand-in backend server for the app (stubs/server), not the real server.
// Start: java -cp <classes:gson:poi...> server.StubServer <port, 0 = free> <dataDir>
// Prints "STUB SERVER LISTENING <port>" once, then serves on 127.0.0.1 until killed.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer {
    static final int MAX_BODY = 50 * 1024 * 1024;

    interface Handler {
        JsonObject handle(Req r) throws Exception;
    }

    /** A route; slow ones (external tools) take the state lock themselves. */
    static final class Route {
        final Handler h;
        final boolean slow;

        Route(Handler h, boolean slow) {
            this.h = h;
            this.slow = slow;
        }
    }

    final Store st;
    final HttpServer http;
    final Map<String, Route> routes = new HashMap<>();
    final Map<String, byte[]> images = new ConcurrentHashMap<>();
    final AccountApi account;
    final ContentApi content;
    final CloudApi cloud;
    final BillingApi billing;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path dataDir = Paths.get(args.length > 1 ? args[1] : "stub-server-data").toAbsolutePath();
        StubServer server = new StubServer(port, dataDir);
        System.out.println("STUB SERVER LISTENING " + server.http.getAddress().getPort());
        System.out.flush();
    }

    StubServer(int port, Path dataDir) throws Exception {
        st = new Store(Store.findCatalog(), dataDir);
        account = new AccountApi(this);
        content = new ContentApi(this);
        cloud = new CloudApi(this);
        billing = new BillingApi(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(8));
        http.start();
    }

    void on(String path, Handler h) {
        routes.put(path, new Route(h, false));
    }

    void onSlow(String path, Handler h) {
        routes.put(path, new Route(h, true));
    }

    // ---- one request

    /** The parsed request: path, percent-decoded query, form or JSON body, token, base URL. */
    static final class Req {
        final HttpExchange ex;
        final String method, path, base;
        final Map<String, String> q = new HashMap<>(), form = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
            String host = ex.getRequestHeaders().getFirst("Host");
            base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + ex.getLocalAddress().getPort() : host) + "/";
            parse(ex.getRequestURI().getRawQuery(), q, false);
            if (!"GET".equals(method) && !"HEAD".equals(method)) {
                byte[] body = ex.getRequestBody().readNBytes(MAX_BODY + 1);
                if (body.length > MAX_BODY) {
                    throw Json.fail("请求内容过大（上限50MB）");
                }
                String text = new String(body, StandardCharsets.UTF_8).trim();
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
                if (type.contains("json") || text.startsWith("{")) {
                    JsonObject json;
                    try {
                        json = JsonParser.parseString(text.isEmpty() ? "{}" : text).getAsJsonObject();
                    } catch (RuntimeException e) {
                        throw Json.fail("请求内容不是有效的JSON");
                    }
                    for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                        JsonElement v = e.getValue();
                        form.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                } else {
                    parse(text, form, true);
                }
            }
        }

        /** Query strings: %XX as UTF-8, '+' kept; form bodies: '+' is a space. */
        static void parse(String raw, Map<String, String> into, boolean form) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(decode(k, form), decode(v, form));
            }
        }

        static String decode(String s, boolean form) {
            if (form) {
                try {
                    return URLDecoder.decode(s, StandardCharsets.UTF_8);
                } catch (IllegalArgumentException e) {
                    return s;
                }
            }
            byte[] in = s.getBytes(StandardCharsets.ISO_8859_1);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < in.length; i++) {
                if (in[i] == '%' && i + 2 < in.length && Character.digit(in[i + 1], 16) >= 0 && Character.digit(in[i + 2], 16) >= 0) {
                    out.write(Character.digit(in[i + 1], 16) * 16 + Character.digit(in[i + 2], 16));
                    i += 2;
                } else {
                    out.write(in[i]);
                }
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }

        /** A parameter from the query or the body, "" when absent. */
        String p(String name) {
            return q.containsKey(name) ? q.get(name).trim() : body(name);
        }

        /** A parameter of the body alone (a password never travels in the query), "" when absent. */
        String body(String name) {
            String v = form.get(name);
            return v == null ? "" : v.trim();
        }

        boolean has(String name) {
            return q.containsKey(name) || form.containsKey(name);
        }

        int i(String name, int def) {
            try {
                return Integer.parseInt(p(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        long l(String name, long def) {
            try {
                return Long.parseLong(p(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The token from the query, the body, a "token" header or "Authorization: Bearer". */
        String token() {
            String t = p("token");
            String header = ex.getRequestHeaders().getFirst("token");
            String bearer = ex.getRequestHeaders().getFirst("Authorization");
            if (t.isEmpty() && header != null) {
                t = header;
            }
            if (t.isEmpty() && bearer != null) {
                t = bearer.replaceFirst("(?i)^bearer\\s+", "");
            }
            return t.trim();
        }
    }

    // ---- auth helpers shared by the handler classes

    /** The signed-in user, or code -1 when the token is missing, unknown, revoked or expired. */
    Store.User user(Req r) {
        String token = r.token();
        if (token.isEmpty() || token.equals("{TOKEN}")) {
            throw Json.expired("您还没有登录~");
        }
        Store.User u = st.userOf(token);
        if (u == null) {
            throw Json.expired("登录已过期，请重新登录~");
        }
        return u;
    }

    /** The user when a token is given (which must then be valid), else null. */
    Store.User optionalUser(Req r) {
        return r.token().isEmpty() ? null : user(r);
    }

    /** data:<mime>;base64,<data> (or bare base64) to bytes; spaces are '+' that a form turned. */
    static byte[] dataUri(String v) {
        if (v == null || v.isEmpty()) {
            throw Json.fail("没有收到文件内容");
        }
        int comma = v.startsWith("data:") ? v.indexOf(',') : -1;
        String b64 = (comma >= 0 ? v.substring(comma + 1) : v).replace(' ', '+').replaceAll("\\s", "");
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(b64);
            if (bytes.length == 0) {
                throw Json.fail("文件内容为空");
            }
            return bytes;
        } catch (IllegalArgumentException e) {
            throw Json.fail("文件内容不是有效的base64数据");
        }
    }

    static String dataUriType(String v) {
        if (v != null && v.startsWith("data:") && v.indexOf(';') > 5) {
            String mime = v.substring(5, v.indexOf(';'));
            return mime.substring(mime.indexOf('/') + 1).toLowerCase();
        }
        return "";
    }

    String img(Req r, String name) {
        if (name == null || name.isEmpty() || name.startsWith("http")) {
            return name == null ? "" : name;
        }
        return r.base + "static/img/" + name + ".png";
    }

    // ---- dispatch

    void serve(HttpExchange ex) {
        try {
            Req r;
            try {
                r = new Req(ex);
            } catch (Json.Api e) {
                send(ex, 200, "application/json; charset=utf-8", Json.env(e.code, e.getMessage(), null).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            Route route = routes.get(r.path);
            if (route != null) {
                JsonObject reply;
                try {
                    if (route.slow) {
                        reply = route.h.handle(r);
                    } else {
                        synchronized (st) {
                            reply = route.h.handle(r);
                        }
                    }
                } catch (Json.Api e) {
                    reply = Json.env(e.code, e.getMessage(), e.data);
                } finally {
                    synchronized (st) {
                        st.saveIfDirty();
                    }
                }
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if (!staticFile(r)) {
                send(ex, 404, "application/json; charset=utf-8", Json.env(0, "接口不存在: " + r.path, null).toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "application/json; charset=utf-8", Json.env(0, "服务器内部错误: " + t, null).toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client went away
            }
        } finally {
            ex.close();
        }
    }

    /** Files the API hands out as URLs (query strings such as ?time= are ignored). */
    boolean staticFile(Req r) throws IOException {
        String p = r.path;
        if (p.startsWith("files/") || p.startsWith("uploads/") || p.startsWith("catalog/")) {
            String name = p.substring(p.indexOf('/') + 1);
            if (name.contains("/") || name.contains("..") || name.isEmpty()) {
                return false;
            }
            Path f = st.dataDir.resolve(p.substring(0, p.indexOf('/'))).resolve(name);
            if (!Files.isRegularFile(f)) {
                return false;
            }
            send(r.ex, 200, mime(name), Files.readAllBytes(f));
            return true;
        }
        if (p.startsWith("static/img/") && p.endsWith(".png")) {
            String name = p.substring(11, p.length() - 4);
            send(r.ex, 200, "image/png", images.computeIfAbsent(name, StubServer::drawImage));
            return true;
        }
        if (p.equals("office/index/app")) {
            send(r.ex, 200, "text/html; charset=utf-8", cloud.viewer(r).getBytes(StandardCharsets.UTF_8));
            return true;
        }
        if (p.startsWith("static/video/") && p.endsWith(".mp4")) {
            // every lesson and tip video is the one placeholder: a second of a solid colour
            send(r.ex, 200, "video/mp4", Files.readAllBytes(st.catalogDir.resolve("placeholder.mp4")));
            return true;
        }
        if (p.startsWith("web/") || p.startsWith("portal/page/")) {
            String html;
            synchronized (st) {
                html = content.page(r);
                st.saveIfDirty();
            }
            if (html != null) {
                send(r.ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return true;
            }
        }
        return false;
    }

    static String mime(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".xlsx") ? "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
                : n.endsWith(".xls") ? "application/vnd.ms-excel"
                : n.endsWith(".pdf") ? "application/pdf"
                : n.endsWith(".png") ? "image/png"
                : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".csv") ? "text/csv; charset=utf-8"
                : "application/octet-stream";
    }

    /** A plain picture for catalogue images: a colour from the name, the name written on it. */
    static byte[] drawImage(String name) {
        boolean square = name.startsWith("avatar");
        BufferedImage img = new BufferedImage(square ? 128 : 480, square ? 128 : 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        try {
            g.setColor(Color.WHITE);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, square ? 14 : 24));
            g.drawString(name, 12, img.getHeight() / 2);
        } catch (Throwable noFonts) {
            // a machine without fonts still gets the coloured picture
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
