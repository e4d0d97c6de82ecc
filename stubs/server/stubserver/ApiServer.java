// Stand-in for the app's API server: a small working server on 127.0.0.1 (JDK HttpServer + Gson), state in memory, seeded from /seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Routes, seed state, tokens and files. Keys starting with "x_" in seed records are server-side only
 * (passwords, ownership, flags) and never leave the server.
 */
public class ApiServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    static final long TOKEN_LIFETIME_MS = 12L * 3600 * 1000;
    static final int PAGE_SIZE = 10;

    interface Handler {
        void handle(Req r) throws Exception;
    }

    /** Thrown by handlers to answer an error status with {"status":..,"detail":..}. */
    static class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String detail) {
            super(detail);
            this.status = status;
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    /** One request: path groups, query, body and the signed-in user (null without a valid token). */
    class Req {
        final HttpExchange ex;
        final String method;
        final Matcher m;
        final Map<String, String> query;
        final byte[] body;
        final JsonObject user;

        Req(HttpExchange ex, Matcher m, Map<String, String> query, byte[] body) {
            this.ex = ex;
            this.method = ex.getRequestMethod();
            this.m = m;
            this.query = query;
            this.body = body;
            this.user = userForToken(ex.getRequestHeaders().getFirst("Authorization"));
        }

        String path(int group) {
            return decode(m.group(group), false);
        }

        int pathInt(int group) {
            try {
                return Integer.parseInt(m.group(group));
            } catch (NumberFormatException e) {
                throw new HttpError(404, "not found");
            }
        }

        String q(String key) {
            return query.get(key);
        }

        int qInt(String key, int def) {
            String v = query.get(key);
            if (v == null || v.isEmpty()) return def;
            try {
                return Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw new HttpError(400, "bad " + key);
            }
        }

        JsonObject json() {
            if (body.length == 0) return new JsonObject();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.contains("x-www-form-urlencoded")) {
                JsonObject o = new JsonObject();
                for (Map.Entry<String, String> e : parseQuery(new String(body, StandardCharsets.UTF_8)).entrySet()) o.addProperty(e.getKey(), e.getValue());
                return o;
            }
            try {
                JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (RuntimeException ignored) {
            }
            throw new HttpError(400, "body must be a JSON object");
        }

        /** The signed-in user or 401. */
        JsonObject auth() {
            if (user == null) throw new HttpError(401, "Unauthorized");
            return user;
        }

        /** A signed-in member (not the visitor) or 401/403. */
        JsonObject member() {
            JsonObject u = auth();
            if (bool(u, "x_visitor")) throw new HttpError(403, "members only");
            return u;
        }

        /** The part named name of a multipart body: {mime, bytes, filename}, or null. */
        Object[] part(String name) {
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct == null || !ct.contains("boundary=")) return null;
            String boundary = ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length + 2;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0) return null;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd + 4);
                if (next < 0) return null;
                if (head.contains("name=\"" + name + "\"")) {
                    String mime = "application/octet-stream";
                    String filename = name;
                    for (String line : head.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-type:")) mime = line.substring(13).trim();
                        int fn = line.indexOf("filename=\"");
                        if (fn >= 0) filename = line.substring(fn + 10, line.indexOf('"', fn + 10));
                    }
                    byte[] data = new byte[next - headEnd - 4];
                    System.arraycopy(body, headEnd + 4, data, 0, data.length);
                    return new Object[]{mime, data, filename};
                }
                pos = next + 2;
            }
            return null;
        }
    }

    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final List<Route> routes = new ArrayList<>();
    private final Random random = new SecureRandom();
    private final String baseUrl;

    /** Seed state (mutable): the top-level sections of seed.json. */
    final JsonObject db;
    final Map<String, Object[]> accessTokens = new HashMap<>();   // token -> {userId, expiry millis}
    final Map<String, Integer> refreshTokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();          // phone -> code
    final Map<Integer, Object[]> files = new LinkedHashMap<>();    // id -> {mime, bytes, name}
    private int nextId = 10000;
    private volatile String failPath;
    private volatile int failStatus;
    final AuthApi auth;
    final ContentApi content;
    final MemberApi member;

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        db = loadSeed();
        makeFiles();
        auth = new AuthApi(this);
        content = new ContentApi(this);
        member = new MemberApi(this);
        auth.register();
        content.register();
        member.register();
        http.createContext("/", this::dispatch);
        http.setExecutor(executor);
        http.start();
    }

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stub API server", e);
        }
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Restores the seeded state in place (same port): data, files, sessions and SMS codes. */
    public synchronized void reset() {
        try {
            JsonObject fresh = loadSeed();
            for (String k : new ArrayList<>(db.keySet())) db.remove(k);
            for (Map.Entry<String, JsonElement> e : fresh.entrySet()) db.add(e.getKey(), e.getValue());
            accessTokens.clear();
            refreshTokens.clear();
            smsCodes.clear();
            nextId = 10000;
            failPath = null;
            makeFiles();
        } catch (IOException e) {
            throw new IllegalStateException("cannot reload the seed", e);
        }
    }

    /** Answers the requests whose path matches the regex with that error status, or with a dropped connection for 0. */
    public void fail(String pathRegex, int status) {
        failStatus = status;
        failPath = pathRegex;
    }

    /** The last code the server "sent" by SMS to this phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(normalizePhone(phone));
    }

    public static void main(String[] args) {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }

    // ------------------------------------------------------------------ routing

    /** Registers a handler for a method and a path regex (no leading slash). */
    void on(String method, String pathRegex, Handler h) {
        routes.add(new Route(method, Pattern.compile(pathRegex), h));
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            boolean pathKnown = false;
            Route found = null;
            Matcher m = null;
            for (Route r : routes) {
                Matcher mm = r.pattern.matcher(path);
                if (mm.matches()) {
                    pathKnown = true;
                    if (r.method.equals(ex.getRequestMethod())) {
                        found = r;
                        m = mm;
                        break;
                    }
                }
            }
            if (found == null) {
                sendJson(ex, pathKnown ? 405 : 404, error(pathKnown ? 405 : 404, pathKnown ? "method not allowed" : "not found"));
                return;
            }
            // one request at a time; a test that holds this lock holds every answer back, as a slow network would
            synchronized (this) {
                if (failPath != null && path.matches(failPath)) {
                    if (failStatus != 0) {
                        sendJson(ex, failStatus, error(failStatus, "failed"));
                    }
                    return;
                }
                found.handler.handle(new Req(ex, m, query, body));
            }
        } catch (HttpError e) {
            sendJson(ex, e.status, error(e.status, e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, error(500, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private static JsonObject error(int status, String detail) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("detail", detail);
        o.addProperty("message", detail);
        return o;
    }

    // ------------------------------------------------------------------ responses

    static void sendJson(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String mime, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", mime);
        if (status == 204) {
            ex.sendResponseHeaders(204, -1);
            return;
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(bytes);
            os.close();
        }
    }

    /** 200 with a public copy of a JSON tree (no "x_" keys). */
    void ok(Req r, JsonElement body) throws IOException {
        sendJson(r.ex, 200, pub(body));
    }

    void status(Req r, int status, JsonElement body) throws IOException {
        sendJson(r.ex, status, pub(body));
    }

    void html(Req r, int status, String title, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
        send(r.ex, status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** {"_embedded":{key:[...]}, "total_items":n} as the list parent models expect. */
    static JsonObject embedded(String key, JsonArray list) {
        JsonObject emb = new JsonObject();
        emb.add(key, list);
        JsonObject o = new JsonObject();
        o.add("_embedded", emb);
        o.addProperty("total_items", list.size());
        return o;
    }

    /** {"items":[...]} as model.Collection expects. */
    static JsonObject items(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("items", list);
        return o;
    }

    /** Deep copy without server-side keys ("x_" prefix). */
    static JsonElement pub(JsonElement e) {
        if (e == null || e.isJsonNull()) return e;
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement c : e.getAsJsonArray()) a.add(pub(c));
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                if (!en.getKey().startsWith("x_")) o.add(en.getKey(), pub(en.getValue()));
            }
            return o;
        }
        return e;
    }

    // ------------------------------------------------------------------ sessions

    JsonObject issueTokens(JsonObject user) {
        String access = newToken();
        String refresh = newToken();
        long expiry = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
        accessTokens.put(access, new Object[]{num(user, "id"), expiry});
        refreshTokens.put(refresh, num(user, "id"));
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("refresh_token", refresh);
        o.addProperty("expire_date", formatDate(new Date(expiry)));
        return o;
    }

    private synchronized JsonObject userForToken(String header) {
        if (header == null || !header.startsWith("Bearer ")) return null;
        Object[] s = accessTokens.get(header.substring(7).trim());
        if (s == null || (Long) s[1] < System.currentTimeMillis()) return null;
        return byId("users", (Integer) s[0]);
    }

    private String newToken() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) sb.append(Integer.toHexString(random.nextInt(16)));
        return sb.toString();
    }

    String newSmsCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    static String normalizePhone(String phone) {
        return phone == null ? "" : phone.replaceAll("[^0-9]", "");
    }

    int nextId() {
        return ++nextId;
    }

    // ------------------------------------------------------------------ data helpers

    JsonArray arr(String section) {
        return arr(db, section);
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            if (o != null) o.add(key, a);
            return a;
        }
        return e.getAsJsonArray();
    }

    JsonObject byId(String section, int id) {
        for (JsonElement e : arr(section)) {
            if (num(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        }
        return null;
    }

    JsonObject byIdOr404(String section, int id) {
        JsonObject o = byId(section, id);
        if (o == null) throw new HttpError(404, section + " " + id + " not found");
        return o;
    }

    JsonObject company(JsonObject user) {
        return byIdOr404("companies", user == null ? 74 : num(user, "company_id"));
    }

    /** The company a record belongs to: its x_company_id, or 74. */
    static int companyOf(JsonObject rec) {
        return rec.has("x_company_id") ? num(rec, "x_company_id") : 74;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return 0;
        try {
            return e.getAsInt();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    static boolean contains(String haystack, String needle) {
        return haystack != null && haystack.toLowerCase().contains(needle.toLowerCase());
    }

    /** True when the record matches the search text in any of the given keys. */
    static boolean matches(JsonObject o, String text, String... keys) {
        for (String k : keys) {
            if (contains(str(o, k), text)) return true;
        }
        return false;
    }

    static String formatDate(Date d) {
        return new SimpleDateFormat(DATE_FORMAT).format(d);
    }

    static Date parseDate(String s) {
        if (s == null) return null;
        try {
            return new SimpleDateFormat(DATE_FORMAT).parse(s);
        } catch (ParseException e) {
            throw new HttpError(400, "bad date " + s + " (want " + DATE_FORMAT + ")");
        }
    }

    static String now() {
        return formatDate(new Date());
    }

    String fileUrl(int id) {
        return baseUrl + "api/file/" + id;
    }

    /** Stores bytes as a new file; returns its id. */
    int storeFile(String mime, byte[] bytes, String name) {
        int id = nextId();
        files.put(id, new Object[]{sniff(mime, bytes), bytes, name});
        return id;
    }

    /** The image type the bytes show (the app uploads as "image/*"), else the declared one. */
    static String sniff(String mime, byte[] b) {
        if (b.length > 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if (b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) return "image/jpeg";
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        if (b.length > 12 && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') return "image/webp";
        return mime;
    }

    // ------------------------------------------------------------------ seed

    private JsonObject loadSeed() throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("/seed.json");
        if (in == null) throw new IOException("seed.json is not on the classpath");
        JsonObject seed;
        try {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            in.close();
        }
        return resolve(seed).getAsJsonObject();
    }

    private static final Pattern RELATIVE_DATE = Pattern.compile("^(D|Y|MON)([+-]\\d+)? (\\d\\d:\\d\\d:\\d\\d)$");

    /**
     * Fills in the seed's placeholders: "{base}" becomes the base URL; "D+3 10:00:00" is that time 3 days
     * from today, "Y-30 12:00:00" that time today 30 years ago, "MON+1 09:00:00" the day after the next
     * Monday (strictly after today).
     */
    private JsonElement resolve(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(resolve(en.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolve(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString().replace("{base}", baseUrl);
            Matcher m = RELATIVE_DATE.matcher(s);
            if (m.matches()) {
                Calendar c = Calendar.getInstance();
                int offset = m.group(2) == null ? 0 : Integer.parseInt(m.group(2).replace("+", ""));
                if (m.group(1).equals("MON")) {
                    do c.add(Calendar.DAY_OF_MONTH, 1); while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY);
                }
                c.add(m.group(1).equals("Y") ? Calendar.YEAR : Calendar.DAY_OF_MONTH, offset);
                s = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " " + m.group(3);
            }
            return new JsonPrimitive(s);
        }
        return e;
    }

    private void makeFiles() throws IOException {
        files.clear();
        for (JsonElement f : arr(db, "files")) makeFile(f.getAsJsonObject());
    }

    /** Seed files: "color" makes a solid PNG of width x height, "text" a text file. */
    private void makeFile(JsonObject f) throws IOException {
        String mime = str(f, "mime_type");
        byte[] bytes;
        if (f.has("text")) {
            bytes = str(f, "text").getBytes(StandardCharsets.UTF_8);
        } else {
            int w = f.has("width") ? num(f, "width") : 64;
            int h = f.has("height") ? num(f, "height") : 64;
            bytes = png(Color.decode(str(f, "color")), w, h);
            mime = "image/png";
        }
        files.put(num(f, "id"), new Object[]{mime, bytes, str(f, "name")});
    }

    static byte[] png(Color color, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.setColor(color.darker());
        g.fillRect(0, h * 3 / 4, w, h - h * 3 / 4);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ low level

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            q.put(decode(eq < 0 ? pair : pair.substring(0, eq), true), eq < 0 ? "" : decode(pair.substring(eq + 1), true));
        }
        return q;
    }

    static String decode(String s, boolean plusIsSpace) {
        try {
            return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
