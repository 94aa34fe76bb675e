/*
 * Local stand-in for the shop's back end (the /LKT/index.php API of the store, login, distribution,
 * logistics and product-recommendation hosts). It answers every call the app's Retrofit interfaces
 * make (see devtools/api-table.md) from in-memory state seeded from server/seed.json, in the JSON
 * shapes the app's beans read. Point the app at it with -Dshop.server=<baseUrl()>.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okio.Okio;

public final class ShopServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern DIGITS = Pattern.compile("\\d+");

    private final HttpServer http;
    private final ExecutorService pool;
    private final String baseUrl;
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    // ---- state (all guarded by "this") ----
    private final JsonObject seed;
    private final List<JsonObject> categories, products, users, comments, addresses, cart, orders,
            coupons, notices, plugs, signRecords, returns, jdGoods, pddGoods, logistics;
    /** coupon ids received, per user id. */
    private final Map<String, List<String>> received = new HashMap<>();
    private final Map<String, Integer> nextId = new HashMap<>();
    /** app.http's JSON posts (/app/feedback), and requests per audio file name. */
    private final List<JsonObject> feedback = new ArrayList<>();
    private final Map<String, Integer> audioRequests = new ConcurrentHashMap<>();

    /** One request: its path, query values and form parts (form wins), and its JSON body if any. */
    private static final class Req {
        final String path;
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> form = new HashMap<>();
        JsonElement json;

        Req(String path) {
            this.path = path;
        }

        String p(String name) {
            String v = form.containsKey(name) ? form.get(name) : query.get(name);
            return v == null ? "" : v.trim();
        }
    }

    /** Thrown for malformed input; answered in the caller's error shape. */
    private static final class Bad extends RuntimeException {
        Bad(String message) {
            super(message);
        }
    }

    private ShopServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        // All state is read from seed.json into memory here and is changed only in memory, so
        // nothing a call changes outlives the process, unlike a shop back end that keeps its data
        // in storage.
        seed = JsonParser.parseString(readSeed().replace("{base}", baseUrl)).getAsJsonObject();
        categories = list("categories");
        products = list("products");
        users = list("users");
        comments = list("comments");
        addresses = list("addresses");
        cart = list("cart");
        orders = list("orders");
        coupons = list("coupons");
        notices = list("notices");
        plugs = list("plugs");
        signRecords = list("signRecords");
        returns = list("returns");
        jdGoods = list("jdGoods");
        pddGoods = list("pddGoods");
        logistics = list("logistics");
        for (JsonObject c : cart) c.addProperty("id", newId("cart"));
        for (JsonObject o : orders) {
            for (JsonObject line : objects(o.getAsJsonArray("lines"))) line.addProperty("id", newId("line"));
            JsonObject a = find(addresses, "id", s(o, "address_id")); // the order keeps its own copy
            for (String k : new String[]{"name", "tel", "address"}) if (!o.has(k)) o.addProperty(k, s(a, k));
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
    }

    public static ShopServer start(int port) {
        try {
            ShopServer server = new ShopServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("shop server could not start on port " + port, e);
        }
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(server.baseUrl());
    }

    // ------------------------------------------------------------------ seed

    private static String readSeed() throws IOException {
        try (InputStream in = ShopServer.class.getResourceAsStream("/server/seed.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        File file = new File("stubs/server/seed.json");
        if (!file.isFile()) throw new IOException("seed not found: server/seed.json (class path) or " + file.getAbsolutePath());
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> out = objects(seed.getAsJsonArray(key));
        for (JsonObject o : out) {
            if (o.has("id")) bumpId(key, s(o, "id"));
            if (o.has("qmdUserid")) bumpId(key, s(o, "qmdUserid"));
        }
        return out;
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        if (array != null) for (JsonElement e : array) out.add(e.getAsJsonObject());
        return out;
    }

    private void bumpId(String kind, String id) {
        try {
            nextId.merge(kind, Integer.parseInt(id) + 1, Math::max);
        } catch (NumberFormatException ignored) {
            // non-numeric seeded ids never collide with the generated numbers
        }
    }

    private String newId(String kind) {
        int id = nextId.getOrDefault(kind, 1);
        nextId.put(kind, id + 1);
        return String.valueOf(id);
    }

    // ------------------------------------------------------------------ transport

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/download/") && path.endsWith(".apk")) { // recommended apps; Range resumes
                // The body is one short text line repeated 2048 times, not an installable package
                // like the ones the real download hosts send. A Range header with a start offset
                // gives 206 and the rest of those bytes from that offset.
                byte[] apk = ("APK placeholder " + path.substring(10, path.length() - 4) + "\n").repeat(2048).getBytes(StandardCharsets.UTF_8);
                String range = ex.getRequestHeaders().getFirst("Range");
                int from = range == null ? 0 : Math.min(apk.length, num(range.replaceAll("\\D*(\\d+)-.*", "$1"), 0));
                send(ex, from > 0 ? 206 : 200, "application/vnd.android.package-archive", Arrays.copyOfRange(apk, from, apk.length));
                return;
            }
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                String name = path.substring(5, path.length() - 4);
                // Each image is a generated 64x64 single-colour PNG, built on the first request
                // for a name and then cached in images, rather than a stored picture.
                send(ex, 200, "image/png", images.computeIfAbsent(name, ShopServer::png));
                return;
            }
            if (path.startsWith("/audio/") && path.endsWith(".wav")) {
                audioRequests.merge(path.substring(7), 1, Integer::sum);
                // Every audio name gets the same one-second 440 Hz tone rather than its recording,
                // and only the request count per name is kept.
                send(ex, 200, "audio/wav", wav());
                return;
            }
            Req req = read(ex, path);
            String answer;
            synchronized (this) {
                answer = route(req);
            }
            if (answer == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("no such call: " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                String type = path.startsWith("/page/") ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
                send(ex, 200, type, answer.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Req read(HttpExchange ex, String path) throws IOException {
        Req req = new Req(path);
        decodeForm(ex.getRequestURI().getRawQuery(), req.query);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        MediaType mediaType = type == null ? null : MediaType.parse(type);
        InputStream body = ex.getRequestBody();
        if (mediaType != null && "multipart".equals(mediaType.type()) && mediaType.parameter("boundary") != null) {
            try (MultipartReader reader = new MultipartReader(Okio.buffer(Okio.source(body)), mediaType.parameter("boundary"))) {
                MultipartReader.Part part;
                while ((part = reader.nextPart()) != null) {
                    Matcher m = PART_NAME.matcher(String.valueOf(part.headers().get("Content-Disposition")));
                    String value = part.body().readUtf8();
                    if (m.find()) req.form.put(m.group(1), value);
                }
            }
            return req;
        }
        String text = new String(body.readAllBytes(), StandardCharsets.UTF_8);
        if (mediaType != null && "x-www-form-urlencoded".equals(mediaType.subtype())) {
            decodeForm(text, req.form);
        } else if (!text.isBlank()) {
            try {
                req.json = JsonParser.parseString(text);
            } catch (RuntimeException e) {
                req.json = null; // checked by the handlers that need a body
            }
        }
        return req;
    }

    private static void decodeForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ------------------------------------------------------------------ routing

    /** @return the answer text, or null for an unknown call (404) */
    private String route(Req r) {
        switch (r.path) {
            case "/LKT/index.php":
                return shop(r, r.p("action") + "/" + r.p("m"));
            case "/v2/think/express/query":
                return commonLogistics(r);
            case "/WMWebsite/queryProductInfos":
                return recommend();
            case "/session/app/saveWXUserInfo":
                return saveWxUserInfo(r);
            case "/app/feedback":
                return feedback(r);
            default:
                return r.path.startsWith("/page/") ? page(r.path.substring(6)) : null;
        }
    }

    private String shop(Req r, String call) {
        try {
            switch (call) {
                case "index/plugs": return plugs();
                case "notice/list": return noticeList();
                case "notice/detail": return noticeDetail(r);
                case "product/products": return json(obj("prolist", page(r, "count", productBeans(r))));
                case "product/list": return json(obj("pro", page(r, "count", productBeans(r))));
                case "product/category_products": return json(obj("prolist", page(r, "count", productBeans(r))));
                case "product/categories": return json(obj("list", array(categories, c -> pick(c, "cate_id", "cate_name"))));
                case "product/comments": return productComments(r);
                case "product/detail": return productDetail(r);
                case "product/check_limit": return productCheckLimit(r);
                case "cart/add": return cartAdd(r);
                case "cart/list": return cartList(r);
                case "cart/check_limit": return cartCheckLimit(r);
                case "cart/delete": return cartDelete(r);
                case "cart/update_num": return cartUpdateNum(r);
                case "order/list": return orderList(r);
                case "order/create": return orderCreate(r);
                case "order/detail": return orderDetail(r);
                case "order/confirm": return orderMove(order(r.p("sNo")), "2", "3", "该订单不能确认收货");
                case "order/check": return orderCheck(r);
                case "order/pay_info": return payInfo(r);
                case "order/pay": return orderPay(r);
                case "order/update": return orderMove(order(r.p("order_id")), "0", "1", "该订单不是待付款状态");
                case "order/cancel": return orderCancel(r);
                case "order/comment_info": return commentInfo(r);
                case "order/comment_submit": return commentSubmit(r);
                case "order/return_list": return returnList(r);
                case "order/return_detail": return returnDetail(r);
                case "order/return_apply": return returnApply(r);
                case "order/logistics": return storeLogistics(r);
                case "user/home": return home(r);
                case "coupon/list": return couponList(r);
                case "coupon/receive": return couponReceive(r);
                case "score/list": return scoreList(r);
                case "score/sign_info": return signInfo(r);
                case "score/sign": return sign(r);
                case "address/list": return addressList(r);
                case "address/set_default": return addressDefault(r);
                case "address/delete": return addressDelete(r);
                case "address/save": return addressSave(r);
                case "distribution/list": return distribution(r);
                case "distribution/jd_search": return jdSearch(r);
                case "distribution/pdd_search": return pddSearch(r);
                case "distribution/jd_selection": return jdPage(selection(jdGoods, "jd", r.p("eliteId"), "skuId"), r);
                case "distribution/pdd_selection": return pddPage(selection(pddGoods, "pdd", r.p("channel"), "goods_sign"), r);
                case "distribution/tb_selection": return tbSelection(r);
                case "login/register": return register(r, false);
                case "login/register_mobile": return register(r, true);
                case "login/query_phone": return queryPhone(r);
                case "login/phone_num": return phoneNum(r);
                case "login/cancel": return cancelAccount(r);
                default: return null;
            }
        } catch (RuntimeException e) {
            String info = e instanceof Bad ? e.getMessage() : "请求无法处理";
            if (!(e instanceof Bad)) e.printStackTrace();
            if (call.startsWith("login/") || call.equals("distribution/list")) return qm("-1", info, null);
            if (call.equals("product/detail")) return json(obj("status", 0, "err", info));
            return fail(info);
        }
    }

    // ------------------------------------------------------------------ home, notices, products

    private String plugs() {
        JsonArray out = new JsonArray();
        int i = 1;
        for (JsonObject p : plugs) {
            JsonObject o = pick(p, "name", "code", "url");
            o.addProperty("image", img("plug-" + i++));
            out.add(o);
        }
        return json(obj("plug", out));
    }

    private String noticeList() {
        return json(obj("notice", array(notices, n -> obj("title", s(n, "title"), "url", s(n, "id")))));
    }

    private String noticeDetail(Req r) {
        JsonObject n = find(notices, "id", need(r, "id"));
        JsonArray out = new JsonArray();
        if (n != null) out.add(obj("name", s(n, "title"), "time", s(n, "time"), "detail", s(n, "detail")));
        return json(obj("notice", out));
    }

    /** Products of the category "cid" ("0" or none = all) whose names hold every word of "keyword" (if given). */
    private List<JsonObject> productBeans(Req r) {
        String cid = r.p("cid");
        Predicate<JsonObject> named = matches(r.p("keyword"), "name");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : products) if ((cid.isEmpty() || cid.equals("0") || cid.equals(s(p, "cid"))) && named.test(p)) out.add(productBean(p));
        return out;
    }

    private JsonObject productBean(JsonObject p) {
        JsonObject o = pick(p, "id", "name", "single_coupon", "price_yh", "price", "volume");
        o.addProperty("imgurl", img("p" + s(p, "id")));
        return o;
    }

    /** Page of a list; page is 1-based, size from the given parameter (default 20). */
    private JsonArray page(Req r, String sizeParam, List<JsonObject> all) {
        int page = Math.max(1, num(r.p("page"), 1));
        int size = Math.max(1, num(r.p(sizeParam), 20));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) out.add(all.get(i));
        return out;
    }

    private JsonObject product(String id) {
        JsonObject p = find(products, "id", id);
        if (p == null) throw new Bad("商品不存在");
        return p;
    }

    private JsonObject sku(JsonObject p, String sizeId) {
        List<JsonObject> skus = objects(p.getAsJsonArray("skus"));
        if (skus.isEmpty()) throw new Bad("商品没有可选规格");
        if (sizeId.isEmpty()) return skus.get(0);
        JsonObject sku = find(skus, "cid", sizeId);
        if (sku == null) throw new Bad("规格不存在");
        return sku;
    }

    private List<JsonObject> commentsOf(String productId) {
        List<JsonObject> out = filter(comments, c -> s(c, "pro_id").equals(productId));
        out.sort(Comparator.comparing((JsonObject c) -> s(c, "add_time")).reversed());
        return out;
    }

    private JsonObject commentBean(JsonObject c) {
        JsonObject o = pick(c, "add_time", "user_name", "content", "size");
        o.addProperty("headimgurl", img(s(c, "user_id").isEmpty() ? "guest" + (s(c, "user_name").hashCode() & 0xffff) : "u" + s(c, "user_id")));
        return o;
    }

    private String productComments(Req r) {
        product(need(r, "pro_id"));
        List<JsonObject> beans = new ArrayList<>();
        for (JsonObject c : commentsOf(r.p("pro_id"))) beans.add(commentBean(c));
        return json(obj("status", 1, "comments", page(r, "count", beans)));
    }

    private String productDetail(Req r) {
        JsonObject p = product(need(r, "pro_id"));
        JsonObject pro = pick(p, "id", "name", "price", "price_yh", "single_coupon", "min_pay", "volume", "company",
                "content", "video", "audio");
        pro.addProperty("cat_name", s(find(categories, "cate_id", s(p, "cid")), "cate_name"));
        pro.addProperty("photo_x", baseUrl + "img/");
        pro.addProperty("photo_d", "p" + s(p, "id") + ".png");
        pro.addProperty("num", "1");
        JsonArray skus = array(objects(p.getAsJsonArray("skus")), k -> pick(k, "cid", "name", "price"));
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject c : commentsOf(s(p, "id"))) all.add(commentBean(c));
        JsonArray custom = new JsonArray();
        JsonArray full = new JsonArray();
        for (int i = 0; i < all.size(); i++) {
            if (i < 2) custom.add(all.get(i));
            if (i < 20) full.add(all.get(i));
        }
        return json(obj("status", 1, "err", "", "pro", pro, "skuBeanList", skus, "customcomment", custom,
                "comments", full, "attrList", new JsonArray()));
    }

    // ------------------------------------------------------------------ users

    private JsonObject user(Req r, String... names) {
        String id = "";
        for (String n : names) if (id.isEmpty()) id = r.p(n);
        if (id.isEmpty()) throw new Bad("请先登录");
        JsonObject u = find(users, "qmdUserid", id);
        if (u == null) throw new Bad("用户不存在，请重新登录");
        return u;
    }

    private static String uid(JsonObject user) {
        return s(user, "qmdUserid");
    }

    // ------------------------------------------------------------------ cart

    /** @return how many more of this product the user may buy, Integer.MAX_VALUE without a limit */
    private int room(JsonObject user, JsonObject product, String exceptCartId) {
        int limit = num(s(product, "limit"), 0);
        if (limit <= 0) return Integer.MAX_VALUE;
        int have = 0;
        for (JsonObject c : cart) {
            if (s(c, "user_id").equals(uid(user)) && s(c, "pid").equals(s(product, "id")) && !s(c, "id").equals(exceptCartId)) {
                have += num(s(c, "num"), 0);
            }
        }
        return limit - have;
    }

    private String productCheckLimit(Req r) {
        JsonObject u = user(r, "userid");
        JsonObject p = product(need(r, "pro_id"));
        return room(u, p, "") > 0 ? ok("可以购买") : fail("该商品每人限购" + s(p, "limit") + s(p, "company"));
    }

    private String cartAdd(Req r) {
        JsonObject u = user(r, "userid", "user_id");
        JsonObject p = product(need(r, "pid"));
        JsonObject k = sku(p, r.p("sizeid"));
        int n = num(need(r, "num"), -1);
        if (n < 1) throw new Bad("数量不正确");
        if (room(u, p, "") < n) return fail("该商品每人限购" + s(p, "limit") + s(p, "company"));
        JsonObject line = null;
        for (JsonObject c : cart) {
            if (s(c, "user_id").equals(uid(u)) && s(c, "pid").equals(s(p, "id")) && s(c, "sizeid").equals(s(k, "cid"))) line = c;
        }
        if (line == null) {
            line = obj("id", newId("cart"), "user_id", uid(u), "pid", s(p, "id"), "sizeid", s(k, "cid"), "num", 0);
            cart.add(line);
        }
        line.addProperty("num", num(s(line, "num"), 0) + n);
        return ok("加入购物车成功");
    }

    private String cartList(Req r) {
        JsonObject u = user(r, "user_id", "userid");
        JsonArray out = new JsonArray();
        for (JsonObject c : filter(cart, c -> s(c, "user_id").equals(uid(u)))) {
            JsonObject p = find(products, "id", s(c, "pid"));
            if (p == null) continue;
            JsonObject k = sku(p, s(c, "sizeid"));
            out.add(obj("id", s(c, "id"), "pro_name", s(p, "name"), "size", s(k, "name"), "price", s(k, "price"),
                    "num", num(s(c, "num"), 1), "imgurl", img("p" + s(p, "id"))));
        }
        return json(obj("cart", out));
    }

    private JsonObject cartLine(JsonObject user, String cartId) {
        JsonObject c = find(cart, "id", cartId);
        if (c == null || !s(c, "user_id").equals(uid(user))) throw new Bad("购物车中没有该商品");
        return c;
    }

    private String cartCheckLimit(Req r) {
        JsonObject u = user(r, "userid", "user_id");
        JsonObject c = cartLine(u, need(r, "cart_id"));
        JsonObject p = product(s(c, "pid"));
        return room(u, p, s(c, "id")) > num(s(c, "num"), 0) ? ok("可以购买") : fail("该商品每人限购" + s(p, "limit") + s(p, "company"));
    }

    private String cartUpdateNum(Req r) {
        JsonObject u = user(r, "user_id", "userid");
        JsonObject c = cartLine(u, need(r, "cart_id"));
        int n = num(need(r, "num"), -1);
        if (n < 1) return fail("数量不能少于1");
        JsonObject p = product(s(c, "pid"));
        if (room(u, p, s(c, "id")) < n) return fail("该商品每人限购" + s(p, "limit") + s(p, "company"));
        c.addProperty("num", n);
        return ok("修改成功");
    }

    private String cartDelete(Req r) {
        List<String> ids = ids(need(r, "carts"));
        return cart.removeIf(c -> ids.contains(s(c, "id"))) ? ok("删除成功") : fail("购物车中没有这些商品");
    }

    // ------------------------------------------------------------------ orders

    private JsonObject order(String idOrSNo) {
        if (idOrSNo.isEmpty()) throw new Bad("缺少订单号");
        for (JsonObject o : orders) if (s(o, "id").equals(idOrSNo) || s(o, "sNo").equals(idOrSNo)) return o;
        throw new Bad("订单不存在");
    }

    private String total(JsonObject o) {
        double sum = num(s(o, "freight"), 0.0);
        for (JsonObject l : objects(o.getAsJsonArray("lines"))) {
            sum += num(s(sku(product(s(l, "pid")), s(l, "sizeid")), "price"), 0.0) * num(s(l, "num"), 1);
        }
        return String.format(Locale.ROOT, "%.2f", sum);
    }

    private JsonArray orderLines(JsonObject o) {
        JsonArray out = new JsonArray();
        for (JsonObject l : objects(o.getAsJsonArray("lines"))) {
            JsonObject p = product(s(l, "pid"));
            JsonObject k = sku(p, s(l, "sizeid"));
            out.add(obj("id", s(l, "id"), "p_id", s(p, "id"), "sid", s(k, "cid"), "size", s(k, "name"),
                    "r_sNo", s(o, "sNo"), "courier_num", s(l, "courier_num"), "express_id", s(l, "express_id"),
                    "imgurl", img("p" + s(p, "id")), "p_name", s(p, "name"), "num", String.valueOf(num(s(l, "num"), 1)),
                    "p_price", s(k, "price"), "r_status", l.has("r_status") ? s(l, "r_status") : s(o, "status")));
        }
        return out;
    }

    private String orderList(Req r) {
        JsonObject u = user(r, "userid", "user_id");
        String status;
        switch (r.p("order_type")) {
            case "payment": status = "0"; break;
            case "send": status = "1"; break;
            case "receipt": status = "2"; break;
            case "evaluate": status = "3"; break;
            default: status = "";
        }
        List<JsonObject> mine = filter(orders, o -> s(o, "user_id").equals(uid(u)) && (status.isEmpty() || status.equals(s(o, "status"))));
        mine.sort(Comparator.comparing((JsonObject o) -> s(o, "add_time")).reversed());
        List<JsonObject> beans = new ArrayList<>();
        for (JsonObject o : mine) {
            beans.add(obj("id", s(o, "id"), "sNo", s(o, "sNo"), "total", total(o), "status", s(o, "status"), "list", orderLines(o)));
        }
        return json(obj("order", page(r, "count", beans)));
    }

    /** A new unpaid order of the cart lines "cart_id" (which leave the cart) or of one product, to the user's address. */
    private String orderCreate(Req r) {
        JsonObject u = user(r, "userid", "user_id");
        if (r.p("address_id").isEmpty()) throw new Bad("请先添加收货地址");
        JsonObject a = address(u, r.p("address_id"));
        JsonArray lines = new JsonArray();
        List<JsonObject> used = new ArrayList<>();
        if (!r.p("cart_id").isEmpty()) {
            for (String id : ids(r.p("cart_id"))) used.add(cartLine(u, id));
            for (JsonObject c : used) lines.add(obj("pid", s(c, "pid"), "sizeid", s(c, "sizeid"), "num", num(s(c, "num"), 1)));
        } else {
            JsonObject p = product(need(r, "pid"));
            int n = num(need(r, "num"), -1);
            if (n < 1) throw new Bad("数量不正确");
            lines.add(obj("pid", s(p, "id"), "sizeid", s(sku(p, r.p("sizeid")), "cid"), "num", n));
        }
        for (JsonObject l : objects(lines)) l.addProperty("id", newId("line"));
        String id = newId("orders");
        String sNo = "GM" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format(Locale.ROOT, "%04d", Integer.parseInt(id));
        orders.add(obj("id", id, "sNo", sNo, "user_id", uid(u), "status", "0", "address_id", s(a, "id"), "name", s(a, "name"),
                "tel", s(a, "tel"), "address", s(a, "address"), "add_time", LocalDateTime.now().format(TIME), "freight", "0",
                "pay", r.p("pay"), "lines", lines));
        cart.removeAll(used);
        return json(obj("status", 1, "info", "下单成功", "id", id, "sNo", sNo));
    }

    private String orderDetail(Req r) {
        JsonObject o = order(need(r, "order_id"));
        return json(obj("id", s(o, "id"), "sNo", s(o, "sNo"), "name", s(o, "name"), "mobile", s(o, "tel"),
                "address", s(o, "address"), "list", orderLines(o), "z_price", total(o), "consumer_money", "0",
                "coupon_id", "0", "add_time", s(o, "add_time"), "freight", o.has("freight") ? s(o, "freight") : "0",
                "rstatus", s(o, "status")));
    }

    /** Moves an order from one status to the next; refuses any other starting status. */
    private String orderMove(JsonObject o, String from, String to, String refusal) {
        if (!from.equals(s(o, "status"))) return fail(refusal);
        o.addProperty("status", to);
        return ok("操作成功");
    }

    private String orderCheck(Req r) {
        JsonObject o = order(need(r, "order_id"));
        return "0".equals(s(o, "status")) ? ok("可以支付") : fail("该订单不是待付款状态");
    }

    private String payInfo(Req r) {
        JsonObject o = order(need(r, "order_id"));
        if (!"0".equals(s(o, "status"))) return fail("该订单不是待付款状态");
        String tradeNo = "WX" + s(o, "sNo") + System.currentTimeMillis() % 100000;
        o.addProperty("trade_no", tradeNo);
        // The trade number and the prepay id are made up locally. WeChat Pay issues a real prepay
        // id through its order call, and that call is never made, so these values are not ones
        // WeChat Pay has issued.
        return json(obj("status", 1, "out_trade_no", tradeNo, "packageKeyValue", "prepay_id=local" + tradeNo,
                "nonceStr", Long.toHexString(System.nanoTime()), "timeStamp", String.valueOf(System.currentTimeMillis() / 1000)));
    }

    private String orderPay(Req r) {
        JsonObject o = order(need(r, "order_id"));
        String pay = need(r, "pay");
        if (!pay.equals("wxPay") && !pay.equals("alPay")) throw new Bad("不支持的支付方式");
        if (!"0".equals(s(o, "status"))) return fail("该订单不是待付款状态");
        // Only the chosen method is stored. WeChat Pay or Alipay collects no money here, and the
        // order stays at status 0 until order/update moves it to 1.
        o.addProperty("pay", pay);
        return ok("请完成支付");
    }

    private String orderCancel(Req r) {
        JsonObject u = user(r, "userid", "user_id");
        JsonObject o = order(need(r, "id"));
        if (!s(o, "user_id").equals(uid(u))) throw new Bad("订单不存在");
        return orderMove(o, "0", "6", "该订单不能取消");
    }

    private String commentInfo(Req r) {
        JsonObject o = order(need(r, "order_id"));
        if (!"3".equals(s(o, "status"))) return json(obj("status", 0, "info", "该订单不是待评价状态", "commentList", new JsonArray()));
        JsonArray out = new JsonArray();
        for (JsonObject l : objects(o.getAsJsonArray("lines"))) {
            if (!l.has("commented")) out.add(obj("commodityId", s(l, "pid"), "sid", s(l, "sizeid")));
        }
        return json(obj("status", 1, "commentList", out));
    }

    private String commentSubmit(Req r) {
        if (r.json == null || !r.json.isJsonObject() || !r.json.getAsJsonObject().has("list")) throw new Bad("评论内容格式不正确");
        List<JsonObject> sent = objects(r.json.getAsJsonObject().getAsJsonArray("list"));
        if (sent.isEmpty()) throw new Bad("评论内容为空");
        for (JsonObject c : sent) {
            JsonObject o = order(s(c, "sNo"));
            if (!"3".equals(s(o, "status"))) return fail("该订单不是待评价状态");
            if (s(c, "content").isEmpty()) throw new Bad("评论内容不为空");
            JsonObject u = find(users, "qmdUserid", s(c, "userId"));
            if (u == null || !s(o, "user_id").equals(uid(u))) throw new Bad("用户不存在，请重新登录");
            JsonObject line = null;
            for (JsonObject l : objects(o.getAsJsonArray("lines"))) {
                if (s(l, "pid").equals(s(c, "commodityId")) && (s(c, "sid").isEmpty() || s(l, "sizeid").equals(s(c, "sid")))) line = l;
            }
            if (line == null) throw new Bad("订单中没有该商品");
            String name = "1".equals(s(c, "anonymous")) ? "匿名用户" : s(u, "nickName");
            comments.add(obj("pro_id", s(line, "pid"), "user_id", uid(u), "user_name", name, "content", s(c, "content"),
                    "score", s(c, "score"), "add_time", LocalDateTime.now().format(TIME), "size", s(c, "size")));
            line.addProperty("commented", true);
            boolean all = true;
            for (JsonObject l : objects(o.getAsJsonArray("lines"))) all &= l.has("commented");
            if (all) o.addProperty("status", "5");
        }
        return ok("评论成功");
    }

    // ------------------------------------------------------------------ returns

    private JsonObject orderOfLine(String lineId) {
        for (JsonObject o : orders) {
            for (JsonObject l : objects(o.getAsJsonArray("lines"))) if (s(l, "id").equals(lineId)) return o;
        }
        throw new Bad("订单商品不存在");
    }

    private String returnList(Req r) {
        JsonObject u = user(r, "userid", "user_id");
        List<JsonObject> mine = filter(returns, x -> s(x, "user_id").equals(uid(u)));
        JsonArray out = new JsonArray();
        for (int i = mine.size() - 1; i >= 0; i--) {
            JsonObject x = mine.get(i);
            JsonObject line = find(orderLines(order(s(x, "oid"))), "id", s(x, "line_id"));
            JsonObject o = pick(line, "p_id", "p_name", "size", "num", "p_price", "imgurl");
            o.addProperty("id", s(x, "id"));
            o.addProperty("order_detail_id", s(x, "line_id"));
            o.addProperty("sNo", s(x, "oid"));
            for (String k : new String[]{"re_type", "back_remark", "r_status", "add_time"}) o.addProperty(k, s(x, k));
            out.add(o);
        }
        return json(obj("list", out));
    }

    private String returnDetail(Req r) {
        JsonObject x = find(returns, "line_id", need(r, "id"));
        if (x == null) {
            orderOfLine(r.p("id"));
            return json(obj("status", 1, "tapIndex", "2"));
        }
        return json(obj("status", 1, "tapIndex", s(x, "re_type"), "back_remark", s(x, "back_remark"), "r_status", s(x, "r_status")));
    }

    private String returnApply(Req r) {
        String lineId = need(r, "id");
        JsonObject o = orderOfLine(lineId);
        if (!r.p("oid").isEmpty() && !r.p("oid").equals(s(o, "sNo"))) throw new Bad("订单号不匹配");
        String type = need(r, "re_type");
        if (!type.equals("1") && !type.equals("2")) throw new Bad("退货类型不正确");
        if (type.equals("1") && r.p("back_remark").isEmpty()) throw new Bad("请填写物流单号");
        String status = s(o, "status");
        if (!status.equals("1") && !status.equals("2") && !status.equals("3")) return fail("该订单不能申请售后");
        if (find(returns, "line_id", lineId) != null) return fail("已申请过售后");
        returns.add(obj("id", newId("returns"), "user_id", s(o, "user_id"), "line_id", lineId, "oid", s(o, "sNo"),
                "re_type", type, "back_remark", r.p("back_remark"), "r_status", "4", "add_time", LocalDateTime.now().format(TIME)));
        for (JsonObject l : objects(o.getAsJsonArray("lines"))) if (s(l, "id").equals(lineId)) l.addProperty("r_status", "4");
        o.addProperty("status", "4");
        return ok("申请成功");
    }

    // ------------------------------------------------------------------ logistics

    private JsonObject waybill(String number) {
        // Only waybills listed under logistics in the seed are known, each with its fixed traces.
        // No carrier is asked for live tracking, so any other number gets the error answer.
        JsonObject w = find(logistics, "number", number);
        if (w == null) throw new Bad("没有该运单的物流信息");
        return w;
    }

    private String storeLogistics(Req r) {
        JsonObject w = waybill(need(r, "courier_num"));
        JsonArray traces = array(objects(w.getAsJsonArray("traces")), t -> obj("acceptStation", s(t, "station"), "acceptTime", s(t, "time")));
        return json(obj("status", 1, "deliverCompany", s(w, "company"), "waybillNumber", s(w, "number"), "data", obj("traces", traces)));
    }

    private String commonLogistics(Req r) {
        JsonObject w = find(logistics, "number", r.p("nu"));
        if (w == null) return qm("-1", r.p("nu").isEmpty() ? "缺少运单号" : "没有该运单的物流信息", null);
        JsonArray data = array(objects(w.getAsJsonArray("traces")), t -> obj("context", s(t, "station"), "time", s(t, "time")));
        return qm("0", "", obj("expTextName", s(w, "company"), "mailNo", s(w, "number"), "logo", img("logo-" + s(w, "express_id")), "data", data));
    }

    // ------------------------------------------------------------------ user home, coupons, score

    private String home(Req r) {
        JsonObject u = user(r, "userid", "user_id");
        int[] count = new int[8];
        for (JsonObject o : orders) {
            int st = num(s(o, "status"), -1);
            if (s(o, "user_id").equals(uid(u)) && st >= 0 && st < 8) count[st]++;
        }
        JsonObject head = obj("headimgurl", u.has("headimgurl") ? s(u, "headimgurl") : img("u" + uid(u)), "wx_name", s(u, "nickName"));
        return json(obj("user", head, "dfk_num", count[0], "dfh_num", count[1], "dsh_num", count[2], "dpj_num", count[3],
                "th", filter(returns, x -> s(x, "user_id").equals(uid(u))).size(), "plug_ins", new JsonArray()));
    }

    private String couponList(Req r) {
        JsonObject u = user(r, "userid", "user_id");
        List<String> mine = received.getOrDefault(uid(u), new ArrayList<>());
        return json(obj("list", array(coupons, c -> {
            JsonObject o = pick(c, "id", "name", "limit", "money", "end_time");
            o.addProperty("point", mine.contains(s(c, "id")) ? "已领取" : "点击领取");
            return o;
        })));
    }

    private String couponReceive(Req r) {
        JsonObject u = user(r, "userid", "user_id");
        JsonObject c = find(coupons, "id", need(r, "id"));
        if (c == null) throw new Bad("优惠券不存在");
        List<String> mine = received.computeIfAbsent(uid(u), k -> new ArrayList<>());
        if (mine.contains(s(c, "id"))) return fail("您已领取过该优惠券");
        mine.add(s(c, "id"));
        return ok("领取成功：" + s(c, "name") + " " + s(c, "money") + "元");
    }

    private List<LocalDate> signDays(JsonObject user) {
        List<LocalDate> days = new ArrayList<>();
        for (JsonObject x : signRecords) {
            if (s(x, "user_id").equals(uid(user)) && "0".equals(s(x, "type")) && s(x, "sign_time").length() >= 10) {
                days.add(LocalDate.parse(s(x, "sign_time").substring(0, 10)));
            }
        }
        return days;
    }

    /** Consecutive sign days ending today (or yesterday when today is not signed yet). */
    private int streak(JsonObject user) {
        List<LocalDate> days = signDays(user);
        LocalDate d = LocalDate.now();
        if (!days.contains(d)) d = d.minusDays(1);
        int n = 0;
        while (days.contains(d)) {
            n++;
            d = d.minusDays(1);
        }
        return n;
    }

    private String scoreList(Req r) {
        JsonObject u = user(r, "userid", "user_id");
        List<JsonObject> mine = filter(signRecords, x -> s(x, "user_id").equals(uid(u)));
        mine.sort(Comparator.comparing((JsonObject x) -> s(x, "sign_time")).reversed());
        return json(obj("score", num(s(u, "score"), 0), "sign", array(mine, x -> pick(x, "type", "sign_score", "sign_time"))));
    }

    private String signInfo(Req r) {
        JsonObject u = user(r, "userid", "user_id");
        LocalDate now = LocalDate.now();
        int year = num(r.p("year"), now.getYear());
        int month = num(r.p("month"), now.getMonthValue());
        if (month < 1 || month > 12) throw new Bad("月份不正确");
        StringBuilder days = new StringBuilder();
        for (LocalDate d : signDays(u)) {
            if (d.getYear() == year && d.getMonthValue() == month) days.append(days.length() == 0 ? "" : "、").append(d.getDayOfMonth()).append("日");
        }
        String details = "<p>" + year + "年" + month + "月已签到：" + (days.length() == 0 ? "无" : days) + "</p>"
                + "<p>每天签到可得" + seed.get("signScore").getAsInt() + "积分。</p>";
        return json(obj("sign_status", signDays(u).contains(now) ? 0 : 1, "score", s(u, "score"), "num", String.valueOf(streak(u)), "details", details));
    }

    private String sign(Req r) {
        JsonObject u = user(r, "userid", "user_id");
        if (signDays(u).contains(LocalDate.now())) {
            return json(obj("status", 0, "info", "今日已签到", "score", s(u, "score"), "num", String.valueOf(streak(u))));
        }
        int add = seed.get("signScore").getAsInt();
        u.addProperty("score", num(s(u, "score"), 0) + add);
        signRecords.add(obj("user_id", uid(u), "type", "0", "sign_score", String.valueOf(add), "sign_time", LocalDateTime.now().format(TIME)));
        return json(obj("status", 1, "info", "签到成功", "score", s(u, "score"), "num", String.valueOf(streak(u))));
    }

    // ------------------------------------------------------------------ addresses

    private String addressList(Req r) {
        JsonObject u = user(r, "userid", "user_id");
        return json(obj("adds", array(filter(addresses, a -> s(a, "user_id").equals(uid(u))), a -> {
            JsonObject o = pick(a, "id", "name", "tel", "address", "is_default");
            o.addProperty("address_xq", s(a, "address"));
            return o;
        })));
    }

    private JsonObject address(JsonObject user, String id) {
        JsonObject a = find(addresses, "id", id);
        if (a == null || !s(a, "user_id").equals(uid(user))) throw new Bad("地址不存在");
        return a;
    }

    private void makeDefault(JsonObject user, JsonObject chosen) {
        for (JsonObject a : addresses) if (s(a, "user_id").equals(uid(user))) a.addProperty("is_default", a == chosen ? "1" : "0");
    }

    private String addressDefault(Req r) {
        JsonObject u = user(r, "userid", "user_id");
        makeDefault(u, address(u, need(r, "addr_id")));
        return ok("设置成功");
    }

    private String addressDelete(Req r) {
        JsonObject u = user(r, "userid", "user_id");
        List<String> ids = ids(need(r, "id_arr"));
        for (String id : ids) address(u, id);
        addresses.removeIf(a -> ids.contains(s(a, "id")));
        List<JsonObject> left = filter(addresses, a -> s(a, "user_id").equals(uid(u)));
        if (!left.isEmpty() && filter(left, a -> "1".equals(s(a, "is_default"))).isEmpty()) makeDefault(u, left.get(0));
        return ok("删除成功");
    }

    private String addressSave(Req r) {
        JsonObject u = user(r, "userid", "user_id");
        String name = need(r, "user_name"), mobile = need(r, "mobile"), text = need(r, "address");
        JsonObject a;
        if (r.p("id_arr").isEmpty()) {
            boolean first = filter(addresses, x -> s(x, "user_id").equals(uid(u))).isEmpty();
            a = obj("id", newId("addresses"), "user_id", uid(u), "is_default", first ? "1" : "0");
            addresses.add(a);
        } else {
            a = address(u, r.p("id_arr"));
        }
        a.addProperty("name", name);
        a.addProperty("tel", mobile);
        a.addProperty("address", text);
        return json(obj("status", 1, "info", "保存成功", "id", s(a, "id")));
    }

    // ------------------------------------------------------------------ distribution

    private String distribution(Req r) {
        String level = r.p("level"), platform = r.p("platform");
        JsonObject d = seed.getAsJsonObject("distribution");
        JsonObject content = new JsonObject();
        for (String key : new String[]{"jd", "tb", "pdd"}) {
            JsonArray out = new JsonArray();
            if (platform.isEmpty() || platform.equals(key)) {
                for (JsonObject b : objects(d.getAsJsonArray(key))) {
                    if (level.isEmpty() || level.equals(s(b, "level"))) {
                        out.add(pick(b, "categoryName", "title", "linkStyle", "pid", "shortUrl", "materialId", "eliteId", "channel", "pinback"));
                    }
                }
            }
            content.add(key + "level", out);
        }
        return qm("0", "", content);
    }

    private static Predicate<JsonObject> matches(String keyword, String field) {
        String[] words = keyword.toLowerCase(Locale.ROOT).trim().split("\\s+");
        return g -> {
            String name = s(g, field).toLowerCase(Locale.ROOT);
            for (String w : words) if (!name.contains(w)) return false;
            return true;
        };
    }

    private String jdSearch(Req r) {
        List<JsonObject> found = filter(jdGoods, matches(r.p("keyword"), "skuName"));
        String by = r.p("sortName").equals("price") ? "price" : "inOrderCount30Days";
        Comparator<JsonObject> order = Comparator.comparingDouble(g -> num(s(g, by), 0.0));
        found.sort(r.p("sort").equals("asc") ? order : order.reversed());
        return jdPage(found, r);
    }

    private String jdPage(List<JsonObject> found, Req r) {
        int page = Math.max(1, num(r.p("pageIndex"), 1)), size = Math.max(1, num(r.p("pageSize"), 20));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            JsonObject g = found.get(i);
            JsonArray couponList = new JsonArray();
            if (g.has("coupon")) {
                JsonObject c = pick(g.getAsJsonObject("coupon"), "discount", "quota", "link");
                long day = 24L * 3600 * 1000, start = LocalDate.now().toEpochDay() * day;
                c.addProperty("getStartTime", start);
                c.addProperty("getEndTime", start + 30 * day);
                couponList.add(c);
            }
            JsonArray imageList = new JsonArray();
            imageList.add(obj("url", img("jd" + s(g, "skuId"))));
            out.add(obj("skuId", s(g, "skuId"), "skuName", s(g, "skuName"), "inOrderCount30Days", s(g, "inOrderCount30Days"),
                    "priceInfo", pick(g, "price", "lowestCouponPrice"), "imageInfo", obj("imageList", imageList),
                    "couponInfo", obj("couponList", couponList)));
        }
        return json(obj("content", out));
    }

    private String pddSearch(Req r) {
        List<JsonObject> found = filter(pddGoods, matches(r.p("keyword"), "goods_name"));
        Comparator<JsonObject> price = Comparator.comparingInt(g -> num(s(g, "min_group_price"), 0));
        Comparator<JsonObject> sales = Comparator.comparingDouble(g -> sales(s(g, "sales_tip")));
        Comparator<JsonObject> coupon = Comparator.comparingInt(g -> num(s(g, "coupon_discount"), 0));
        switch (r.p("sort_type")) {
            case "3": found.sort(price); break;
            case "4": found.sort(price.reversed()); break;
            case "6": found.sort(sales.reversed()); break;
            case "8": found.sort(coupon.reversed()); break;
            default: break;
        }
        return pddPage(found, r);
    }

    private String pddPage(List<JsonObject> found, Req r) {
        int page = Math.max(1, num(r.p("page"), 1)), size = 10;
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            JsonObject g = found.get(i);
            JsonObject o = pick(g, "goods_name", "min_group_price", "min_normal_price", "coupon_discount", "sales_tip", "goods_sign");
            o.addProperty("goods_image_url", img("pdd" + s(g, "goods_sign")));
            o.addProperty("zs_duo_id", r.p("pid"));
            o.addProperty("search_id", "local-" + page);
            o.addProperty("mobile_url", baseUrl + "page/pdd-" + s(g, "goods_sign"));
            out.add(o);
        }
        return json(obj("goods_search_response", obj("goods_list", out)));
    }

    /** The goods of one selection (seed "selections": platform -> selection id -> goods ids). */
    private List<JsonObject> selection(List<JsonObject> goods, String platform, String id, String idField) {
        JsonArray ids = seed.getAsJsonObject("selections").getAsJsonObject(platform).getAsJsonArray(id);
        return filter(goods, g -> ids != null && ids.contains(g.get(idField)));
    }

    private String tbSelection(Req r) {
        JsonArray ids = seed.getAsJsonObject("selections").getAsJsonObject("tb").getAsJsonArray(r.p("materialId"));
        List<JsonObject> found = ids == null ? new ArrayList<>() : objects(ids);
        int page = Math.max(1, num(r.p("pageNo"), 1)), size = Math.max(1, num(r.p("pageSize"), 20));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            JsonObject g = pick(found.get(i), "title", "zkFinalPrice", "reservePrice", "volume");
            g.addProperty("pictUrl", img(s(found.get(i), "num_iid")));
            g.addProperty("clickUrl", baseUrl + "page/tb-" + s(found.get(i), "num_iid"));
            out.add(g);
        }
        return qm("0", "", out);
    }

    /** "10万+" -> 100000, "2.3万" -> 23000, "8600" -> 8600. */
    private static double sales(String tip) {
        String t = tip.replace("+", "");
        return t.endsWith("万") ? num(t.substring(0, t.length() - 1), 0.0) * 10000 : num(t, 0.0);
    }

    // ------------------------------------------------------------------ login

    private JsonObject userBean(JsonObject u) {
        return pick(u, "qmid", "mobile", "qmdUserid", "qmqUserId");
    }

    private JsonObject findUser(Req r) {
        for (JsonObject u : users) {
            if (!r.p("unionid").isEmpty() && r.p("unionid").equals(s(u, "unionid"))) return u;
            if (!r.p("openid").isEmpty() && r.p("openid").equals(s(u, "openid"))) return u;
        }
        return null;
    }

    private String register(Req r, boolean byMobile) {
        String mobile = r.p("mobile");
        if (mobile.isEmpty()) return byMobile ? qm("-1", "缺少手机号", null) : qm("-3", "请绑定手机号", null);
        if (!mobile.matches("1\\d{10}")) throw new Bad("手机号格式不正确");
        if (!byMobile && r.p("openid").isEmpty() && r.p("unionid").isEmpty()) throw new Bad("缺少微信登录信息");
        JsonObject u = byMobile ? null : findUser(r);
        if (u == null) u = find(users, "mobile", mobile);
        boolean created = u == null;
        if (created) {
            String id = newId("users");
            u = obj("qmdUserid", id, "qmid", "qm" + id, "qmqUserId", "qmq" + id, "mobile", mobile, "score", 0);
            users.add(u);
        }
        for (String k : new String[]{"openid", "unionid", "nickName", "sex", "deviceToken"}) if (!r.p(k).isEmpty()) u.addProperty(k, r.p(k));
        if (!r.p("iconurl").isEmpty()) u.addProperty("headimgurl", r.p("iconurl"));
        return qm(created || byMobile ? "0" : "1", "", userBean(u));
    }

    private String queryPhone(Req r) {
        if (r.p("openid").isEmpty() && r.p("unionid").isEmpty()) throw new Bad("缺少微信登录信息");
        JsonObject u = findUser(r);
        if (u == null || s(u, "mobile").isEmpty()) return qm("-2", "未找到用户", null);
        return qm("0", "", userBean(u));
    }

    private String phoneNum(Req r) {
        if (r.json == null || !r.json.isJsonObject()) throw new Bad("请求格式不正确");
        String token = s(r.json.getAsJsonObject(), "token");
        JsonObject tokens = seed.getAsJsonObject("phoneTokens");
        // The token is looked up in the seed's phoneTokens table rather than exchanged with the
        // Umeng verify service that issues such tokens. A token from a real one-key login gives a
        // number only if that table lists it.
        if (token.isEmpty() || tokens == null || !tokens.has(token)) return qm("-1", "一键登录凭证无效", null);
        return qm("0", "", obj("data", obj("mobile", tokens.get(token).getAsString())));
    }

    /** Account cancellation: the user (its id and qmid must match) is removed. */
    private String cancelAccount(Req r) {
        JsonObject u = user(r, "userid");
        if (!s(u, "qmid").equals(r.p("qmid"))) throw new Bad("用户不存在，请重新登录");
        users.remove(u);
        return qm("0", "", null);
    }

    /** The first-commit WeChat-info call (unused by the screens): stores the profile of a known openid. */
    private String saveWxUserInfo(Req r) {
        JsonObject u = findUser(r);
        if (u == null) return qm("-2", "未找到用户", null);
        if (r.json != null && r.json.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : r.json.getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonPrimitive() && !e.getKey().equals("qmdUserid")) u.add(e.getKey(), e.getValue());
            }
        }
        return qm("0", "", userBean(u));
    }

    /**
     * app.http's JSON POST (JsonRequestBody: device fields, the caller's values under "params"),
     * answered in BasicBean's envelope {code (0 = success), errorMsg, content}. No "params": HTTP 500.
     */
    private String feedback(Req r) {
        JsonObject params = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject().getAsJsonObject("params") : null;
        if (params == null) throw new IllegalArgumentException("no params");
        if (s(params, "content").isEmpty()) return json(obj("code", 1, "errorMsg", "请填写反馈内容"));
        JsonObject f = obj("id", newId("feedback"), "content", s(params, "content"), "osType", s(r.json.getAsJsonObject(), "osType"));
        feedback.add(f);
        return json(obj("code", 0, "errorMsg", "", "content", f));
    }

    public synchronized List<JsonObject> feedback() {
        return new ArrayList<>(feedback);
    }

    /** How often the audio file (e.g. "a1.wav") was requested. */
    public int audioRequests(String name) {
        return audioRequests.getOrDefault(name, 0);
    }

    /** The same short WAV for every audio name: 1 s of a 440 Hz tone, 8 kHz 16-bit mono (16044 bytes). */
    private static byte[] wav() {
        int samples = 8000;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000)));
        return b.array();
    }

    // ------------------------------------------------------------------ recommendation, pages, images

    private String recommend() {
        JsonObject data = new JsonObject();
        int i = 1;
        for (Map.Entry<String, JsonElement> group : seed.getAsJsonObject("recommend").entrySet()) {
            JsonArray out = new JsonArray();
            for (JsonObject d : objects(group.getValue().getAsJsonArray())) {
                JsonObject o = d.deepCopy();
                o.addProperty("name", img("app-" + i++));
                out.add(o);
            }
            data.add(group.getKey(), out);
        }
        return json(obj("code", 0, "message", "", "data", data));
    }

    /**
     * Every /page/ address gets the same bare HTML page showing only the name, with all characters
     * other than letters, digits, underscores and hyphens removed, rather than the goods or
     * article page of a real site.
     */
    private static String page(String name) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name.replaceAll("[^\\w-]", "")
                + "</title></head><body><p>本地测试页面：" + name.replaceAll("[^\\w-]", "") + "</p></body></html>";
    }

    private String img(String name) {
        return baseUrl + "img/" + name + ".png";
    }

    /** A 64x64 solid-colour PNG; the colour follows from the name (p1, p2 ... each get another hue). */
    private static byte[] png(String name) {
        Matcher m = DIGITS.matcher(name);
        CRC32 hash = new CRC32();
        hash.update(name.replaceAll("\\d", "").getBytes(StandardCharsets.UTF_8));
        double hue = (hash.getValue() % 360) / 360.0 + (m.find() ? Long.parseLong(m.group().length() > 9 ? m.group().substring(0, 9) : m.group()) * 0.618034 : 0);
        int[] rgb = hsv(hue - Math.floor(hue), 0.55, 0.85);
        int w = 64, h = 64;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + 3 * w];
                for (int x = 0; x < w; x++) {
                    row[1 + 3 * x] = (byte) rgb[0];
                    row[2 + 3 * x] = (byte) rgb[1];
                    row[3 + 3 * x] = (byte) rgb[2];
                }
                for (int y = 0; y < h; y++) z.write(row);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, data.length);
        out.write(t);
        out.write(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    private static int[] hsv(double h, double s, double v) {
        int i = (int) (h * 6) % 6;
        double f = h * 6 - Math.floor(h * 6), p = v * (1 - s), q = v * (1 - f * s), t = v * (1 - (1 - f) * s);
        double[][] table = {{v, t, p}, {q, v, p}, {p, v, t}, {p, q, v}, {t, p, v}, {v, p, q}};
        return new int[]{(int) (table[i][0] * 255), (int) (table[i][1] * 255), (int) (table[i][2] * 255)};
    }

    // ------------------------------------------------------------------ JSON helpers

    private static String json(JsonElement e) {
        return GSON.toJson(e);
    }

    private static String ok(String info) {
        return json(obj("status", 1, "info", info));
    }

    private static String fail(String info) {
        return json(obj("status", 0, "info", info));
    }

    /** QMResponseData: {"code","errorMsg","content"}. */
    private static String qm(String code, String errorMsg, JsonElement content) {
        JsonObject o = obj("code", code, "errorMsg", errorMsg);
        if (content != null) o.add("content", content);
        return json(o);
    }

    /** obj("k1", v1, "k2", v2, ...) with String, Number, Boolean or JsonElement values. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v == null ? "" : v.toString());
        }
        return o;
    }

    /** Copies the named fields that the source has. */
    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        if (src != null) for (String k : keys) if (src.has(k)) o.add(k, src.get(k).deepCopy());
        return o;
    }

    private static JsonArray array(List<JsonObject> items, java.util.function.Function<JsonObject, JsonObject> map) {
        JsonArray out = new JsonArray();
        for (JsonObject o : items) out.add(map.apply(o));
        return out;
    }

    private static JsonObject find(Iterable<?> items, String key, String value) {
        for (Object e : items) {
            JsonObject o = e instanceof JsonElement ? ((JsonElement) e).getAsJsonObject() : (JsonObject) e;
            if (s(o, key).equals(value)) return o;
        }
        return null;
    }

    private static List<JsonObject> filter(List<JsonObject> items, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) if (test.test(o)) out.add(o);
        return out;
    }

    /** String value of a field; "" when the object or field is missing or null. */
    private static String s(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return "";
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String need(Req r, String name) {
        String v = r.p(name);
        if (v.isEmpty()) throw new Bad("缺少参数 " + name);
        return v;
    }

    private static int num(String v, int fallback) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static double num(String v, double fallback) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** "3,5," -> [3, 5]. */
    private static List<String> ids(String csv) {
        List<String> out = new ArrayList<>();
        for (String id : csv.split(",")) if (!id.trim().isEmpty()) out.add(id.trim());
        if (out.isEmpty()) throw new Bad("缺少编号");
        return out;
    }
}
