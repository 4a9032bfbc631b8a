/*
 * handle routes by path: /media/ gets generated files, /ad/ takes a JSON body and picks the next
 * source for a slot in rotation, and every other path is a form post answered by api under the
 * server's lock. api serves the config path before any sign check, checks the sign only when one
 * is sent (SHA-256 of the non-empty signed fields, sorted by name), and answers the open paths
 * before asking for a session. Each JSON answer is wrapped as status, msg and optional data, with
 * "{host}" replaced by the base URL. Each paid order extends VIP once, counting from today or from
 * a still-running expiry.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend and its ad server, which can't be had here: one JDK HTTP server
 * on 127.0.0.1 and a free port, started in-process by the tests and by the start. Its data (stars,
 * posts, Instagram users, tags, the remote config, the ad config, the app versions) is
 * server/data.json beside it; accounts, sessions, counts, follows and orders are its state. The
 * app reaches it through the system property instasave.server (see {@link #start()}).
 */
public class StandInServer {
    /** The signed common parameters (ApiService.getSigned puts these before "sign"). */
    private static final List<String> SIGNED = Arrays.asList("appSource", "bundleId", "appVersion",
            "versionCode", "appId", "aaid", "deviceId", "userid", "t", "sigKey", "uri", "sessionId");
    private static final Pattern POST_LINK = Pattern.compile("instagram\\.com/(?:p|reel|tv)/([A-Za-z0-9_-]+)");

    private static StandInServer instance;

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final HttpServer http;
    private final String base;
    private final Map<String, JsonObject> accounts = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Set<String>> follows = new HashMap<>();
    private final Map<String, JsonObject> orders = new HashMap<>();
    private long nextUserId = 1001;
    private int statsCount;

    private StandInServer() throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/server/data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    /** Starts the server once per process and points the app at it (instasave.server). */
    public static synchronized StandInServer start() throws IOException {
        if (instance == null) {
            instance = new StandInServer();
            System.setProperty("instasave.server", instance.base);
        }
        return instance;
    }

    public String getBase() {
        return base;
    }

    public synchronized int getStatsCount() {
        return statsCount;
    }

    /** A test's own call: marks the order paid, as Alipay's notification would. */
    public synchronized void markPaid(String orderId) {
        orders.get(orderId).addProperty("paid", true);
    }

    /** A test's own call: the latest and the minimum app version the upgrade check compares with. */
    public synchronized void setVersions(String latest, String minimum) {
        data.addProperty("latestVersion", latest);
        data.addProperty("minimumVersion", minimum);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/media/")) {
                media(ex, path.substring(7));
            } else if (path.startsWith("/ad/")) {
                JsonObject req = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                send(ex, 200, "application/json", json(ad(path.substring(4), req)).getBytes(StandardCharsets.UTF_8));
            } else {
                Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
                JsonObject answer;
                synchronized (this) {
                    answer = api(path, form);
                }
                send(ex, 200, "application/json", json(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject api(String path, Map<String, String> f) {
        if (path.equals(data.get("configPath").getAsString())) {
            return ok(data.get("config"));
        }
        if (f.containsKey("sign") && !f.get("sign").equals(sign(f))) {
            return result(4041, "签名错误", null);
        }
        JsonObject user = accounts.get(sessions.get(f.getOrDefault("sessionId", "")));
        switch (path) {
            case "/app/v1/user/register":
                return register(f);
            case "/app/v1/user/login":
                for (JsonObject account : accounts.values()) {
                    if (account.has("email") && account.get("email").getAsString().equals(f.get("email"))
                            && account.get("password").getAsString().equals(f.get("password"))) {
                        return ok(session(account));
                    }
                }
                return result(1001, "账号或密码错误", null);
            case "/app/v1/user/signin":
                return signin(f);
            case "/app/v1/user/logout":
                sessions.remove(f.getOrDefault("sessionId", ""));
                return ok(new JsonObject());
            case "/app/v1/api/stats":
                statsCount++;
                return ok(new JsonObject());
            case "/app/v1/upgrade":
                return upgrade(f.get("appVersion"));
            case "/app/v1/geturl":
                return geturl(f.get("url"));
            case "/app/v1/username":
                return username(f.get("username"));
            case "/app/v1/tag":
                return tag(f.get("tag"));
            case "/app/stars/list":
                return starPage(list("stars"), f, user);
            case "/app/stars/hot":
                return starPage(named(list("stars"), "username", list("hot")), f, user);
            case "/app/stars/search":
                return starPage(search(f.getOrDefault("keyword", "")), f, user);
            case "/app/posts/explore":
                return postPage(list("posts"), page(f), data.get("explorePageSize").getAsInt());
            case "/app/posts/list":
                return starPosts(f, user);
            default:
                break;
        }
        if (user == null) {
            return result(1002, "登录已过期，请重新登录", null);
        }
        switch (path) {
            case "/app/v1/user/query":
                return ok(view(user));
            case "/app/v1/feedback":
                count(user);
                return ok(view(user));
            case "/app/v1/download":
                return ok(new JsonObject());
            case "/app/stars/follow":
                return follow(user, f);
            case "/app/stars/following/list":
                return starPage(named(list("stars"), "username", new ArrayList<>(followed(user))), f, user);
            case "/app/order/alipay":
                return order(user, f.get("productId"));
            case "/app/order/query":
            case "/app/order/validate":
                return settle(user, f.get("orderId"));
            default:
                return result(404, "not found", null);
        }
    }

    // --- accounts ---

    private JsonObject register(Map<String, String> f) {
        String email = f.getOrDefault("email", "");
        for (JsonObject account : accounts.values()) {
            if (account.has("email") && account.get("email").getAsString().equals(email)) {
                return result(1000, "邮箱已注册", null);
            }
        }
        JsonObject account = newAccount(email);
        account.addProperty("email", email);
        account.addProperty("password", f.getOrDefault("password", ""));
        return ok(view(account));
    }

    private JsonObject signin(Map<String, String> f) {
        String code = f.getOrDefault("code", "");
        if (code.isEmpty()) {
            return result(1001, "微信授权失败", null);
        }
        String openid = "wx_" + code;
        for (JsonObject account : accounts.values()) {
            if (openid.equals(account.get("openid").getAsString())) {
                return ok(session(account));
            }
        }
        JsonObject account = newAccount("微信用户" + code);
        account.addProperty("openid", openid);
        return ok(session(account));
    }

    private JsonObject newAccount(String nickname) {
        long id = nextUserId++;
        JsonObject account = new JsonObject();
        account.addProperty("id", id);
        account.addProperty("userid", id);
        account.addProperty("openid", "u" + id);
        account.addProperty("nickname", nickname);
        account.addProperty("avatar", base + "/media/avatar-" + id + ".jpg");
        account.addProperty("vip", false);
        account.addProperty("type", "free");
        account.addProperty("credits", "0");
        account.addProperty("expired", "");
        account.addProperty("dayFreeCount", data.get("dayFreeCount").getAsInt());
        account.addProperty("monthFreeCount", data.get("dayFreeCount").getAsInt() * 30);
        account.addProperty("todayCount", 0);
        account.addProperty("monthCount", 0);
        account.addProperty("day", today());
        accounts.put(String.valueOf(id), account);
        return account;
    }

    private JsonObject session(JsonObject account) {
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionId, account.get("id").getAsString());
        JsonObject view = view(account);
        view.addProperty("sessionId", sessionId);
        return view;
    }

    /** The account as GetUserResponse reads it, with the counts of today and this month. */
    private JsonObject view(JsonObject account) {
        if (!today().equals(account.get("day").getAsString())) {
            if (!today().substring(0, 6).equals(account.get("day").getAsString().substring(0, 6))) {
                account.addProperty("monthCount", 0);
            }
            account.addProperty("todayCount", 0);
            account.addProperty("day", today());
        }
        String expired = account.get("expired").getAsString();
        account.addProperty("vip", !expired.isEmpty() && expired.compareTo(today()) >= 0);
        JsonObject view = account.deepCopy();
        view.remove("password");
        view.remove("day");
        return view;
    }

    private void count(JsonObject account) {
        view(account);
        account.addProperty("todayCount", account.get("todayCount").getAsInt() + 1);
        account.addProperty("monthCount", account.get("monthCount").getAsInt() + 1);
    }

    // --- upgrade ---

    private JsonObject upgrade(String appVersion) {
        String latest = data.get("latestVersion").getAsString();
        boolean must = compareVersions(appVersion, data.get("minimumVersion").getAsString()) < 0;
        JsonObject answer = new JsonObject();
        answer.addProperty("version", latest);
        answer.addProperty("needUpgrade", compareVersions(appVersion, latest) < 0);
        answer.addProperty("mustUpgrade", must);
        answer.addProperty("versionURL", base + "/media/instasave-" + latest + ".apk");
        answer.addProperty("upgradeURL", base + "/media/instasave-" + latest + ".apk");
        answer.addProperty("upgradeTitle", "发现新版本 " + latest);
        answer.addProperty("upgradeContent", must ? "当前版本已停止服务，请升级后继续使用。" : "新版本修复了已知问题，建议升级。");
        answer.addProperty("upgradeButton", "立即升级");
        return must ? result(4049, "请升级到最新版本", answer) : ok(answer);
    }

    static int compareVersions(String a, String b) {
        String[] x = (a == null ? "0" : a).split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    // --- posts, users, tags ---

    private JsonObject geturl(String url) {
        Matcher m = POST_LINK.matcher(url == null ? "" : url);
        if (!m.find()) {
            return result(4045, "不支持的链接", null);
        }
        List<JsonObject> found = named(list("posts"), "id", Arrays.asList(m.group(1)));
        if (found.isEmpty()) {
            return result(4040, "帖子不存在", null);
        }
        JsonObject post = found.get(0);
        JsonObject owner = new JsonObject();
        owner.addProperty("uid", post.get("uid").getAsString());
        owner.addProperty("username", post.get("username").getAsString());
        owner.addProperty("profilePicture", post.get("avatar").getAsString());
        owner.addProperty("isPrivate", false);
        JsonObject answer = new JsonObject();
        answer.add("media", post);
        answer.add("user", owner);
        return ok(answer);
    }

    private JsonObject username(String name) {
        List<JsonObject> found = named(list("instagramUsers"), "username", Arrays.asList(name == null ? "" : name.trim()));
        if (found.isEmpty()) {
            return result(4047, "用户不存在", null);
        }
        JsonObject user = found.get(0).deepCopy();
        if (user.get("isPrivate").getAsBoolean()) {
            return result(4048, "该账号是私密账号", null);
        }
        user.add("mediaList", array(named(list("posts"), "id", strings(user.remove("posts")))));
        JsonObject answer = new JsonObject();
        answer.add("user", user);
        return ok(answer);
    }

    private JsonObject tag(String name) {
        String wanted = name == null ? "" : name.replace("#", "").trim();
        List<JsonObject> found = named(list("tags"), "name", Arrays.asList(wanted));
        if (found.isEmpty()) {
            return result(4040, "标签不存在", null);
        }
        JsonObject tag = found.get(0).deepCopy();
        tag.add("mediaList", array(named(list("posts"), "id", strings(tag.remove("posts")))));
        return ok(tag);
    }

    private JsonObject postPage(List<JsonObject> posts, int page, int size) {
        JsonObject answer = pageOf(posts, page, size, "posts");
        answer.addProperty("curPage", page);
        return ok(answer);
    }

    private JsonObject starPosts(Map<String, String> f, JsonObject user) {
        String username = f.getOrDefault("username", "");
        List<JsonObject> stars = named(list("stars"), "username", Arrays.asList(username));
        if (stars.isEmpty()) {
            return result(4047, "用户不存在", null);
        }
        JsonObject answer = postPage(named(list("posts"), "username", Arrays.asList(username)), page(f),
                data.get("postsPageSize").getAsInt());
        boolean favorite = user != null && followed(user).contains(username);
        answer.getAsJsonObject("data").addProperty("favorite", favorite);
        answer.getAsJsonObject("data").addProperty("favId", favorite ? stars.get(0).get("id").getAsLong() : 0);
        return answer;
    }

    // --- stars ---

    private JsonObject starPage(List<JsonObject> stars, Map<String, String> f, JsonObject user) {
        Set<String> mine = user == null ? new LinkedHashSet<>() : followed(user);
        List<JsonObject> marked = new ArrayList<>();
        for (JsonObject star : stars) {
            JsonObject copy = star.deepCopy();
            copy.addProperty("following", mine.contains(star.get("username").getAsString()));
            marked.add(copy);
        }
        return ok(pageOf(marked, page(f), data.get("starsPageSize").getAsInt(), "users"));
    }

    private List<JsonObject> search(String keyword) {
        List<JsonObject> found = new ArrayList<>();
        String k = keyword.trim().toLowerCase();
        for (JsonObject star : list("stars")) {
            if (!k.isEmpty() && (star.get("username").getAsString().toLowerCase().contains(k)
                    || star.get("fullName").getAsString().toLowerCase().contains(k))) {
                found.add(star);
            }
        }
        return found;
    }

    private Set<String> followed(JsonObject user) {
        return follows.computeIfAbsent(user.get("id").getAsString(), k -> new LinkedHashSet<>());
    }

    private JsonObject follow(JsonObject user, Map<String, String> f) {
        String username = f.getOrDefault("username", "");
        List<JsonObject> stars = named(list("stars"), "username", Arrays.asList(username));
        if (stars.isEmpty()) {
            return result(4047, "用户不存在", null);
        }
        boolean following = "1".equals(f.get("type"));
        if (following) {
            followed(user).add(username);
        } else {
            followed(user).remove(username);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("id", stars.get(0).get("id").getAsLong());
        answer.addProperty("following", following);
        return ok(answer);
    }

    // --- orders ---

    private JsonObject order(JsonObject user, String productId) {
        for (JsonElement e : data.getAsJsonObject("config").getAsJsonArray("products")) {
            JsonObject product = e.getAsJsonObject();
            if (product.get("productId").getAsString().equals(productId)) {
                String orderId = "O" + System.nanoTime();
                JsonObject order = new JsonObject();
                order.addProperty("orderId", orderId);
                order.addProperty("productId", productId);
                order.addProperty("user", user.get("id").getAsString());
                order.addProperty("months", product.get("month").getAsInt());
                order.addProperty("paid", false);
                order.addProperty("applied", false);
                orders.put(orderId, order);
                JsonObject answer = new JsonObject();
                answer.addProperty("orderId", orderId);
                answer.addProperty("productId", productId);
                answer.addProperty("orderParam", "app_id=stand-in&out_trade_no=" + orderId + "&total_amount="
                        + product.get("price").getAsString() + "&subject=" + productId);
                return ok(answer);
            }
        }
        return result(404, "商品不存在", null);
    }

    private JsonObject settle(JsonObject user, String orderId) {
        JsonObject order = orders.get(orderId == null ? "" : orderId);
        if (order == null || !order.get("user").getAsString().equals(user.get("id").getAsString())) {
            return result(404, "订单不存在", null);
        }
        if (!order.get("paid").getAsBoolean()) {
            return result(4052, "订单未支付", null);
        }
        if (!order.get("applied").getAsBoolean()) {
            order.addProperty("applied", true);
            Calendar until = Calendar.getInstance();
            String expired = user.get("expired").getAsString();
            if (!expired.isEmpty() && expired.compareTo(today()) >= 0) {
                until.setTime(parse(expired));
            }
            until.add(Calendar.MONTH, order.get("months").getAsInt());
            user.addProperty("expired", new SimpleDateFormat("yyyyMMdd").format(until.getTime()));
            user.addProperty("type", "vip");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("orderId", orderId);
        answer.addProperty("productId", order.get("productId").getAsString());
        return ok(answer);
    }

    // --- the ad server ---

    private JsonObject ad(String path, JsonObject req) {
        JsonObject adConfig = data.getAsJsonObject("adConfig");
        if (path.equals("config")) {
            return ok(adConfig);
        }
        String id = req.has("adsense_id") ? req.get("adsense_id").getAsString() : "";
        int last = req.has("source") ? req.get("source").getAsInt() : -1;
        List<Integer> sources = new ArrayList<>();
        for (JsonElement e : adConfig.getAsJsonArray("ad")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                sources.add(e.getAsJsonObject().get("source").getAsInt());
            }
        }
        if (sources.isEmpty()) {
            return result(404, "广告位不存在", null);
        }
        int next = sources.get((sources.indexOf(last) + 1) % sources.size());
        JsonObject answer = new JsonObject();
        answer.addProperty("source", next);
        return ok(answer);
    }

    // --- media files ---

    private void media(HttpExchange ex, String name) throws IOException {
        if (strings(data.get("goneMedia")).contains(name)) {
            send(ex, 200, "video/mp4", new byte[0]);
        } else if (name.endsWith(".mp4")) {
            byte[] mp4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1',
                    0, 0, 0, 8, 'm', 'd', 'a', 't'};
            send(ex, 200, "video/mp4", mp4);
        } else if (name.endsWith(".apk")) {
            send(ex, 200, "application/vnd.android.package-archive", ("PK\3\4" + name).getBytes(StandardCharsets.UTF_8));
        } else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Color color = new Color(name.hashCode() & 0xFFFFFF);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    image.setRGB(x, y, color.getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", out);
            send(ex, 200, "image/jpeg", out.toByteArray());
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    // --- helpers ---

    private String sign(Map<String, String> f) {
        Map<String, String> signed = new TreeMap<>();
        for (String key : SIGNED) {
            if (f.containsKey(key) && !f.get(key).isEmpty()) {
                signed.put(key, f.get(key));
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private List<JsonObject> list(String name) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name)) {
            items.add(e.isJsonObject() ? e.getAsJsonObject() : new JsonObject());
        }
        return items;
    }

    private List<String> strings(JsonElement array) {
        List<String> items = new ArrayList<>();
        for (JsonElement e : array.getAsJsonArray()) {
            items.add(e.getAsString());
        }
        return items;
    }

    /** The items whose field is one of the values, in the values' order. */
    private List<JsonObject> named(List<JsonObject> items, String field, List<?> values) {
        List<JsonObject> found = new ArrayList<>();
        for (Object value : values) {
            String v = value instanceof JsonElement ? ((JsonElement) value).getAsString() : String.valueOf(value);
            for (JsonObject item : items) {
                if (item.has(field) && item.get(field).getAsString().equals(v)) {
                    found.add(item);
                }
            }
        }
        return found;
    }

    private JsonObject pageOf(List<JsonObject> items, int page, int size, String field) {
        int from = Math.min(page * size, items.size());
        int to = Math.min(from + size, items.size());
        JsonObject answer = new JsonObject();
        answer.add(field, array(items.subList(from, to)));
        answer.addProperty("totalPage", (items.size() + size - 1) / size);
        answer.addProperty("hasMore", to < items.size());
        return answer;
    }

    private JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    private static int page(Map<String, String> f) {
        try {
            return Math.max(0, Integer.parseInt(f.getOrDefault("page", "0")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    private static Date parse(String yyyyMMdd) {
        try {
            return new SimpleDateFormat("yyyyMMdd").parse(yyyyMMdd);
        } catch (Exception e) {
            return new Date();
        }
    }

    private static JsonObject ok(JsonElement data) {
        return result(200, "OK", data);
    }

    private static JsonObject result(int status, String msg, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("status", status);
        result.addProperty("msg", msg);
        if (data != null) {
            result.add("data", data);
        }
        return result;
    }

    /** The JSON text, with the data's "{host}" placeholders pointing at this server. */
    private String json(JsonObject answer) {
        return gson.toJson(answer).replace("{host}", base);
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        try {
            // The header as web servers spell it: the JDK server would send "Content-type", and
            // the JDK's client reads header names case-sensitively, unlike Android's.
            Field map = Headers.class.getDeclaredField("map");
            map.setAccessible(true);
            ((Map<String, List<String>>) map.get(ex.getResponseHeaders())).put("Content-Type", Arrays.asList(type));
        } catch (ReflectiveOperationException e) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
