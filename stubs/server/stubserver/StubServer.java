// Stands in for the gym's REST server (not available here): a small working replacement on 127.0.0.1.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * Serves every path of the app's API_command under /api/v2/app/brands/{brandId}/ with JSON replies, and
 * placeholder pictures under /photos/NAME.png. State lives in memory, seeded from stubserver/seed.json.
 * <pre>
 *   StubServer s = StubServer.start();   // 127.0.0.1, a free port
 *   s.url();                             // "http://127.0.0.1:PORT/"
 *   s.lastCode("0911000009");            // the last confirm code "sent by SMS" to a phone
 *   s.stop();
 * </pre>
 */
public final class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String PREFIX = "/api/v2/app/brands/";

    private final Db db = new Db();
    private final Api api = new Api(db);
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    private HttpServer http;
    private ExecutorService pool;

    private StubServer() { }

    /** Starts on 127.0.0.1 and a free port. */
    public static StubServer start() { return start(0); }

    public static StubServer start(int port) {
        StubServer s = new StubServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not bind", e);
        }
        s.pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        // Started from a daemon thread so that the HTTP dispatcher thread is a daemon too: a server
        // that nobody stops does not keep the JVM alive.
        Thread starter = new Thread(s.http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        s.db.base = "http://127.0.0.1:" + s.http.getAddress().getPort() + "/";
        System.out.println("[stub-server] listening on " + s.url());
        return s;
    }

    public String url() { return db.base; }

    /** The last confirm code sent to this phone (register, forgot password or member verification), or null. */
    public String lastCode(String phone) {
        synchronized (db) { String[] c = db.codes.get(phone); return c == null ? null : c[0]; }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Makes the brand's current app version newer (or not), forced or optional, for CheckVersion. */
    public void setVersion(String currentVersion, boolean isForce) {
        synchronized (db) { db.brand.currentVersion = currentVersion; db.brand.isForce = isForce; }
    }

    /** Leaves the brand its first store only (a single-store brand), with that store's classes. */
    public void singleStore() {
        synchronized (db) { db.stores.subList(1, db.stores.size()).clear(); db.timetable.removeIf(t -> db.store(t.storeId) == null); }
    }

    /** Makes one of the brand's profile rules (a UserInfoConstraints key, e.g. "isBirthRequired") required or not. */
    public void setRequired(String constraint, boolean required) {
        synchronized (db) { db.brand.constraints.put(constraint, required); }
    }

    /** A user by account (phone): password hash, pnId, member info, wallet, gifts, notices, history. */
    public Db.User user(String account) { synchronized (db) { return db.users.get(account); } }

    /** Every booking order made on this server (count = seats still booked). */
    public List<Db.Booking> bookings() { synchronized (db) { return new java.util.ArrayList<>(db.bookings); } }

    /** A weekly timetable slot (e.g. to change its capacity); scheduleIds are slotId + "-" + yyyyMMdd. */
    public Db.Slot slot(String slotId) { synchronized (db) { return db.slotById(slotId); } }

    /** Seats still free in a class (scheduleId). */
    public int freeSeats(String scheduleId) { synchronized (db) { return db.free(scheduleId); } }

    /** Standalone: java -cp ... stubserver.StubServer [port] */
    public static void main(String[] args) throws InterruptedException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Thread.currentThread().join();
    }

    /** An error reply: HTTP 400/401/403 with the ErrorResponse JSON the app parses. */
    static final class Err extends RuntimeException {
        final int status;
        final Object body;
        Err(int status, Object body) { super(null, null, false, false); this.status = status; this.body = body; }
    }

    /** One request: path variables, query, JSON body and the caller's session id. */
    static final class Req {
        final Map<String, String> path = new HashMap<>(), query = new HashMap<>();
        com.google.gson.JsonObject body;
        String session;

        String p(String k) { return path.get(k); }
        String q(String k) { return query.get(k); }
        String s(String k) {
            JsonElement e = body == null ? null : body.get(k);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
        int i(String k, int def) {
            try { return Integer.parseInt(s(k)); } catch (Exception e) { return def; }
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        String raw = ex.getRequestURI().getRawPath();
        try {
            if (raw.startsWith("/photos/") && raw.matches("/photos/[A-Za-z0-9_-]+\\.png")) {
                out = pictures.computeIfAbsent(raw.substring(8, raw.length() - 4), StubServer::picture);
                type = "image/png";
            } else {
                Object reply = route(ex, raw);
                out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Err e) {
            status = e.status;
            out = GSON.toJson(e.body).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = GSON.toJson(Api.error(1, "Server error", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("[stub-server] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private Object route(HttpExchange ex, String raw) throws IOException {
        if (!raw.startsWith(PREFIX)) throw new Err(404, Api.error(1, "Not found", raw));
        String[] segs = raw.substring(PREFIX.length()).split("/");
        if (!decode(segs[0]).equals(db.brand.brandId))
            throw new Err(403, Api.error(1, "Unknown brand", "This app is not set up for brand " + decode(segs[0]) + ".", Api.btn("OK", "DISMISS", "BACK")));
        Req r = new Req();
        if (ex.getRequestURI().getRawQuery() != null)
            for (String kv : ex.getRequestURI().getRawQuery().split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) r.query.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!text.isBlank()) {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) r.body = e.getAsJsonObject();
        }
        r.session = ex.getRequestHeaders().getFirst("X-Session-Id");
        String method = ex.getRequestMethod();
        for (Api.Route rt : api.routes) {
            if (!rt.method.equals(method) || rt.segs.length != segs.length - 1) continue;
            r.path.clear();
            boolean ok = true;
            for (int i = 0; ok && i < rt.segs.length; i++) {
                String want = rt.segs[i], got = decode(segs[i + 1]);
                if (want.startsWith("{")) r.path.put(want.substring(1, want.length() - 1), got);
                else ok = want.equals(got);
            }
            if (ok) synchronized (db) { return rt.handler.on(r); }
        }
        throw new Err(404, Api.error(1, "Not found", method + " " + raw));
    }

    private static String decode(String seg) { return URLDecoder.decode(seg.replace("+", "%2B"), StandardCharsets.UTF_8); }

    /** A small placeholder picture: a pale field with one solid circle, its hue taken from the name. */
    private static byte[] picture(String name) {
        System.setProperty("java.awt.headless", "true");
        boolean thumb = name.endsWith("_t");
        String base = thumb ? name.substring(0, name.length() - 2) : name;
        int w = thumb ? 120 : 480, h = thumb ? 90 : 270;
        float hue = (base.hashCode() & 0xffff) / 65536f;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor(hue, 0.2f, 0.97f));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.getHSBColor(hue, 0.75f, 0.8f));
        g.fillOval(w / 2 - h / 3, h / 6, 2 * h / 3, 2 * h / 3);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
