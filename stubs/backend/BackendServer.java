// Stand-in for the app's backend: an HTTP server on 127.0.0.1 answering /aos/*.jhtml from the in-memory Store.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class BackendServer {
    interface Handler { JsonObject handle(Req q) throws Exception; }

    static class Fail extends RuntimeException { Fail(String m) { super(m); } }

    static class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final BackendServer srv;
        final Store st;
        Req(BackendServer srv) { this.srv = srv; this.st = srv.store; }
        String get(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        boolean has(String k) { return p.containsKey(k); }
        int num(String k, int def) { try { return Integer.parseInt(get(k)); } catch (Exception e) { return def; } }
        Store.Account user(String k) { Store.Account a = st.accounts.get(get(k)); if (a == null) throw new Fail("用户不存在"); return a; }
        String img(String name) { return srv.base + "img/" + name + ".png"; }
    }

    static final DateTimeFormatter F = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String[] FOLLOW_UPS = {"order/updateOrderState.jhtml", "vipenjoy/updateVipenjoyState.jhtml",
            "register/activate99.jhtml", "user/buy_vip.jhtml", "user/setOnePay.jhtml", "record/save.jhtml"};

    public final Store store;
    final Map<String, Handler> routes = new HashMap<>();
    final Map<String, Object[]> recent = new HashMap<>();
    final Map<String, byte[]> pngs = new HashMap<>();
    HttpServer http;
    ExecutorService pool;
    String base;

    BackendServer(Store store) {
        this.store = store;
        AccountApi.register(routes);
        ShopApi.register(routes);
    }

    public static BackendServer start(int port) throws Exception {
        String cat = System.getProperty("backend.catalogue", "stubs/backend/catalogue.json");
        BackendServer s = new BackendServer(new Store(cat));
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::serve);
        s.pool = Executors.newFixedThreadPool(8);
        s.http.setExecutor(s.pool);
        s.http.start();
        s.base = "http://127.0.0.1:" + s.http.getAddress().getPort() + "/aos/";
        System.out.println("[backend] listening on " + s.base);
        return s;
    }

    public String baseUrl() { return base; }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("backend.port", "8090")));
    }

    void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getRawPath().replace("%20", " ").trim();
            path = path.startsWith("/aos/") ? path.substring(5).trim() : path;
            Req q = new Req(this);
            parse(q, ex.getRequestURI().getRawQuery());
            byte[] body = read(ex.getRequestBody());
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("multipart/form-data")) multipart(q, body, ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1"));
            else parse(q, new String(body, StandardCharsets.UTF_8));
            if (path.startsWith("img/") && path.endsWith(".png")) { send(ex, "image/png", png(path.substring(4, path.length() - 4))); return; }
            synchronized (store) {
                if (path.startsWith("avatar/")) {
                    Store.Account a = store.accounts.get(path.substring(7).split("_")[0]);
                    if (a != null && a.avatar != null) { send(ex, "image/png", a.avatar); return; }
                } else if (path.equals("register/initEnvelope.jhtml")) {
                    send(ex, "text/html; charset=UTF-8", AccountApi.invitePage(q).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                send(ex, "application/json; charset=UTF-8", dispatch(path, q).toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }

    /** A follow-up call that fails right after the same call succeeded (a client retry) gets the earlier reply. */
    JsonObject dispatch(String path, Req q) {
        String key = path + new TreeMap<>(q.p);
        boolean follow = java.util.Arrays.asList(FOLLOW_UPS).contains(path) && !q.has("inPay_pass");
        JsonObject r;
        try {
            Handler h = routes.get(path);
            if (h == null) throw new Fail("接口不存在：" + path);
            r = h.handle(q);
            if (follow) recent.put(key, new Object[]{System.currentTimeMillis(), r});
        } catch (Fail f) {
            Object[] hit = recent.get(key);
            r = follow && hit != null && System.currentTimeMillis() - (Long) hit[0] < 60000 ? (JsonObject) hit[1] : fail(f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            r = fail("服务器错误");
        }
        System.out.println("[backend] " + path + " -> " + r.get("success") + " " + r.get("appmsg").getAsString());
        return r;
    }

    static void send(HttpExchange ex, String type, byte[] b) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }

    static void parse(Req q, String s) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    static void multipart(Req q, byte[] b, String boundary) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        for (int i = find(b, sep, 0); i >= 0; ) {
            int next = find(b, sep, i + sep.length);
            if (next < 0) break;
            int hEnd = find(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), i);
            if (hEnd > 0 && hEnd < next) {
                String head = new String(b, i, hEnd - i, StandardCharsets.UTF_8);
                String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
                byte[] data = java.util.Arrays.copyOfRange(b, hEnd + 4, Math.max(hEnd + 4, next - 2));
                if (head.contains("filename=")) q.files.put(name, data);
                else q.p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            i = next;
        }
    }

    static int find(byte[] h, byte[] n, int from) {
        outer:
        for (int i = from; i <= h.length - n.length; i++) {
            for (int j = 0; j < n.length; j++) if (h[i + j] != n[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A plain solid-colour PNG, one colour per picture name. */
    byte[] png(String name) throws Exception {
        synchronized (pngs) {
            byte[] cached = pngs.get(name);
            if (cached != null) return cached;
            int w = 160, h = 120, k = name.hashCode() * 0x9E3779B1, c = 0x505050 + (k & 0x7f7f7f);
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + w * 3];
                for (int x = 0; x < w; x++) { row[1 + x * 3] = (byte) (c >> 16); row[2 + x * 3] = (byte) (c >> 8); row[3 + x * 3] = (byte) c; }
                for (int y = 0; y < h; y++) z.write(row);
            }
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            chunk(o, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
            chunk(o, "IDAT", raw.toByteArray());
            chunk(o, "IEND", new byte[0]);
            pngs.put(name, o.toByteArray());
            return o.toByteArray();
        }
    }

    static void chunk(ByteArrayOutputStream o, String type, byte[] d) throws Exception {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(d);
        o.write(int4(d.length));
        o.write(t);
        o.write(d);
        o.write(int4((int) crc.getValue()));
    }

    static byte[] int4(int v) { return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v}; }

    // ---- reply helpers shared by the endpoint files ----

    static JsonObject ok() { return ok(""); }

    static JsonObject ok(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("appmsg", msg);
        return o;
    }

    static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("appmsg", msg);
        return o;
    }

    static JsonObject list(List<JsonObject> items, Req q) {
        JsonObject o = ok();
        o.add("listItems", page(items, q));
        return o;
    }

    static JsonArray page(List<JsonObject> items, Req q) {
        int limit = Math.max(1, Math.min(500, q.num("limit", 20))), from = (Math.max(1, q.num("page", 1)) - 1) * limit;
        JsonArray a = new JsonArray();
        for (int i = from; i < items.size() && i < from + limit; i++) a.add(items.get(i));
        return a;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else if (v != null) o.addProperty((String) kv[i], String.valueOf(v));
        }
        return o;
    }

    static String s(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? "" : e.getAsString(); }

    static String fmt(LocalDateTime t) { return t == null ? "" : t.withNano(0).format(F); }

    static String money(double v) { return String.format("%.2f", v); }

    static double amount(String s) {
        try { double v = Double.parseDouble(s.trim()); if (v > 0 && !Double.isInfinite(v)) return Math.round(v * 100) / 100.0; } catch (Exception ignored) { }
        throw new Fail("金额错误");
    }

    /** "yyyy-MM-dd" (start of day) or "yyyy-MM-dd HH:mm[:ss]"; null when unreadable. */
    static LocalDateTime when(String s) {
        try {
            String[] p = s.trim().split("[ ]+");
            String[] d = p[0].split("-");
            LocalDateTime t = LocalDate.of(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2])).atStartOfDay();
            if (p.length > 1) {
                String[] h = p[1].split(":");
                t = t.withHour(Integer.parseInt(h[0])).withMinute(Integer.parseInt(h[1])).withSecond(h.length > 2 ? Integer.parseInt(h[2]) : 0);
            }
            return t;
        } catch (Exception e) {
            return null;
        }
    }

    /** Great-circle metres from the request's userLat/userLng to the item, or null when either is unknown. */
    static Long distance(Req q, JsonObject item) {
        try {
            double la1 = Double.parseDouble(q.get("userLat")), lo1 = Double.parseDouble(q.get("userLng"));
            double la2 = Double.parseDouble(s(item, "latitude")), lo2 = Double.parseDouble(s(item, "longitude"));
            if (Math.abs(la1) > 90 || Math.abs(lo1) > 180) return null;
            double a = Math.pow(Math.sin(Math.toRadians(la2 - la1) / 2), 2)
                    + Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.pow(Math.sin(Math.toRadians(lo2 - lo1) / 2), 2);
            return Math.round(6371000 * 2 * Math.asin(Math.sqrt(a)));
        } catch (Exception e) {
            return null;
        }
    }

    static List<JsonObject> pictures(Req q, JsonObject item) {
        List<JsonObject> l = new ArrayList<>();
        if (item != null && item.has("pictures"))
            for (JsonElement e : item.getAsJsonArray("pictures")) l.add(obj("img", q.img(e.getAsString()), "img_big", q.img(e.getAsString())));
        return l;
    }
}
