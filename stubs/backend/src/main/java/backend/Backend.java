// Stand-in for the app's backend, which can't be had: a small working HTTP server on its own data (stubs/backend/data.json).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the app's backend (the real one can't be had): a small HTTP server that answers
 * every call the app makes, routed by path only ("module/action", any host), from data it loads
 * from stubs/backend/data.json and changes as the calls ask. Replies are JSON in the envelope
 * {"result", "message", "data"}, or HTML for the pages shown in WebViews, or a generated PNG / WAV
 * for image and audio addresses. No SMS gateway: codes are printed. WeChat Pay stays unpaid.
 * Tests: {@link #start()} (idempotent), {@link #reset()} before each test, {@link #lastSmsCode}.
 */
public class Backend {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String BASE = "http://api.example/";
    static final Random RANDOM = new Random();
    static final Map<String, Route> routes = new HashMap<>();
    static final Map<String, String> sms = new HashMap<>();
    static final Map<String, byte[]> uploads = new HashMap<>();
    static JsonObject db;
    static volatile boolean down;
    static HttpServer server;

    interface Route {
        Object run(Req r) throws Exception;
    }

    /** A binary reply (image, audio). */
    static class Bin {
        final String type;
        final byte[] bytes;

        Bin(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** One request: its path arguments after "module/action", and its parameters and files. */
    static class Req {
        String[] args = new String[0];
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        String p(String k) {
            String v = params.get(k);
            return v == null ? "" : v.trim();
        }

        String arg(int i) {
            return i < args.length ? args[i] : "";
        }

        JsonObject user() {
            return byId("customers", p("uid"));
        }
    }

    public static void main(String[] args) {
        start();
        System.out.println("Backend listening on 127.0.0.1:" + port());
    }

    /** Starts the server once per JVM (also across class loaders); later calls do nothing. */
    public static void start() {
        ctl();
    }

    public static void stop() {
        ctl().apply("stop");
    }

    /** Reloads the starting data and forgets SMS codes and uploads. */
    public static void reset() {
        ctl().apply("reset");
    }

    /** While down, every request is answered 503, as by a server that is out of service. */
    public static void down(boolean down) {
        ctl().apply(down ? "down" : "up");
    }

    /** The last code "sent" to phone, or null. */
    public static String lastSmsCode(String phone) {
        return ctl().apply("sms " + phone);
    }

    static int port() {
        return Integer.parseInt(System.getProperty("backend.port", "8080"));
    }

    // The running instance is kept in the system properties, so a copy of this class loaded by
    // another class loader (a test sandbox) talks to the same server instead of binding again.
    @SuppressWarnings("unchecked")
    static Function<String, String> ctl() {
        synchronized (System.getProperties()) {
            Object c = System.getProperties().get("backend.instance");
            if (c == null) {
                launch();
                c = (Function<String, String>) Backend::control;
                System.getProperties().put("backend.instance", c);
            }
            return (Function<String, String>) c;
        }
    }

    static synchronized String control(String cmd) {
        String arg = cmd.contains(" ") ? cmd.substring(cmd.indexOf(' ') + 1) : "";
        if (cmd.equals("reset")) load();
        else if (cmd.equals("down") || cmd.equals("up")) down = cmd.equals("down");
        else if (cmd.startsWith("sms ")) return sms.get(arg);
        else if (cmd.equals("stop")) {
            server.stop(0);
            System.getProperties().remove("backend.instance");
        }
        return null;
    }

    static void launch() {
        try {
            load();
            Customer.routes();
            Content.routes();
            Course.routes();
            Shop.routes();
            Game.routes();
            routes.put("img", r -> new Bin("image/png", png(r.arg(0))));
            routes.put("media", r -> new Bin("audio/wav", wav(r.arg(0))));
            routes.put("upload", r -> uploads.containsKey(r.arg(0)) ? new Bin("image/jpeg", uploads.get(r.arg(0))) : fail("文件不存在"));
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 50);
            server.createContext("/", Backend::serve);
            server.start();
        } catch (Exception e) {
            throw new IllegalStateException("backend did not start", e);
        }
    }

    static synchronized void load() {
        try {
            Path file = Paths.get(System.getProperty("backend.data", "stubs/backend/data.json"));
            if (!Files.exists(file)) // run from elsewhere: the file beside target/test-classes
                file = Paths.get(Backend.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolve("../../stubs/backend/data.json");
            db = new JsonParser().parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("backend data not loaded", e);
        }
        sms.clear();
        uploads.clear();
        down = false;
    }

    static void serve(HttpExchange ex) {
        try {
            Req r = new Req();
            String[] seg = ex.getRequestURI().getRawPath().replaceAll("^/+|/+$", "").split("/+");
            String key = seg.length > 1 ? seg[0] + "/" + seg[1] : seg[0];
            int skip = 2;
            if (!routes.containsKey(key)) {
                key = seg[0];
                skip = 1;
            }
            for (int i = skip; i < seg.length; i++) r.args = append(r.args, decode(seg[i]));
            parseForm(ex.getRequestURI().getRawQuery(), r);
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) parseMultipart(body, type, r);
            else if (body.length > 0) parseForm(new String(body, StandardCharsets.ISO_8859_1), r);
            Route route = routes.get(key);
            Object out;
            synchronized (Backend.class) {
                out = down ? fail("服务暂停") : route == null ? fail("没有这个接口: " + key) : route.run(r);
            }
            byte[] bytes;
            String ctype;
            if (out instanceof Bin) {
                bytes = ((Bin) out).bytes;
                ctype = ((Bin) out).type;
            } else if (out instanceof String) {
                bytes = ((String) out).getBytes(StandardCharsets.UTF_8);
                ctype = "text/html; charset=utf-8";
            } else {
                bytes = GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8);
                ctype = "application/json; charset=utf-8";
            }
            ex.getResponseHeaders().set("Content-Type", ctype);
            ex.sendResponseHeaders(down ? 503 : route == null ? 404 : 200, bytes.length);
            OutputStream os = ex.getResponseBody();
            os.write(bytes);
            os.close();
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    static String[] append(String[] a, String s) {
        String[] b = java.util.Arrays.copyOf(a, a.length + 1);
        b[a.length] = s;
        return b;
    }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // Values are percent-encoded UTF-8; raw non-ASCII bytes (an address the app did not encode)
    // arrive as one char per byte and are read back as UTF-8 as well.
    static String decode(String s) {
        try {
            if (s.chars().anyMatch(c -> c > 0xff)) return URLDecoder.decode(s, "UTF-8");
            String v = URLDecoder.decode(s, "ISO-8859-1");
            return new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return s;
        }
    }

    static void parseForm(String s, Req r) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) r.params.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
            else if (!pair.isEmpty()) r.params.put(decode(pair), "");
        }
    }

    static void parseMultipart(byte[] body, String type, Req r) {
        String boundary = type.substring(type.indexOf("boundary=") + 9);
        boundary = boundary.startsWith("\"") ? boundary.substring(1, boundary.indexOf('"', 1)) : boundary.split(";")[0].trim();
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2;
            int next = indexOf(body, sep, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] value = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) r.files.put(name, value);
            else r.params.put(name, new String(value, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- replies ----

    static JsonObject ok(String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.addProperty("message", message);
        if (data != null) o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    static JsonObject ok(Object data) {
        return ok("成功", data);
    }

    static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", false);
        o.addProperty("message", message);
        return o;
    }

    static JsonObject fail(String message, Object data) {
        JsonObject o = ok(message, data);
        o.addProperty("result", false);
        return o;
    }

    // ---- the store: collections of JSON objects in db, each with a string "id" ----

    static JsonArray all(String kind) {
        JsonArray a = db.getAsJsonArray(kind);
        if (a == null) db.add(kind, a = new JsonArray());
        return a;
    }

    /** The objects of kind whose fields equal the given field/value pairs, in stored order. */
    static List<JsonObject> list(String kind, String... fieldValues) {
        List<JsonObject> out = new ArrayList<>();
        next:
        for (JsonElement e : all(kind)) {
            for (int i = 0; i < fieldValues.length; i += 2) if (!s(e.getAsJsonObject(), fieldValues[i]).equals(fieldValues[i + 1])) continue next;
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    static JsonObject one(String kind, String... fieldValues) {
        List<JsonObject> l = list(kind, fieldValues);
        return l.isEmpty() ? null : l.get(0);
    }

    static JsonObject byId(String kind, String id) {
        return id == null || id.isEmpty() ? null : one(kind, "id", id);
    }

    static JsonObject add(String kind, JsonObject o) {
        int max = 0;
        for (JsonElement e : all(kind)) max = Math.max(max, num(s(e.getAsJsonObject(), "id")));
        o.addProperty("id", String.valueOf(max + 1));
        all(kind).add(o);
        return o;
    }

    static void del(String kind, JsonObject o) {
        all(kind).remove(o);
    }

    static String s(JsonObject o, String f) {
        JsonElement e = o == null ? null : o.get(f);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static double money(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    static String fmt(double d) {
        return String.format("%.2f", d);
    }

    /** Sets field/value pairs; a value may be a String, Number, Boolean or JsonElement. */
    static JsonObject set(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else if (v != null) o.addProperty((String) kv[i], String.valueOf(v));
        }
        return o;
    }

    static JsonObject obj(Object... kv) {
        return set(new JsonObject(), kv);
    }

    /**
     * The named fields of o as strings ("" when absent). "a=b" gives key a the value of field b;
     * "a?" copies a only when o has it.
     */
    static JsonObject pick(JsonObject o, String fields) {
        JsonObject out = new JsonObject();
        for (String f : fields.trim().split("\\s+")) {
            String[] ab = f.split("=");
            if (f.endsWith("?")) {
                String k = f.substring(0, f.length() - 1);
                if (o.has(k) && !o.get(k).isJsonNull()) out.addProperty(k, s(o, k));
            } else out.addProperty(ab[0], s(o, ab.length > 1 ? ab[1] : ab[0]));
        }
        return out;
    }

    static JsonArray pick(List<JsonObject> l, String fields) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(pick(o, fields));
        return a;
    }

    /** Page "page" (from 1; "" = 1) of l, size items a page. */
    static <T> List<T> page(List<T> l, Req r, int size) {
        int p = Math.max(1, num(r.p("page")));
        return new ArrayList<>(l.subList(Math.min(l.size(), (p - 1) * size), Math.min(l.size(), p * size)));
    }

    static <T> List<T> first(List<T> l, int n) {
        return l.subList(0, Math.min(n, l.size()));
    }

    static List<JsonObject> search(String kind, String k) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list(kind)) if (s(o, "name").contains(k)) out.add(o);
        return out;
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static String code(int digits) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < digits; i++) b.append(RANDOM.nextInt(10));
        return b.toString();
    }

    static boolean phone(String s) {
        return s.matches("1\\d{10}");
    }

    // ---- customers ----

    static boolean vip(JsonObject c) {
        String limit = s(c, "vip_limit");
        return !limit.isEmpty() && limit.compareTo(today()) >= 0;
    }

    /** A customer as the app's beans read one (never the password). */
    static JsonObject userOut(JsonObject c) {
        JsonObject o = pick(c, "id name true_name image motto telephone sex age city_name alphabet company duties teacher staff kefu"
                + " points confirm vip_limit alipay_name alipay_account rongyun_token union_id wx_openid qq_account card_a card_b");
        set(o, "vip", vip(c) ? "1" : "0", "crcode", BASE + "img/qrcode_" + s(c, "id") + ".png");
        return o;
    }

    static void notice(String uid, String name, String content) {
        add("notices", obj("customer_id", uid, "name", name, "content", content, "image", BASE + "img/notice.png", "status", "0", "created", now()));
    }

    /** A row of the wallet ledger; changes the customer's balance by save - used. */
    static void ledger(JsonObject c, String method, double save, double used, String orderNo) {
        double total = money(s(c, "balance")) + save - used;
        set(c, "balance", fmt(total));
        add("amounts", obj("customer_id", s(c, "id"), "method", method, "save", fmt(save), "used", fmt(used), "total", fmt(total),
                "order_no", orderNo, "limit_created", now()));
    }

    /** Records a visit on the footprint list (most recent first). */
    static void foot(JsonObject c, String type, String item) {
        if (c == null) return;
        JsonObject f = one("foots", "customer_id", s(c, "id"), "type", type, "item", item);
        if (f != null) del("foots", f);
        add("foots", obj("customer_id", s(c, "id"), "type", type, "item", item, "time", now()));
    }

    // ---- favourites: one kind of item per tab, keyed by (customer, kind, item id) ----

    static JsonObject addFav(Req r, String kind, String table, String item, String done) {
        JsonObject c = r.user();
        if (c == null) return fail("请先登录");
        if (byId(table, item) == null) return fail("内容不存在");
        if (one("favorites", "customer_id", s(c, "id"), "kind", kind, "item", item) != null) return fail("已经收藏过了");
        JsonObject f = add("favorites", obj("customer_id", s(c, "id"), "kind", kind, "item", item, "open", "1", "created", now()));
        return ok(done, obj("favorite", s(f, "id")));
    }

    /** The customer's favourites of kind, each the item's fields plus cid (= item id). */
    static JsonObject favList(Req r, String kind, String table, String fields) {
        JsonObject c = r.user();
        if (c == null) return fail("请先登录");
        JsonArray a = new JsonArray();
        List<JsonObject> favs = list("favorites", "customer_id", s(c, "id"), "kind", kind);
        for (int i = favs.size() - 1; i >= 0; i--) {
            JsonObject item = byId(table, s(favs.get(i), "item"));
            if (item != null) a.add(set(pick(item, fields), "cid", s(item, "id"), "open", s(favs.get(i), "open"), "created", s(favs.get(i), "created")));
        }
        return ok(a);
    }

    static JsonObject removeFav(Req r, String kind) {
        JsonObject f = one("favorites", "customer_id", r.p("uid"), "kind", kind, "item", r.p("fid"));
        if (f == null) return fail("收藏不存在");
        del("favorites", f);
        return ok("已取消收藏", null);
    }

    /** add, list and remove routes of one kind of favourite. */
    static void favRoutes(String module, String addAction, String param, String listAction, String removeAction, String kind,
                          String table, String fields) {
        routes.put(module + "/" + addAction, r -> addFav(r, kind, table, r.p(param), "收藏成功"));
        routes.put(module + "/" + listAction, r -> favList(r, kind, table, fields));
        routes.put(module + "/" + removeAction, r -> removeFav(r, kind));
    }

    // ---- orders' coupons and payment methods ----

    /** The customer's unused coupons that fit an order of the given type and price. */
    static List<JsonObject> coupons(String uid, String type, double price) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : list("my_coupons", "customer_id", uid, "is_used", "0"))
            if ((s(c, "type").equals("0") || s(c, "type").equals(type)) && money(s(c, "val")) < price) out.add(c);
        return out;
    }

    /** The coupon chosen by cid (its catalogue id, or the customer's coupon id) if it fits. */
    static JsonObject coupon(String uid, String cid, String type, double price) {
        for (JsonObject c : coupons(uid, type, price)) if (s(c, "cid").equals(cid) || s(c, "id").equals(cid)) return c;
        return null;
    }

    static JsonArray couponsOut(String uid, String type, double price) {
        return pick(coupons(uid, type, price), "id cid name type val is_del is_used");
    }

    // ---- pages ----

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String a(String href, String text) {
        return "<p><a href=\"" + href.replace("\"", "%22") + "\">" + esc(text) + "</a></p>";
    }

    static String p(String text) {
        return "<p>" + esc(text) + "</p>";
    }

    static String img(String src) {
        return "<p><img src=\"" + esc(src) + "\" width=\"100%\"></p>";
    }

    // ---- generated media ----

    /** A 32x32 PNG of one colour, the colour picked from the name. */
    static byte[] png(String name) throws Exception {
        int rgb = java.awt.Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        byte[] raw = new byte[32 * (1 + 32 * 3)];
        for (int y = 0, i = 0; y < 32; y++) {
            raw[i++] = 0;
            for (int x = 0; x < 32; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] z = new byte[raw.length + 64];
        int zl = d.deflate(z);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 32, 0, 0, 0, 32, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", java.util.Arrays.copyOf(z, zl));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        out.write(be(data.length));
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(be((int) crc.getValue()));
    }

    static byte[] be(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    /** One second of a tone (8 kHz, 8 bit, mono WAV), the pitch picked from the name. */
    static byte[] wav(String name) throws Exception {
        int n = 8000;
        double hz = 220 + (name.hashCode() & 0xff) * 2;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("RIFF".getBytes(StandardCharsets.ISO_8859_1));
        out.write(le(36 + n, 4));
        out.write("WAVEfmt ".getBytes(StandardCharsets.ISO_8859_1));
        out.write(le(16, 4));
        out.write(le(1, 2));
        out.write(le(1, 2));
        out.write(le(8000, 4));
        out.write(le(8000, 4));
        out.write(le(1, 2));
        out.write(le(8, 2));
        out.write("data".getBytes(StandardCharsets.ISO_8859_1));
        out.write(le(n, 4));
        for (int i = 0; i < n; i++) out.write((int) (128 + 60 * Math.sin(2 * Math.PI * hz * i / 8000)));
        return out.toByteArray();
    }

    static byte[] le(int v, int bytes) {
        byte[] b = new byte[bytes];
        for (int i = 0; i < bytes; i++) b[i] = (byte) (v >> (8 * i));
        return b;
    }
}
