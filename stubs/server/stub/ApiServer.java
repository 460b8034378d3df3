/*
 * Requests from both listeners go through serve: registered path prefixes first, then image paths,
 * then any query not led by verifier gets an HTML page, and only over TLS does a request reach
 * api, which runs under the server's lock so each endpoint sees one consistent state. start()
 * makes one server per JVM, and later calls return that same server and its users.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in of the app's own API server (not the real one): plain Java on the JDK's
 * com.sun.net.httpserver, state in memory, bound to 127.0.0.1:80 and, for the API, which it
 * answers over TLS only, 127.0.0.1:443 with a key made at start that this JVM's HTTPS connections
 * trust. stubs/hosts maps the app's host names to this machine. It checks each request's
 * verifier (md5 of the unencoded parameter string followed by the app's signing code, as the
 * app's NativeLibUtil computes it) and the session,
 * answers the endpoints the app's screens call from its state, serves a plain PNG for image URLs
 * and a small HTML page for web pages. Tests and RunApp start it in-process with start(); main()
 * runs it alone.
 */
public class ApiServer {
    /** HttpManage.code: the salt of the request signature */
    public static final String CODE = "DT74VUevqFG";

    /** One API action: reads the request, changes the state, returns the reply. */
    interface Endpoint {
        JSONObject handle(Request r) throws Exception;
    }

    /** A parsed API request; user is the one whose session it carries (null for initapp). */
    static class Request {
        final Map<String, String> params = new LinkedHashMap<>();
        User user;

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        int getInt(String key) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /** A user account as the server keeps it. */
    public static class User {
        public final int uid;
        public String session = "";
        public String phone = "";
        public String password = "";
        public String tel = "", qq = "", alipay = "", nickname = "";
        public int gold, card, fanGold;
        /** ores[1..7]: 矿渣, 矿石, 铁, 铜, 银, 金, 水晶; the smelt in the furnace, done at (seconds) */
        public final int[] ores = new int[8];
        public int smeltType;
        public long smeltDone;
        /** the ore game's records, newest first; the wheel's prize not yet taken */
        public final List<JSONObject> oreRecords = new ArrayList<>();
        public String rotaryGid = "", spinDay = "";
        /** the lines of historylist: type 1 earned, type 2 exchanged */
        public final List<String> earned = new ArrayList<>(), exchanged = new ArrayList<>();
        /** messagelist rows and slide records, newest first */
        public final List<JSONObject> messages = new ArrayList<>(), slides = new ArrayList<>();
        /** who invited this user, when, and the gold this user has brought the inviter */
        public int inviter, broughtGold;
        public long inviteTime;
        /** when the phone was bound (seconds), 0 before */
        public long phoneTime;
        /** task id -> when each of its steps was done (seconds, 0: not yet); proofs uploaded */
        public final Map<String, long[]> steps = new HashMap<>();
        public final List<String> uploads = new ArrayList<>();
        /** the last day signed in and the run of days; what was shared */
        public String signDay = "";
        public int signDays;
        public final List<String> shares = new ArrayList<>();
        /** the settings the app sent, such as notice */
        public final Map<String, Integer> settings = new HashMap<>();

        User(int uid) {
            this.uid = uid;
        }
    }

    private static ApiServer running;

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    public final Map<Integer, User> users = new LinkedHashMap<>();
    /** The SMS outbox: the last code sent to each phone. */
    public final Map<String, String> sms = new HashMap<>();
    public final List<String> feedback = new ArrayList<>();
    /** the offer-wall channels initapp names (1-based positions, comma-separated; empty: all) */
    public String channels = "";
    /** the version checkversion offers; the app is 612 */
    public int latestVersion = 612;
    /** the Home tab's notice (HTML) and the gold of each day's red bags */
    public String notice = "<font color='#ff7e16'>公告</font>：每天签到领金币，邀请好友可抢红包";
    public int redbagGold = 500;
    /** the shop orders reported for a rebate, and the items viewed ("uid:id") */
    public final List<JSONObject> orders = new ArrayList<>();
    public final List<String> viewed = new ArrayList<>();
    /** actions that fail as if the network were down (HTTP 503): tests set them */
    public final Set<String> down = ConcurrentHashMap.newKeySet();
    /** files this server answers under a path prefix, outside the API */
    final Map<String, FileHandler> files = new HashMap<>();

    interface FileHandler {
        void handle(HttpExchange ex) throws Exception;
    }

    private int nextUid = 100001;
    private final byte[] placeholderPng;

    public static synchronized ApiServer start() throws Exception {
        if (running == null) {
            ApiServer s = new ApiServer();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            http.createContext("/", s::serve);
            http.setExecutor(Executors.newFixedThreadPool(4));
            http.start();
            serveTls(s);
            running = s;
        }
        return running;
    }

    /** The same pages over TLS, with a key made for the API's host names for this run. */
    private static void serveTls(ApiServer s) throws Exception {
        File store = new File(Files.createTempDirectory("stub-tls").toFile(), "stub.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=api.service.example",
                "-ext", "SAN=dns:api.service.example,dns:api.app.example,dns:mall.app.example,dns:api.xnads.net",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "stubpass")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (keytool.waitFor() != 0) throw new IllegalStateException("keytool failed");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "stubpass".toCharArray());
        }
        store.delete();
        store.getParentFile().delete();
        KeyManagerFactory km = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        km.init(keys, "stubpass".toCharArray());
        TrustManagerFactory tm = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        // Certificate checks accept only this generated key; once it becomes HttpsURLConnection's
        // default factory at the end, default-factory connections to any other server fail the
        // handshake.
        tm.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(km.getKeyManagers(), tm.getTrustManagers(), null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", s::serve);
        https.setExecutor(Executors.newFixedThreadPool(4));
        https.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server on 127.0.0.1:80 and, for the API, :443");
    }

    ApiServer() throws Exception {
        placeholderPng = png(new Color(0x4a90d9));
        on("/Second_23/initapp", this::initapp);
        on("/Mallgood/mallcheck", r -> ok().put("list", new JSONArray()));
        SaveTab.install(this);
        MyTab.install(this);
        MoreTab.install(this);
        EarnTab.install(this);
        Games.install(this);
        OreGame.install(this);
        HomeTab.install(this);
        ShopTab.install(this);
    }

    void on(String path, Endpoint e) {
        endpoints.put(path, e);
    }

    /** A new account, as a new device gets it, with the system's welcome message. */
    public synchronized User newUser() {
        User u = new User(nextUid++);
        users.put(u.uid, u);
        try {
            message(u, 0, "欢迎使用省钱助手，做任务赚金币，金币可兑换话费、Q币和支付宝");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return u;
    }

    /** A message from uid 'from' (0: the system) into u's list. */
    void message(User u, int from, String content) throws Exception {
        u.messages.add(0, new JSONObject().put("id", String.valueOf(u.messages.size() + 1))
                .put("uid", from).put("content", content).put("create_time", seconds()));
    }

    /** Sends a new verification code to the phone (the SMS gateway stands outside). */
    String sendCode(String phone) {
        // Codes are six digits, 100000 to 999999, printed here instead of sent; a new code
        // replaces the phone's last one.
        String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
        sms.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return code;
    }

    public synchronized User user(int uid) {
        return users.get(uid);
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) {
            if (!phone.isEmpty() && phone.equals(u.phone)) return u;
        }
        return null;
    }

    /** The client check some requests carry: md5 of a + b + the signing code. */
    static boolean checkclient(Request r, String a, String b) {
        return md5(a + b + CODE).equals(r.get("checkclient"));
    }

    /** Gives gold and writes the earn history line. */
    static void earn(User u, int gold, String what) {
        u.gold += gold;
        u.earned.add(0, now() + " " + what + " 获得<font color='red'>" + gold + "</font>金币");
    }

    /**
     * Credits u's inviter, if any, with gold that u brought them (IndexInvite's 邀请说明; only
     * direct invitees, as the app shows no deeper level).
     */
    void bring(User u, int gold, String what) {
        User inviter = users.get(u.inviter);
        // Nothing is credited for gold of zero or less, or while inviter is still 0, since uids
        // start at 100001.
        if (inviter == null || gold <= 0) return;
        earn(inviter, gold, "好友[" + u.uid + "]" + what);
        u.broughtGold += gold;
    }

    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
    }

    public static long seconds() {
        return System.currentTimeMillis() / 1000;
    }

    /** One page (from 1) of rows under listKey, with the page count under pagesKey. */
    static JSONObject page(List<?> rows, int pageno, int size, String pagesKey,
            String listKey) throws Exception {
        List<Object> part = new ArrayList<>();
        // For example, 25 rows with size 10 and page 3 give rows 20 to 24 and 3 pages; page 0 or
        // less gives no rows.
        for (int i = (pageno - 1) * size; i >= 0 && i < rows.size() && i < pageno * size; i++) {
            part.add(rows.get(i));
        }
        return ok().put(pagesKey, (rows.size() + size - 1) / size).put(listKey, new JSONArray(part));
    }

    /** An image URL this server answers with its placeholder PNG. */
    static String image(String name) {
        return "http://www.app.example/img/" + name + ".png";
    }

    static JSONObject ok() throws Exception {
        return new JSONObject().put("status", 200);
    }

    static JSONObject error(int status, String msg) throws Exception {
        return new JSONObject().put("status", status).put("errmsg", msg).put("msg", msg);
    }

    /** With a phone and password: that user; else the device's uid; else a new account. */
    private JSONObject initapp(Request r) throws Exception {
        if (!checkclient(r, r.get("uuid"), r.get("uuid"))) return error(10015, "客户端校验失败");
        User u;
        boolean regist = false;
        if (!r.get("username").isEmpty()) {
            u = userByPhone(r.get("username"));
            if (u == null || !u.password.equals(r.get("password"))) {
                return error(10002, "帐号或密码错误");
            }
        } else {
            u = users.get(r.getInt("uid"));
            if (u == null) {
                u = newUser();
                regist = true;
            }
        }
        u.session = UUID.randomUUID().toString().replace("-", "");
        return ok().put("regist", regist ? 1 : 0).put("session", u.session)
                .put("channels", channels).put("sharecontent", "").put("dianjoy", "")
                .put("user", new JSONObject().put("uid", String.valueOf(u.uid))
                        .put("goldnum", u.gold).put("tel", u.tel).put("qq", u.qq)
                        .put("alipay", u.alipay).put("nickname", u.nickname)
                        .put("phone", u.phone).put("complete_newtask", EarnTab.completeNewtask(u))
                        .put("fan_gold", u.fanGold).put("card", u.card))
                .put("update", new JSONObject().put("updatecontent", "").put("updateurl", ""));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            for (Map.Entry<String, FileHandler> f : files.entrySet()) {
                if (path.startsWith(f.getKey())) {
                    f.getValue().handle(ex);
                    return;
                }
            }
            if (path.matches(".*\\.(png|jpg|gif)")) {
                reply(ex, 200, "image/png", placeholderPng);
                return;
            }
            List<String[]> pairs = pairs(query);
            // Only a query whose first pair is verifier counts as an API call; any other query, or
            // none, gets a page.
            if (pairs.isEmpty() || !pairs.get(0)[0].equals("verifier")) {
                reply(ex, 200, "text/html; charset=utf-8", page(ex));
                return;
            }
            if (!(ex instanceof HttpsExchange)) {
                reply(ex, 403, "text/plain", "the API is served over https only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject body;
            synchronized (this) {
                body = api(path, pairs);
            }
            int status = body.optInt("status");
            // Only 403 and 503 go out as the HTTP status; 401, 404 and every other code go as HTTP
            // 200 with the code in the JSON.
            reply(ex, status == 403 || status == 503 ? status : 200, "application/json; charset=utf-8",
                    body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Checks the verifier and the session, then runs the endpoint. */
    private JSONObject api(String path, List<String[]> pairs) throws Exception {
        Request r = new Request();
        StringBuilder unencoded = new StringBuilder();
        // The verifier covers every later pair in arrival order, after URL decoding:
        // verifier=V&a=1&b=x%20y needs V to be md5 of "a=1&b=x y" followed by CODE; a repeated key
        // counts twice in the string, but params keeps only its last value.
        for (String[] p : pairs.subList(1, pairs.size())) {
            if (unencoded.length() > 0) unencoded.append('&');
            unencoded.append(p[0]).append('=').append(p[1]);
            r.params.put(p[0], p[1]);
        }
        if (!md5(unencoded + CODE).equals(pairs.get(0)[1])) {
            return error(403, "verifier");
        }
        // A path of exactly /api.php or /index.php is keyed by act, so act=sign gives "act=sign";
        // "/api.php/x" gives "/x", and any other path is its own key.
        String action = path.replaceFirst("^/(api|index)\\.php", "");
        if (action.isEmpty()) action = "act=" + r.get("act");
        if (down.contains(action)) return error(503, "down");
        Endpoint e = endpoints.get(action);
        if (e == null) {
            return error(404, "no such action " + action);
        }
        if (!action.equals("/Second_23/initapp")) {
            for (User u : users.values()) {
                if (u.session.equals(r.get("session"))) r.user = u;
            }
            if (r.user == null || r.get("session").isEmpty()) {
                return error(401, "请重新登录");
            }
        }
        return e.handle(r);
    }

    /** A small HTML page for the web pages the app opens: the notice, the help, else the address. */
    private byte[] page(HttpExchange ex) {
        String a = pairs(ex.getRequestURI().getRawQuery()).stream().filter(p -> p[0].equals("a"))
                .map(p -> p[1]).findFirst().orElse("");
        String html = "<html><head><meta charset=\"utf-8\"></head><body>" + (a.equals("notice") ? notice
                : a.equals("help") ? MoreTab.HELP
                : "<h1>" + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI() + "</h1>")
                + "</body></html>";
        return html.getBytes(StandardCharsets.UTF_8);
    }

    static List<String[]> pairs(String query) {
        List<String[]> pairs = new ArrayList<>();
        if (query == null || query.isEmpty()) return pairs;
        for (String kv : query.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            // Keys stay as sent; values are decoded, so + and %20 both become a space.
            String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
            pairs.add(new String[] {k, v});
        }
        return pairs;
    }

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] png(Color color) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
