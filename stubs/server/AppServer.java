/*
 * Stand-in for the app's own server, which can't be had. Written from the app's calls
 * (url/CloubApi and the screens that post to it), not from the real server: replies are
 * {"code":int,"desc":String,"data":...}, code 1 = ok, 0 = refused (desc shown), 2 = session no
 * longer valid. State lives in memory, loaded at start from seed.json beside this file.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The stand-in server: HTTP on 127.0.0.1:httpPort (paths /apim/... and /api/...), websocket on
 * 127.0.0.1:8083 (see {@link WsHub}).
 *
 * <p>Use in tests: {@code AppServer s = new AppServer(); s.start(port); ... s.lastCode(mobile);
 * s.stop();} and run the app with {@code -Dyzxds.host=127.0.0.1:<port>}.
 *
 * <p>To add an endpoint: {@code route("apim/x/y", true, this::xy);} in {@link #routes()}, where
 * xy takes a {@link Req} (params, session user) and returns {@link #ok}, {@link #fail} or
 * {@link #page}. New seed data goes into seed.json as a top-level array, read with
 * {@link #table(String)}.
 */
public class AppServer {

    public static final int WS_PORT = 8083;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    /** Held so its level setting isn't lost to garbage collection. */
    private static final Logger MWS_LOG = Logger.getLogger("okhttp3.mockwebserver.MockWebServer");

    /** One request as the endpoints see it. */
    public static final class Req {
        public final String method;
        /** Path without the leading slash, e.g. "apim/account/login". */
        public final String path;
        /** Query and form (url-encoded or multipart text) fields. */
        public final Map<String, String> params;
        /** Multipart file parts: field name to file. */
        public final Map<String, Part> files;
        /** The session's user, for endpoints that need a session (else null). */
        public JsonObject user;
        public String sessionId;

        Req(String method, String path, Map<String, String> params, Map<String, Part> files) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.files = files;
        }

        public String str(String name) {
            String v = params.get(name);
            return v == null ? null : v.trim();
        }

        public boolean has(String name) {
            String v = str(name);
            return v != null && !v.isEmpty();
        }

        public int integer(String name, int def) {
            try {
                return has(name) ? Integer.parseInt(str(name)) : def;
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** One uploaded file. */
    public static final class Part {
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Part(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** An endpoint. */
    public interface Handler {
        MockResponse handle(Req r) throws Exception;
    }

    private static final class Route {
        final boolean needsSession;
        final Handler handler;

        Route(boolean needsSession, Handler handler) {
            this.needsSession = needsSession;
            this.handler = handler;
        }
    }

    // ------------------------------------------------------------------ state

    private final File seedFile;
    /** The whole data set (seed.json as loaded, then changed by requests). Guarded by this. */
    private JsonObject db;
    /** Open sessions: sessionId to user id. */
    private final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    /** Kept verification codes: "mobile|type" to code. Guarded by this. */
    private final Map<String, String> codes = new HashMap<>();
    /** Last code per mobile, any type. Guarded by this. */
    private final Map<String, String> lastCodes = new HashMap<>();
    /** The time set by {@link #resetAt}, 0 for the real time. */
    private volatile long clock;
    /** Notices read, per user id. Guarded by this. */
    private final Map<Integer, Set<Integer>> readNotices = new HashMap<>();

    private final Map<String, Route> routes = new LinkedHashMap<>();
    /** Paths whose next request answers HTTP 500, as a network failure would; see {@link #failNext}. */
    private final Set<String> failing = ConcurrentHashMap.newKeySet();
    /** Uploaded files by path. */
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final WsHub ws = new WsHub(this);
    /** Guards http/wsServer; not "this", so stop() never waits on a request holding the state lock. */
    private final Object life = new Object();
    private MockWebServer http;
    private MockWebServer wsServer;

    /** Loads the seed from -Dyzxds.seed, stubs/server/seed.json, or the class path. */
    public AppServer() {
        this(null);
    }

    /** Loads the seed from the given file (null: default places). */
    public AppServer(File seed) {
        this.seedFile = seed;
        reset();
        routes();
    }

    /** Reloads the seed, dropping sessions, codes and every change made since. */
    public synchronized void reset() {
        resetAt(0);
    }

    /**
     * Reloads the seed as {@link #reset()} does, with the server's time set to millis (0: the
     * real time): the seed's "@now"/"@day" strings and the day, week and month figures count from it.
     */
    public synchronized void resetAt(long millis) {
        clock = millis;
        db = JsonParser.parseString(readSeed(seedFile)).getAsJsonObject();
        resolveTimes(db, millis());
        sessions.clear();
        codes.clear();
        lastCodes.clear();
        readNotices.clear();
        uploads.clear();
        failing.clear();
        for (JsonElement n : table("notices")) {
            JsonObject o = n.getAsJsonObject();
            if (o.has("readBy")) {
                for (JsonElement u : o.getAsJsonArray("readBy")) {
                    readSet(u.getAsInt()).add(o.get("id").getAsInt());
                }
            }
        }
    }

    /** The server's time in ms: the real time, or the one given to {@link #resetAt}. */
    long millis() {
        return clock != 0 ? clock : System.currentTimeMillis();
    }

    /** Replaces seed strings "@now+N" / "@day+N" (N minutes from now) with the time / the date. */
    private static void resolveTimes(JsonElement e, long now) {
        if (e.isJsonArray()) {
            for (JsonElement v : e.getAsJsonArray()) {
                resolveTimes(v, now);
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                String t = en.getValue().isJsonPrimitive() ? en.getValue().getAsString() : "";
                if (t.matches("@(now|day)[+-]\\d+")) {
                    long at = now + Long.parseLong(t.substring(4).replace("+", "")) * 60000;
                    en.setValue(new JsonPrimitive(new SimpleDateFormat(t.startsWith("@now")
                            ? "yyyy-MM-dd HH:mm:00" : "yyyy-MM-dd").format(new Date(at))));
                } else {
                    resolveTimes(en.getValue(), now);
                }
            }
        }
    }

    /** The folder the seed was read from; seed files (images) are under its files/. */
    private static File seedDir = new File("stubs/server");

    static File seedDir() {
        return seedDir;
    }

    private static String readSeed(File given) {
        try {
            List<File> tries = new ArrayList<>();
            if (given != null) {
                tries.add(given);
            }
            String prop = System.getProperty("yzxds.seed");
            if (prop != null && !prop.isEmpty()) {
                tries.add(new File(prop));
            }
            tries.add(new File("stubs/server/seed.json"));
            tries.add(new File("seed.json"));
            for (File f : tries) {
                if (f.isFile()) {
                    log("seed: " + f.getAbsolutePath());
                    seedDir = f.getAbsoluteFile().getParentFile();
                    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                }
            }
            InputStream in = AppServer.class.getResourceAsStream("/server/seed.json");
            if (in == null) {
                // Compiled classes in target/classes: look for stubs/server/seed.json above them.
                URL loc = AppServer.class.getProtectionDomain().getCodeSource().getLocation();
                File dir = new File(loc.toURI());
                for (int i = 0; i < 4 && dir != null; i++, dir = dir.getParentFile()) {
                    File f = new File(dir, "stubs/server/seed.json");
                    if (f.isFile()) {
                        log("seed: " + f.getAbsolutePath());
                        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                    }
                }
                throw new IllegalStateException("seed.json not found (set -Dyzxds.seed=<file>)");
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                log("seed: class path /server/seed.json");
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("can't read seed.json", e);
        }
    }

    /** A top-level array of the data set (created empty if absent); the live array, not a copy. */
    public synchronized JsonArray table(String name) {
        JsonElement e = db.get(name);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            db.add(name, a);
            return a;
        }
        return e.getAsJsonArray();
    }

    /** The whole data set (live). */
    public synchronized JsonObject db() {
        return db;
    }

    // ------------------------------------------------------------------ accessors for tests

    /** The live user objects (with passwords). */
    public synchronized List<JsonObject> users() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table("users")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The live user object with this id, or null. */
    public synchronized JsonObject user(int id) {
        for (JsonObject u : users()) {
            if (u.get("id").getAsInt() == id) {
                return u;
            }
        }
        return null;
    }

    /** The first user with this mobile ("138..", "86-138.." or "+86 138.."), or null. */
    public synchronized JsonObject userByMobile(String mobile) {
        List<JsonObject> l = usersByMobile(mobile);
        return l.isEmpty() ? null : l.get(0);
    }

    /** The user with this mobile and role (0 master, 1 adviser), or null. */
    public synchronized JsonObject userByMobile(String mobile, int role) {
        for (JsonObject u : usersByMobile(mobile)) {
            if (u.get("role").getAsInt() == role) {
                return u;
            }
        }
        return null;
    }

    /** The user's current password. */
    public synchronized String password(String mobile, int role) {
        JsonObject u = userByMobile(mobile, role);
        return u == null ? null : u.get("password").getAsString();
    }

    /** The last verification code sent to this mobile (any type), or null. */
    public synchronized String lastCode(String mobile) {
        return lastCodes.get(plainMobile(mobile));
    }

    /** Checks a code kept for this mobile and type and uses it up: a code works once. */
    public synchronized boolean useCode(String mobile, String type, String code) {
        String key = codeKey(plainMobile(mobile), type);
        if (code == null || !code.equals(codes.get(key))) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    /** The code kept for this mobile and type ("" when the request sent none), or null. */
    public synchronized String lastCode(String mobile, String type) {
        return codes.get(codeKey(plainMobile(mobile), type));
    }

    /** The user of an open session, or null. */
    public JsonObject userOfSession(String sessionId) {
        Integer id = sessionId == null ? null : sessions.get(sessionId);
        return id == null ? null : user(id);
    }

    /** Open session ids of a user. */
    public List<String> sessionsOf(int userId) {
        List<String> l = new ArrayList<>();
        for (Map.Entry<String, Integer> e : sessions.entrySet()) {
            if (e.getValue() == userId) {
                l.add(e.getKey());
            }
        }
        return l;
    }

    /** Opens a session for the user without a login request (for tests); returns its id. */
    public String openSession(int userId) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, userId);
        return id;
    }

    /** Ends a session and closes its websockets. */
    public void endSession(String sessionId) {
        if (sessionId != null && sessions.remove(sessionId) != null) {
            ws.closeSession(sessionId, "session ended");
        }
    }

    /** Pushes {type, data} to every open websocket of the session; returns how many got it. */
    public int push(String sessionId, int type, JsonElement data) {
        return ws.push(sessionId, type, data);
    }

    /** Pushes {type, data} to every open websocket of every session of the user. */
    public int pushToUser(int userId, int type, JsonElement data) {
        int n = 0;
        for (String s : sessionsOf(userId)) {
            n += ws.push(s, type, data);
        }
        return n;
    }

    /** The websocket side (open sockets, frames received). */
    public WsHub ws() {
        return ws;
    }

    // ------------------------------------------------------------------ lifecycle

    /** Starts HTTP on 127.0.0.1:httpPort (0 = any free port) and the websocket on 127.0.0.1:8083. */
    public void start(int httpPort) throws IOException {
        start(httpPort, WS_PORT);
    }

    /** Starts HTTP on 127.0.0.1:httpPort and the websocket on 127.0.0.1:wsPort. */
    public void start(int httpPort, int wsPort) throws IOException {
        synchronized (life) {
            if (http != null) {
                throw new IllegalStateException("already started");
            }
            quietMockWebServerLog();
            InetAddress lo = InetAddress.getByName("127.0.0.1");
            MockWebServer h = new MockWebServer();
            h.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return serve(request);
                }
            });
            MockWebServer w = new MockWebServer();
            w.setDispatcher(ws);
            h.start(lo, httpPort);
            try {
                w.start(lo, wsPort);
            } catch (IOException e) {
                h.shutdown();
                throw e;
            }
            http = h;
            wsServer = w;
            log("HTTP on http://127.0.0.1:" + h.getPort() + "/ , websocket on ws://127.0.0.1:"
                    + w.getPort() + "/websocket/?request=<sessionId>");
        }
    }

    /** HTTP port actually bound (after start). */
    public int port() {
        synchronized (life) {
            return http.getPort();
        }
    }

    /** Value for -Dyzxds.host, e.g. "127.0.0.1:8080" (after start). */
    public String host() {
        return "127.0.0.1:" + port();
    }

    /** Stops both servers (sessions and data stay until {@link #reset()}). */
    public void stop() throws IOException {
        synchronized (life) {
            ws.closeAll();
            IOException err = null;
            if (wsServer != null) {
                try {
                    wsServer.shutdown();
                } catch (IOException e) {
                    err = e;
                }
                wsServer = null;
            }
            if (http != null) {
                try {
                    http.shutdown();
                } catch (IOException e) {
                    err = e;
                }
                http = null;
            }
            if (err != null) {
                throw err;
            }
        }
    }

    private static void quietMockWebServerLog() {
        if (!Boolean.getBoolean("yzxds.server.verbose")) {
            MWS_LOG.setLevel(Level.WARNING);
        }
    }

    /** One line to stdout, "[server] ..."; -Dyzxds.server.quiet=true silences it. */
    static void log(String s) {
        if (!Boolean.getBoolean("yzxds.server.quiet")) {
            System.out.println("[server] " + s);
        }
    }

    /** Starts on the port given as the first argument (default 8080) and blocks. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8080;
        final AppServer server = new AppServer();
        server.start(port);
        System.out.println("Stand-in app server: http://127.0.0.1:" + server.port()
                + "/ (apim/, api/), websocket ws://127.0.0.1:" + WS_PORT
                + "/websocket/?request=<sessionId>");
        System.out.println("Point the app at it with -Dyzxds.host=127.0.0.1:" + server.port());
        for (JsonObject u : server.users()) {
            System.out.println("  account " + u.get("mobile").getAsString() + " / "
                    + u.get("password").getAsString() + " role " + u.get("role").getAsInt()
                    + " (" + u.get("name").getAsString() + ")");
        }
        System.out.flush();
        final CountDownLatch done = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                try {
                    server.stop();
                } catch (IOException ignored) {
                }
                done.countDown();
            }
        });
        done.await();
    }

    // ------------------------------------------------------------------ HTTP

    /** Registers an endpoint; path without leading slash, e.g. "apim/account/login". */
    protected final void route(String path, boolean needsSession, Handler handler) {
        routes.put(path, new Route(needsSession, handler));
    }

    /** The endpoints: the account ones here, each part of the app's in its own class. */
    private void routes() {
        route("api/ads/masterPage", false, this::masterPage);
        route("apim/account/login", false, this::login);
        route("apim/account/code", false, this::code);
        route("apim/account/find", false, this::find);
        route("apim/account/logout", true, this::logout);
        route("apim/notice/notRead", true, this::noticeNotRead);
        HomeApi.routes(this);
        MessageApi.routes(this);
        LiveApi.routes(this);
        ProfileApi.routes(this);
        OrderApi.routes(this);
    }

    /** Gives a file path field in full (http://host/path), for what the app uses as it is; "" stays. */
    void fullUrl(JsonObject o, String key) {
        if (!str(o, key).isEmpty()) {
            o.addProperty(key, "http://" + host() + "/" + str(o, key));
        }
    }

    /** Keeps an uploaded file and returns its path relative to http://host/. */
    public String saveUpload(String folder, Part part) {
        String name = part.fileName == null ? "" : part.fileName;
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "";
        String path = "upload/" + folder + "/" + UUID.randomUUID() + ext;
        uploads.put(path, part.bytes);
        return path;
    }

    /** An uploaded file, or a seed file under stubs/server/files/, by its path; null if none. */
    public byte[] file(String path) throws IOException {
        byte[] b = uploads.get(path);
        File f = new File(new File(seedDir(), "files"), path);
        if (b == null && f.isFile() && !path.contains("..")) {
            b = Files.readAllBytes(f.toPath());
        }
        return b;
    }

    /** The next request to this path (e.g. "apim/user/myFans") answers HTTP 500 with no body. */
    public void failNext(String path) {
        failing.add(path);
    }

    private MockResponse serve(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        path = path.replaceAll("/+$", "");
        Route route = routes.get(path);
        if (route == null && path.startsWith("upload/")) {
            try {
                byte[] b = file(path);
                if (b != null) {
                    return new MockResponse().setBody(new okio.Buffer().write(b));
                }
            } catch (IOException e) {
                log("error reading /" + path + ": " + e);
            }
        }
        if (failing.remove(path)) {
            log(request.getMethod() + " /" + path + " -> 500 (failNext)");
            return new MockResponse().setResponseCode(500);
        }
        if (route == null) {
            log(request.getMethod() + " /" + path + " -> 404");
            return new MockResponse().setResponseCode(404).setBody("Not Found");
        }
        try {
            Req r = parse(request, path);
            log(request.getMethod() + " /" + path + " " + loggable(r.params));
            if (route.needsSession) {
                String sid = r.str("sessionId");
                JsonObject u = userOfSession(sid);
                if (u == null) {
                    return json(expiredBody());
                }
                r.sessionId = sid;
                r.user = u;
            }
            synchronized (this) {
                return route.handler.handle(r);
            }
        } catch (Exception e) {
            log("error serving /" + path + ": " + e);
            e.printStackTrace();
            return fail("服务器异常");
        }
    }

    private static Map<String, String> loggable(Map<String, String> params) {
        Map<String, String> m = new LinkedHashMap<>(params);
        for (String k : new String[] {"password", "payPwd", "newPwd", "oldPwd"}) {
            if (m.containsKey(k)) {
                m.put(k, "***");
            }
        }
        return m;
    }

    private static Req parse(RecordedRequest request, String path) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, Part> files = new LinkedHashMap<>();
        HttpUrl url = request.getRequestUrl();
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }
        String ct = request.getHeader("Content-Type");
        byte[] body = request.getBody().readByteArray();
        if (body.length > 0) {
            String lower = ct == null ? "" : ct.toLowerCase();
            Charset cs = charset(ct);
            if (lower.startsWith("multipart/")) {
                parseMultipart(body, ct, cs, params, files);
            } else {
                // application/x-www-form-urlencoded (also when the type is missing)
                String s = new String(body, StandardCharsets.ISO_8859_1);
                for (String pair : s.split("&")) {
                    if (pair.isEmpty()) {
                        continue;
                    }
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    params.put(decode(k, cs), decode(v, cs));
                }
            }
        }
        return new Req(request.getMethod(), path, params, files);
    }

    private static String decode(String s, Charset cs) throws UnsupportedEncodingException {
        // Bytes were read as ISO-8859-1, so each char is one byte; re-decode in the real charset.
        String bytesAsText = URLDecoder.decode(s, "ISO-8859-1");
        return new String(bytesAsText.getBytes(StandardCharsets.ISO_8859_1), cs);
    }

    private static Charset charset(String contentType) {
        if (contentType != null) {
            for (String p : contentType.split(";")) {
                p = p.trim();
                if (p.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(p.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException ignored) {
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    private static void parseMultipart(byte[] body, String ct, Charset cs,
            Map<String, String> params, Map<String, Part> files) {
        String boundary = null;
        for (String p : ct.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = all.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (all.startsWith("--", start)) {
                break;
            }
            int next = all.indexOf("\r\n" + delim, start);
            if (next < 0) {
                break;
            }
            String part = all.substring(start, next);
            if (part.startsWith("\r\n")) {
                part = part.substring(2);
            }
            int sep = part.indexOf("\r\n\r\n");
            if (sep >= 0) {
                String head = part.substring(0, sep);
                String content = part.substring(sep + 4);
                String name = null;
                String fileName = null;
                String type = null;
                for (String line : head.split("\r\n")) {
                    String l = line.toLowerCase();
                    if (l.startsWith("content-disposition:")) {
                        name = attr(line, "name");
                        fileName = attr(line, "filename");
                    } else if (l.startsWith("content-type:")) {
                        type = line.substring(13).trim();
                    }
                }
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (name != null) {
                    if (fileName != null) {
                        files.put(name, new Part(new String(fileName.getBytes(
                                StandardCharsets.ISO_8859_1), cs), type, bytes));
                    } else {
                        params.put(name, new String(bytes, cs));
                    }
                }
            }
            pos = next + 2;
        }
    }

    private static String attr(String header, String key) {
        for (String p : header.split(";")) {
            p = p.trim();
            if (p.startsWith(key + "=")) {
                return p.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ replies

    static JsonObject expiredBody() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 2);
        o.addProperty("desc", "登录已失效");
        return o;
    }

    static MockResponse json(JsonElement body) {
        return new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", "application/json;charset=utf-8")
                .setBody(GSON.toJson(body));
    }

    /** {"code":1,"desc":desc,"data":data}. */
    public static MockResponse ok(String desc, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("desc", desc);
        if (data != null) {
            o.add("data", data);
        }
        return json(o);
    }

    /** {"code":0,"desc":desc}. */
    public static MockResponse fail(String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("desc", desc);
        return json(o);
    }

    /**
     * Paged data as the app reads it: {list, pageNumber, pageSize, totalPage, totalRow,
     * firstPage, lastPage}, from the request's pageNumber (default 1) and pageSize (default 10).
     */
    public static JsonObject page(List<? extends JsonElement> all, Req r) {
        int size = Math.max(1, r.integer("pageSize", 10));
        int number = Math.max(1, r.integer("pageNumber", 1));
        int total = all.size();
        int totalPage = (total + size - 1) / size;
        JsonArray list = new JsonArray();
        for (int i = (number - 1) * size; i < Math.min(total, number * size); i++) {
            list.add(all.get(i).deepCopy());
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("pageNumber", number);
        o.addProperty("pageSize", size);
        o.addProperty("totalPage", totalPage);
        o.addProperty("totalRow", total);
        o.addProperty("firstPage", number == 1);
        o.addProperty("lastPage", number >= totalPage);
        return o;
    }

    /** A user as sent to the app: no password fields. */
    public static JsonObject publicUser(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        o.remove("payPassword");
        return o;
    }

    /** A field as text, "" when it is absent or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** An object's "id". */
    static int id(JsonObject o) {
        return o.get("id").getAsInt();
    }

    /** The id of the request's session user. */
    static int uid(Req r) {
        return id(r.user);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ------------------------------------------------------------------ mobiles

    /** The mobile without its area code: "86-13800000001" and "+86 13800000001" give "13800000001". */
    static String plainMobile(String m) {
        if (m == null) {
            return "";
        }
        m = m.trim();
        int i = Math.max(m.lastIndexOf('-'), m.lastIndexOf(' '));
        return i >= 0 ? m.substring(i + 1).trim() : m;
    }

    /** The area code of "86-138.." / "+86 138..", or null when the mobile has none. */
    static String areaOf(String m) {
        if (m == null) {
            return null;
        }
        m = m.trim();
        int i = Math.max(m.lastIndexOf('-'), m.lastIndexOf(' '));
        return i > 0 ? m.substring(0, i).replace("+", "").trim() : null;
    }

    private List<JsonObject> usersByMobile(String mobile) {
        String plain = plainMobile(mobile);
        String area = areaOf(mobile);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject u : users()) {
            if (u.get("mobile").getAsString().equals(plain) && (area == null
                    || area.equals(u.has("areaCode") ? u.get("areaCode").getAsString() : "86"))) {
                l.add(u);
            }
        }
        return l;
    }

    private static String codeKey(String plainMobile, String type) {
        return plainMobile + "|" + (type == null ? "" : type.trim());
    }

    private Set<Integer> readSet(int userId) {
        Set<Integer> s = readNotices.get(userId);
        if (s == null) {
            s = new HashSet<>();
            readNotices.put(userId, s);
        }
        return s;
    }

    /** Marks a notice read by a user (noticeDetail, later). */
    public synchronized void markNoticeRead(int userId, int noticeId) {
        readSet(userId).add(noticeId);
    }

    // ------------------------------------------------------------------ endpoints

    /** api/ads/masterPage — splash image: data {image, name}. */
    private MockResponse masterPage(Req r) {
        JsonElement hp = db.get("homePage");
        if (hp == null || !hp.isJsonObject()) {
            return fail("暂无数据");
        }
        return ok("获取成功", hp.deepCopy());
    }

    /**
     * apim/account/login — mobile, password, role[, areaCode]: opens a session and ends the
     * account's earlier ones (one login per account), whose next request gets code 2.
     */
    private MockResponse login(Req r) {
        String mobile = r.str("mobile");
        String password = r.params.get("password");
        if (!r.has("mobile") || password == null || password.isEmpty()) {
            return fail("手机号码和密码不能为空");
        }
        if (!r.has("role")) {
            return fail("请先选择角色");
        }
        int role = r.integer("role", -1);
        String area = r.has("areaCode") ? r.str("areaCode").replace("+", "") : null;
        JsonObject match = null;
        for (JsonObject u : usersByMobile(mobile)) {
            if (area != null && u.has("areaCode") && !area.equals(u.get("areaCode").getAsString())) {
                continue;
            }
            if (password.equals(u.get("password").getAsString())) {
                if (u.get("role").getAsInt() == role) {
                    match = u;
                    break;
                }
                if (match == null) {
                    match = u; // right password, other role
                }
            }
        }
        if (match == null) {
            return fail("账号或密码错误");
        }
        if (match.get("role").getAsInt() != role) {
            return fail("角色选择错误");
        }
        for (String earlier : sessionsOf(id(match))) {
            endSession(earlier);
        }
        String sessionId = openSession(id(match));
        JsonObject data = publicUser(match);
        data.addProperty("sessionId", sessionId);
        return ok("登录成功", data);
    }

    /** apim/account/code — mobile[, type]: makes and keeps a 6-digit code (no SMS exists). */
    private MockResponse code(Req r) {
        String plain = plainMobile(r.str("mobile"));
        if (plain.isEmpty()) {
            return fail("手机号码不能为空");
        }
        if (!plain.matches("\\d{5,15}")) {
            return fail("手机号码格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(codeKey(plain, r.str("type")), code);
        lastCodes.put(plain, code);
        log("code for " + plain + (r.has("type") ? " (" + r.str("type") + ")" : "") + ": " + code);
        return ok("发送成功", null);
    }

    /** apim/account/find — mobile, code, password[, role]: sets the password. */
    private MockResponse find(Req r) {
        String plain = plainMobile(r.str("mobile"));
        String code = r.str("code");
        String password = r.params.get("password");
        if (plain.isEmpty()) {
            return fail("手机号码不能为空");
        }
        if (code == null || code.isEmpty()) {
            return fail("验证码不能为空");
        }
        String key = codeKey(plain, r.str("type"));
        if (!code.equals(codes.get(key))) {
            return fail("验证码错误");
        }
        if (password == null || password.length() < 6 || password.length() > 16) {
            return fail("密码长度在6~16位之间");
        }
        List<JsonObject> targets = new ArrayList<>();
        if (r.has("role")) {
            JsonObject u = userByMobile(r.str("mobile"), r.integer("role", -1));
            if (u != null) {
                targets.add(u);
            }
        } else {
            targets.addAll(usersByMobile(r.str("mobile")));
        }
        if (targets.isEmpty()) {
            return fail("该账号不存在");
        }
        for (JsonObject u : targets) {
            u.addProperty("password", password);
        }
        codes.remove(key);
        return ok("密码修改成功", null);
    }

    /** apim/account/logout — ends the session. */
    private MockResponse logout(Req r) {
        endSession(r.sessionId);
        return ok("退出成功", null);
    }

    /** apim/notice/notRead — data {system, activity}: unread notices of contentType 0 and 1. */
    private MockResponse noticeNotRead(Req r) {
        int userId = r.user.get("id").getAsInt();
        Set<Integer> read = readSet(userId);
        int system = 0;
        int activity = 0;
        for (JsonElement e : table("notices")) {
            JsonObject n = e.getAsJsonObject();
            if (n.has("userId") && !n.get("userId").isJsonNull()
                    && n.get("userId").getAsInt() != userId) {
                continue; // addressed to someone else; no userId = to everyone
            }
            if (read.contains(n.get("id").getAsInt())) {
                continue;
            }
            int type = n.has("contentType") ? n.get("contentType").getAsInt() : 0;
            if (type == 0) {
                system++;
            } else if (type == 1) {
                activity++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("system", system);
        data.addProperty("activity", activity);
        return ok("获取成功", data);
    }
}
