/*
 * Stand-in for the campus backend (not the real service): one small JDK HttpServer on 127.0.0.1:18080
 * that replaces the main API (/api/, BaseBiz), the education server (/edu/, EducationBiz), the pay
 * server (/pay/, BaseSCPayBiz) and the web pages the app opens (/page/, /pay/page/, /pages/). State
 * lives in memory, loaded from stubs/server/data/*.json.
 * Each area's endpoints live in their own backend.<Area>Api class, whose register() (called from startOnce)
 * maps full paths to handlers with on(), or open() where the caller may be unknown; a handler's return value
 * becomes the envelope's result, an ApiError its error code, and a Raw is sent as is.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

public final class BackendServer {
    public static final int PORT = 18080;
    public static final String ROOT = "http://127.0.0.1:" + PORT;
    public static final Gson GSON = new GsonBuilder().create();
    static final String SIGN_SALT = "YOUR_SIGN_SALT";
    static final String PAY_APP_ID = "YOUR_PAY_APP_ID";
    static final String PAY_APP_KEY = "YOUR_PAY_APP_KEY";

    private static HttpServer server;
    private static List<User> users;
    private static final Map<String, Area> areas = new LinkedHashMap<>();
    private static final Map<String, Route> routes = new ConcurrentHashMap<>();

    /**
     * Starts the server once per JVM; later calls do nothing. If the port is already taken (the stand-in
     * started by another process), that one is used.
     */
    public static synchronized void startOnce() {
        if (users != null) return;
        try {
            users = data("users", new TypeToken<List<User>>() {}.getType());
            area("/api/", new Area("code", "message", 200,
                    c -> userBy(u -> u.token, c.header("Auth-Token")), c -> true));
            area("/edu/", new Area("code", "message", 200, BackendServer::eduUser, BackendServer::eduSign));
            area("/pay/", new Area("msgcode", "msg", 401,
                    c -> userBy(u -> u.token, c.header("auth-platform-prop-code")), BackendServer::paySign));
            // web pages (PageApi): the caller is the query's token if any, no sign; after "/pay/", as the last
            // matching prefix wins
            Area pages = new Area("code", "message", 200, c -> userBy(u -> u.token, c.query.get("token")), c -> true);
            area("/page/", pages);
            area("/pages/", pages);
            area("/pay/page/", pages);
            FaceApi.register();
            TimetableApi.register();
            PayApi.register();
            WalletApi.register();
            ElectiveApi.register();
            TeachCloudApi.register();
            MessageApi.register();
            WebScanApi.register();
            PageApi.register();
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            s.createContext("/", BackendServer::serve);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
        } catch (java.net.BindException e) {
            System.err.println("backend stand-in: " + ROOT + " already in use, using the server listening there");
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        startOnce();
        if (server == null) return;
        System.out.println("Campus backend stand-in listening on " + ROOT + "/");
        new CountDownLatch(1).await();
    }

    // ---- registration ----

    public interface Handler { Object handle(Call c) throws ApiError; }
    public interface Auth { User find(Call c); }
    public interface Sign { boolean ok(Call c); }

    /** An envelope style for a path prefix: field names of code/message, HTTP status for an unknown caller. */
    public static final class Area {
        final String codeKey, msgKey;
        final int authStatus;
        final Auth auth;
        final Sign sign;

        public Area(String codeKey, String msgKey, int authStatus, Auth auth, Sign sign) {
            this.codeKey = codeKey; this.msgKey = msgKey; this.authStatus = authStatus;
            this.auth = auth; this.sign = sign;
        }
    }

    private static final class Route {
        final Handler h; final boolean open;
        Route(Handler h, boolean open) { this.h = h; this.open = open; }
    }

    public static void area(String prefix, Area a) { areas.put(prefix, a); }

    /** Full path, e.g. "/api/FaceApi/faceCaptureState"; a trailing "*" matches any rest. Caller must be known. */
    public static void on(String path, Handler h) { routes.put(path, new Route(h, false)); }

    /** Like on(), but the caller may be unknown (c.user is then null). */
    public static void open(String path, Handler h) { routes.put(path, new Route(h, true)); }

    // ---- state ----

    public static final class User {
        public long id;
        public String code, name, password, token;
        public boolean teacher;
        public long defaultOrgId;

        public boolean isStudent() { return !teacher; }
    }

    public static List<User> users() { return users; }

    public static User userBy(java.util.function.Function<User, Object> key, Object value) {
        if (value == null) return null;
        for (User u : users) if (String.valueOf(value).equals(String.valueOf(key.apply(u)))) return u;
        return null;
    }

    /** Reads stubs/server/data/NAME.json (folder overridable by -Dbackend.data) into the given type. */
    public static <T> T data(String name, java.lang.reflect.Type type) {
        File f = new File(System.getProperty("backend.data", "stubs/server/data"), name + ".json");
        try {
            return GSON.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), type);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + f.getAbsolutePath(), e);
        }
    }

    // ---- requests ----

    public static final class ApiError extends Exception {
        public final String code;
        public final int status;

        public ApiError(String code, String message) { this(200, code, message); }

        public ApiError(int status, String code, String message) {
            super(message);
            this.status = status; this.code = code;
        }
    }

    /** A reply sent as is, outside the envelope. */
    public static final class Raw {
        final int status; final String type; final byte[] body;

        public Raw(int status, String contentType, String body) {
            this.status = status; this.type = contentType; this.body = body.getBytes(StandardCharsets.UTF_8);
        }
    }

    public static final class Call {
        public final String method, path, body;
        public final Map<String, String> query = new LinkedHashMap<>();
        /** Query parameters, then the JSON body's members (body wins). */
        public final JsonObject params = new JsonObject();
        public User user;
        final Headers headers;

        Call(HttpExchange ex, String body, boolean plusIsSpace) {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            headers = ex.getRequestHeaders();
            this.body = body;
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String pair : q.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
                query.put(dec(k, plusIsSpace), dec(v, plusIsSpace));
            }
            query.forEach(params::addProperty);
            try {
                JsonElement b = JsonParser.parseString(body);
                if (b.isJsonObject()) b.getAsJsonObject().entrySet().forEach(e -> params.add(e.getKey(), e.getValue()));
            } catch (Exception ignored) {
            }
        }

        private static String dec(String s, boolean plusIsSpace) {
            return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), StandardCharsets.UTF_8);
        }

        public String header(String name) { return headers.getFirst(name); }

        /** The parameter as text, or null when absent. */
        public String str(String k) {
            JsonElement e = params.get(k);
            if (e == null || e.isJsonNull()) return null;
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public String need(String k) throws ApiError {
            String v = str(k);
            if (v == null || v.isEmpty()) throw new ApiError("40002", "缺少参数: " + k);
            return v;
        }

        public long num(String k) throws ApiError {
            try {
                return Long.parseLong(need(k).trim());
            } catch (NumberFormatException e) {
                throw new ApiError("40002", "参数格式错误: " + k);
            }
        }
    }

    private static void serve(HttpExchange ex) {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        String path = ex.getRequestURI().getRawPath();
        Area area = null;
        for (Map.Entry<String, Area> e : areas.entrySet()) if (path.startsWith(e.getKey())) area = e.getValue();
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Call c = new Call(ex, body, path.startsWith("/api/"));
            Route r = routes.get(path);
            if (r == null) for (Map.Entry<String, Route> e : routes.entrySet()) {
                String k = e.getKey();
                if (k.endsWith("*") && path.startsWith(k.substring(0, k.length() - 1))) r = e.getValue();
            }
            Object result;
            try {
                if (area == null || r == null) throw new ApiError(404, "40400", "接口不存在: " + path);
                c.user = area.auth.find(c);
                if (c.user == null && !r.open) throw new ApiError(area.authStatus, "40001", "登录已失效，请重新登录");
                if (!area.sign.ok(c)) throw new ApiError("40003", "签名错误");
                result = r.h.handle(c);
            } catch (ApiError e) {
                status = e.status;
                JsonObject o = new JsonObject();
                o.addProperty(area == null ? "code" : area.codeKey, e.code);
                o.addProperty(area == null ? "message" : area.msgKey, e.getMessage());
                result = new Raw(status, type, o.toString());
            }
            if (result instanceof Raw) {
                Raw raw = (Raw) result;
                status = raw.status; type = raw.type; out = raw.body;
            } else {
                JsonObject o = new JsonObject();
                o.addProperty(area.codeKey, "00000");
                if (area.codeKey.equals("msgcode")) o.addProperty("msg", "ok");
                if (result != null) o.add("result", result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
                out = o.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            out = ("{\"code\":\"50000\",\"message\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        } catch (Exception ignored) {
        }
        ex.close();
    }

    // ---- callers and signs ----

    /** EducationBiz sends no token: Auth-Client-Id is the user code followed by the installation id. */
    private static User eduUser(Call c) {
        String id = c.header("Auth-Client-Id");
        User best = null;
        if (id != null) for (User u : users)
            if (id.startsWith(u.code) && (best == null || u.code.length() > best.code.length())) best = u;
        return best;
    }

    /** MD5 of "salt=..." + sorted "&k=v" over the query (without sign) plus postBody (raw body, or {} for GET). */
    private static boolean eduSign(Call c) {
        TreeMap<String, String> m = new TreeMap<>(c.query);
        m.remove("sign");
        m.put("postBody", "POST".equals(c.method) ? c.body : "{}");
        StringBuilder s = new StringBuilder("salt=" + SIGN_SALT);
        m.forEach((k, v) -> s.append('&').append(k).append('=').append(v));
        return hash("MD5", s.toString()).equalsIgnoreCase(String.valueOf(c.query.get("sign")));
    }

    /** SHA1, upper case, over sorted "k=v&" of the body params plus app_id, then "key=" + app key. */
    private static boolean paySign(Call c) {
        TreeMap<String, String> m = new TreeMap<>();
        try {
            JsonElement b = JsonParser.parseString(c.body);
            if (b.isJsonObject()) for (Map.Entry<String, JsonElement> e : b.getAsJsonObject().entrySet())
                if (!e.getValue().isJsonNull())
                    m.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        } catch (Exception ignored) {
        }
        m.put("app_id", PAY_APP_ID);
        StringBuilder s = new StringBuilder();
        m.forEach((k, v) -> s.append(k).append('=').append(v).append('&'));
        s.append("key=").append(PAY_APP_KEY);
        return hash("SHA-1", s.toString()).toUpperCase().equals(c.query.get("sign"));
    }

    public static String hash(String algorithm, String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
