/*
 * Backend stand-in (stubs/): a small HTTP server on 127.0.0.1 that answers the REST calls the app
 * makes (data/net/RanvasApi.kt), computing every answer from its state and the request. It stands
 * in for the real backend, which can't be had here. Sign-in, the SMS gateway (codes are printed to
 * this log), the image model (solid-colour PNG placeholders), the text model and billing (the
 * stand-in never marks an order paid; orders stay pending) are plain stand-ins. Text detection
 * hands the image to Debian's tesseract. Accounts, settings, products, gallery and courses come
 * from stubs/data.
 *
 * Run by itself: mvn -B -q test-compile exec:java -Dexec.classpathScope=test
 *                    -Dexec.mainClass=com.eltarix.stub.BackendStub [-Dstub.port=8765]
 */
package com.eltarix.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class BackendStub {

    private static final String SESSION = "eltarix_session";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static BackendStub shared;

    private final HttpServer server;
    private final String base;
    private final SecureRandom random = new SecureRandom();
    private final JsonObject settings = load("settings.json").getAsJsonObject();
    private final JsonArray products = load("products.json").getAsJsonArray();
    private final JsonArray gallery = load("gallery.json").getAsJsonArray();
    private final JsonArray courses = load("courses.json").getAsJsonArray();
    private final Map<String, JsonObject> accounts = new HashMap<>();   // by username
    private final Map<String, String> sessions = new HashMap<>();       // token -> username
    private final Map<String, String> smsCodes = new HashMap<>();       // phone -> code
    private final Map<String, JsonObject> jobs = new HashMap<>();
    private final Map<String, JsonObject> orders = new HashMap<>();
    private final Map<String, String> idempotency = new HashMap<>();    // key -> order id
    private final Map<String, byte[]> files = new HashMap<>();          // path -> bytes
    private final Map<String, String> fileTypes = new HashMap<>();
    private final List<String> calls = new ArrayList<>();             // "METHOD /path", in order
    private int sequence = 0;

    public BackendStub(int port) throws IOException {
        for (JsonElement e : load("accounts.json").getAsJsonArray()) {
            JsonObject a = e.getAsJsonObject();
            accounts.put(a.get("username").getAsString(), a);
        }
        for (JsonElement e : gallery) withCover(e.getAsJsonObject(), "cover_url", e.getAsJsonObject().get("gallery_id"));
        for (JsonElement e : courses) withCover(e.getAsJsonObject(), "cover", e.getAsJsonObject().get("id"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        BackendStub stub = new BackendStub(Integer.getInteger("stub.port", 8765));
        System.out.println("Backend stand-in on " + stub.base + " (SMS codes are printed here)");
    }

    /** The stand-in at the address that the JVM property eltarix.baseUrl names, started once. */
    public static synchronized BackendStub shared() throws IOException {
        if (shared == null) {
            String url = System.getProperty("eltarix.baseUrl", "http://127.0.0.1:8765");
            shared = new BackendStub(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
        }
        return shared;
    }

    public JsonObject config() { return settings.getAsJsonObject("config"); }

    /** The last SMS code sent to a phone (what the user reads off the phone). */
    public synchronized String lastSmsCode(String phone) { return smsCodes.get(phone); }

    /** Every call answered so far, as "METHOD /path". */
    public synchronized List<String> calls() { return new ArrayList<>(calls); }

    /** Orders of one account, newest first. */
    public synchronized List<JsonObject> ordersOf(String username) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : orders.values()) if (o.get("user").getAsString().equals(username)) list.add(o);
        list.sort((a, b) -> b.get("seq").getAsInt() - a.get("seq").getAsInt());
        return list;
    }

    // ---------------------------------------------------------------- routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            Reply r;
            synchronized (this) { r = route(ex); }
            send(ex, r);
        } catch (Fail f) {
            send(ex, error(f.status, f.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, error(500, "服务器内部错误"));
        }
    }

    private Reply route(HttpExchange ex) throws IOException {
        String m = ex.getRequestMethod();
        String p = ex.getRequestURI().getPath();
        calls.add(m + " " + p);
        Map<String, String> q = query(ex);
        Matcher id;
        if (p.startsWith("/files/")) return file(p);
        if (m.equals("GET") && (p.equals("/auth/register") || p.equals("/auth/login"))) return authPage(p);
        if (m.equals("GET") && (id = match("/pay/checkout/([\\w-]+)", p)) != null) return checkoutPage(id.group(1));
        switch (m + " " + p) {
            case "GET /api/app/config": return json(config());
            case "GET /api/image/options": return json(settings.get("image_options"));
            case "POST /api/auth/login": return login(ex, body(ex));
            case "POST /api/auth/sms-code": return smsCode(body(ex));
            case "POST /api/auth/sms-login": return smsLogin(ex, body(ex));
            case "GET /api/auth/session": return json(identity(user(ex), "user"));
            case "GET /api/auth/me": return json(identity(user(ex), null));
            case "POST /api/auth/me/profile": return profile(user(ex), body(ex));
            case "POST /api/auth/me/avatar": return avatar(ex, user(ex));
            case "POST /api/generation/jobs": return createJob(user(ex), body(ex));
            case "GET /api/generation/jobs": return listJobs(user(ex), q);
            case "GET /api/me/images": return myImages(user(ex), q);
            case "POST /api/canvas/text-generation": user(ex); return textGeneration(body(ex));
            case "POST /api/images/text/detect": user(ex); return detectText(body(ex));
            case "POST /api/images/layers": user(ex); return layers(body(ex));
            case "GET /api/gallery/feed": return feed(q);
            case "GET /api/academy/courses": return courseList();
            case "GET /api/billing/products": return json(page(products, products.size()));
            case "GET /api/billing/payment-methods": return json(page(settings.getAsJsonArray("payment_methods"), 99));
            case "POST /api/billing/checkout": return checkout(user(ex), body(ex));
            case "GET /api/billing/orders": return listOrders(user(ex), q);
            case "GET /api/distribution/me": return distribution(user(ex));
            default: break;
        }
        if (m.equals("GET") && (id = match("/api/generation/jobs/([\\w-]+)", p)) != null) return getJob(user(ex), id.group(1));
        if (m.equals("GET") && (id = match("/api/academy/courses/([\\w-]+)", p)) != null) return course(id.group(1));
        if (m.equals("GET") && (id = match("/api/billing/orders/([\\w-]+)", p)) != null) return getOrder(user(ex), id.group(1));
        throw new Fail(404, "接口不存在");
    }

    // ---------------------------------------------------------------- sign-in

    private Reply login(HttpExchange ex, JsonObject b) {
        String username = str(b, "username");
        JsonObject a = accounts.get(username);
        if (a == null) {
            for (JsonObject c : accounts.values()) if (username.equals(str(c, "email")) && !username.isEmpty()) a = c;
        }
        if (a == null || !str(a, "password").equals(str(b, "password"))) throw new Fail(400, "用户名或密码错误");
        return signIn(ex, a);
    }

    private Reply smsCode(JsonObject b) {
        String phone = str(b, "phone");
        if (!phone.matches("1[3-9]\\d{9}")) throw new Fail(400, "手机号格式不正确");
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        System.out.println("[sms] " + phone + " code " + code);
        JsonObject r = new JsonObject();
        r.addProperty("ok", true);
        r.addProperty("expires_in", 300);
        return json(r);
    }

    private Reply smsLogin(HttpExchange ex, JsonObject b) {
        String phone = str(b, "phone");
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(str(b, "code"))) throw new Fail(400, "验证码错误或已过期");
        smsCodes.remove(phone);
        JsonObject a = null;
        for (JsonObject c : accounts.values()) if (phone.equals(str(c, "phone"))) a = c;
        if (a == null) {
            a = settings.getAsJsonObject("new_account").deepCopy();
            a.addProperty("username", "u" + phone);
            a.addProperty("name", "用户" + phone.substring(7));
            a.addProperty("phone", phone);
            a.addProperty("invite_code", "I" + phone.substring(5));
            accounts.put("u" + phone, a);
        }
        return signIn(ex, a);
    }

    private Reply signIn(HttpExchange ex, JsonObject a) {
        byte[] t = new byte[18];
        random.nextBytes(t);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(t);
        sessions.put(token, str(a, "username"));
        ex.getResponseHeaders().add("Set-Cookie", SESSION + "=" + token + "; Path=/; Max-Age=2592000; HttpOnly");
        JsonObject r = new JsonObject();
        r.add("identity", userJson(a));
        r.addProperty("token", token);
        return json(r);
    }

    private JsonObject user(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String pair : header.split(";\\s*")) {
                if (pair.startsWith(SESSION + "=")) {
                    String name = sessions.get(pair.substring(SESSION.length() + 1));
                    if (name != null) return accounts.get(name);
                }
            }
        }
        throw new Fail(401, "请先登录");
    }

    private JsonObject identity(JsonObject a, String alsoAs) {
        JsonObject r = new JsonObject();
        r.add("identity", userJson(a));
        if (alsoAs != null) r.add(alsoAs, userJson(a));
        return r;
    }

    private JsonObject userJson(JsonObject a) {
        JsonObject u = new JsonObject();
        u.addProperty("id", str(a, "username"));
        u.addProperty("name", str(a, "name"));
        u.addProperty("email", str(a, "email"));
        u.addProperty("phone", str(a, "phone"));
        if (a.has("avatar_url")) u.addProperty("avatar_url", str(a, "avatar_url"));
        u.addProperty("account_tier", str(a, "tier"));
        u.addProperty("invite_code", str(a, "invite_code"));
        u.addProperty("image_daily_quota", intOf(a, "daily_quota"));
        u.addProperty("image_daily_used", usedToday(a));
        u.addProperty("image_monthly_unlimited", true);
        u.addProperty("image_total_unlimited", true);
        u.addProperty("paid_quota_balance", intOf(a, "paid_quota"));
        return u;
    }

    private int usedToday(JsonObject a) {
        return LocalDate.now().toString().equals(str(a, "used_day")) ? intOf(a, "daily_used") : 0;
    }

    private Reply profile(JsonObject a, JsonObject b) {
        String name = str(b, "name").trim();
        if (name.isEmpty() || name.length() > 32) throw new Fail(400, "昵称需为 1-32 个字符");
        a.addProperty("name", name);
        return json(identity(a, null));
    }

    private Reply avatar(HttpExchange ex, JsonObject a) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher bm = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (bm == null || !bm.find()) throw new Fail(400, "需要 multipart 上传");
        String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : raw.split("--" + Pattern.quote(bm.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.substring(0, split).contains("name=\"avatar\"")) continue;
            byte[] bytes = part.substring(split + 4, part.lastIndexOf("\r\n")).getBytes(StandardCharsets.ISO_8859_1);
            if (bytes.length == 0) break;
            Matcher ct = Pattern.compile("Content-Type:\\s*(\\S+)", Pattern.CASE_INSENSITIVE).matcher(part.substring(0, split));
            String path = "/files/avatars/" + str(a, "username") + "-" + (++sequence);
            files.put(path, bytes);
            fileTypes.put(path, ct.find() ? ct.group(1) : "image/jpeg");
            a.addProperty("avatar_url", path);
            return json(identity(a, null));
        }
        throw new Fail(400, "缺少头像文件 avatar");
    }

    // ---------------------------------------------------------------- generation

    private Reply createJob(JsonObject a, JsonObject b) {
        String prompt = str(b, "prompt").trim();
        if (prompt.isEmpty()) throw new Fail(400, "提示词不能为空");
        int n = Math.max(1, Math.min(4, b.has("n") ? b.get("n").getAsInt() : 1));
        int left = intOf(a, "daily_quota") - usedToday(a);
        if (left >= n) {
            a.addProperty("used_day", LocalDate.now().toString());
            a.addProperty("daily_used", usedToday(a) + n);
        } else if (intOf(a, "paid_quota") >= n) {
            a.addProperty("paid_quota", intOf(a, "paid_quota") - n);
        } else {
            throw new Fail(403, "今日额度已用完（剩余 " + Math.max(left, 0) + " 次），开通会员或购买额度包后继续");
        }
        JsonObject job = new JsonObject();
        job.addProperty("id", "job-" + (++sequence));
        job.addProperty("seq", sequence);
        job.addProperty("user_id", str(a, "username"));
        job.addProperty("source", str(b, "source"));
        job.addProperty("prompt", prompt);
        job.addProperty("model", b.has("model") ? str(b, "model") : "eltarix-image-1");
        job.addProperty("size", str(b, "size"));
        job.addProperty("resolution", str(b, "resolution"));
        job.addProperty("n", n);
        job.addProperty("status", "queued");
        job.addProperty("queue_position", 1);
        job.addProperty("progress", 0);
        job.addProperty("polls", 0);
        job.addProperty("created_ms", System.currentTimeMillis());
        job.addProperty("created_at", Instant.now().toString());
        String ref = b.has("reference_image") ? str(b, "reference_image")
                : b.has("reference_images") ? b.getAsJsonArray("reference_images").get(0).getAsString() : null;
        if (ref != null) {
            JsonArray refs = new JsonArray();
            refs.add(ref);
            job.add("reference_image_urls", refs);
        }
        jobs.put(job.get("id").getAsString(), job);
        JsonObject r = new JsonObject();
        r.add("job", jobJson(job));
        r.addProperty("job_id", job.get("id").getAsString());
        return json(r);
    }

    /** A job moves on one step each time it is polled, and finishes by itself after 20 s. */
    private void advance(JsonObject job) {
        if (job.get("status").getAsString().equals("succeeded")) return;
        int polls = job.get("polls").getAsInt() + 1;
        job.addProperty("polls", polls);
        boolean late = System.currentTimeMillis() - job.get("created_ms").getAsLong() > 20_000;
        if (polls >= 3 || late) {
            JsonArray images = new JsonArray();
            for (int i = 0; i < job.get("n").getAsInt(); i++) {
                String path = "/files/images/" + job.get("id").getAsString() + "-" + i + ".png";
                files.put(path, png(colour(job.get("prompt").getAsString() + "#" + i)));
                fileTypes.put(path, "image/png");
                JsonObject img = new JsonObject();
                img.addProperty("id", job.get("id").getAsString() + "-" + i);
                img.addProperty("url", path);
                img.addProperty("thumb_url", path);
                img.addProperty("width", 256);
                img.addProperty("height", 256);
                img.addProperty("media_type", "image");
                img.addProperty("job_id", job.get("id").getAsString());
                img.addProperty("created_at", Instant.now().toString());
                images.add(img);
            }
            job.add("images", images);
            job.addProperty("status", "succeeded");
            job.addProperty("progress", 100);
            job.addProperty("completed_at", Instant.now().toString());
        } else {
            job.addProperty("status", "running");
            job.addProperty("progress", polls * 40);
        }
        job.remove("queue_position");
    }

    private JsonObject jobJson(JsonObject job) {
        JsonObject j = job.deepCopy();
        for (String k : new String[] {"polls", "created_ms", "seq"}) j.remove(k);
        return j;
    }

    private Reply getJob(JsonObject a, String id) {
        JsonObject job = jobs.get(id);
        if (job == null || !job.get("user_id").getAsString().equals(str(a, "username"))) throw new Fail(404, "任务不存在");
        advance(job);
        JsonObject r = new JsonObject();
        r.add("job", jobJson(job));
        return json(r);
    }

    private List<JsonObject> jobsOf(JsonObject a) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject j : jobs.values()) if (j.get("user_id").getAsString().equals(str(a, "username"))) list.add(j);
        list.sort((x, y) -> y.get("seq").getAsInt() - x.get("seq").getAsInt());
        return list;
    }

    private Reply listJobs(JsonObject a, Map<String, String> q) {
        JsonArray all = new JsonArray();
        for (JsonObject j : jobsOf(a)) all.add(jobJson(j));
        return json(slice(all, q));
    }

    private Reply myImages(JsonObject a, Map<String, String> q) {
        JsonArray all = new JsonArray();
        for (JsonObject j : jobsOf(a)) {
            if (j.has("images")) for (JsonElement img : j.getAsJsonArray("images")) all.add(img);
        }
        return json(slice(all, q));
    }

    // ---------------------------------------------------------------- text model and image tools

    /** The text model's stand-in: turns the user's own request line into a drawing prompt. */
    private Reply textGeneration(JsonObject b) {
        String prompt = str(b, "prompt").trim();
        if (prompt.isEmpty()) throw new Fail(400, "prompt 不能为空");
        String request = prompt;
        for (String line : prompt.split("\n")) if (line.startsWith("用户需求：")) request = line.substring(5).trim();
        JsonObject r = new JsonObject();
        r.addProperty("text", "提示词：" + request + "，商业设计效果图，主体居中，构图饱满，色彩协调，柔和光线，高清细节");
        return json(r);
    }

    private byte[] imageBytes(JsonObject b) {
        String src = b.has("image_url") ? str(b, "image_url") : str(b, "image");
        if (src.startsWith("data:") && src.contains(",")) return Base64.getDecoder().decode(src.substring(src.indexOf(',') + 1));
        String path = src.startsWith(base) ? src.substring(base.length()) : src;
        byte[] bytes = files.get(path);
        if (bytes == null) throw new Fail(400, "无法读取图片");
        return bytes;
    }

    private Reply detectText(JsonObject b) throws IOException {
        Path in = Files.createTempFile("ocr", ".img");
        try {
            Files.write(in, imageBytes(b));
            Process proc = new ProcessBuilder("tesseract", in.toString(), "stdout", "-l", "chi_sim+eng").start();
            String out = new String(proc.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (!proc.waitFor(60, TimeUnit.SECONDS) || proc.exitValue() != 0) throw new Fail(500, "文字识别失败");
            JsonObject r = new JsonObject();
            JsonArray blocks = new JsonArray();
            for (String line : out.split("\n")) {
                if (line.isBlank()) continue;
                JsonObject block = new JsonObject();
                block.addProperty("text", line.trim());
                blocks.add(block);
            }
            r.addProperty("text", out.trim());
            r.add("blocks", blocks);
            return json(r);
        } catch (InterruptedException e) {
            throw new Fail(500, "文字识别被中断");
        } catch (IOException e) {
            throw new Fail(500, "文字识别不可用：" + e.getMessage());
        } finally {
            Files.deleteIfExists(in);
        }
    }

    /** Layer splitting's stand-in: the given image is its only layer. */
    private Reply layers(JsonObject b) {
        imageBytes(b);
        JsonObject layer = new JsonObject();
        layer.addProperty("index", 0);
        layer.addProperty("url", b.has("image_url") ? str(b, "image_url") : str(b, "image"));
        JsonArray list = new JsonArray();
        list.add(layer);
        JsonObject r = new JsonObject();
        r.add("layers", list);
        return json(r);
    }

    // ---------------------------------------------------------------- content

    private Reply feed(Map<String, String> q) {
        String category = q.getOrDefault("categoryID", "");
        String search = q.getOrDefault("search", "");
        JsonArray hits = new JsonArray();
        for (JsonElement e : gallery) {
            JsonObject g = e.getAsJsonObject();
            if (!category.isEmpty() && !g.getAsJsonArray("categories").toString().contains("\"" + category + "\"")) continue;
            if (!search.isEmpty() && !(str(g, "title") + str(g, "description")).contains(search)) continue;
            hits.add(g);
        }
        int from = Integer.parseInt(q.getOrDefault("cursor", "0"));
        int limit = Integer.parseInt(q.getOrDefault("limit", "24"));
        JsonObject r = page(new JsonArray(), hits.size());
        for (int i = from; i < Math.min(hits.size(), from + limit); i++) r.getAsJsonArray("items").add(hits.get(i));
        if (from + limit < hits.size()) r.addProperty("next_cursor", String.valueOf(from + limit));
        r.addProperty("has_more", from + limit < hits.size());
        return json(r);
    }

    private Reply courseList() {
        JsonArray featured = new JsonArray();
        JsonArray items = new JsonArray();
        for (JsonElement e : courses) {
            JsonObject c = e.getAsJsonObject();
            if (!c.get("published").getAsBoolean()) continue;
            items.add(c);
            if (c.has("featured") && c.get("featured").getAsBoolean()) featured.add(c);
        }
        JsonObject r = new JsonObject();
        r.add("featured", featured);
        r.add("items", items);
        return json(r);
    }

    private Reply course(String id) {
        for (JsonElement e : courses) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "id").equals(id) && c.get("published").getAsBoolean()) {
                JsonObject r = new JsonObject();
                r.add("item", c);
                return json(r);
            }
        }
        throw new Fail(404, "课程不存在");
    }

    // ---------------------------------------------------------------- billing and distribution

    private JsonObject product(String id) {
        for (JsonElement e : products) if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    private Reply checkout(JsonObject a, JsonObject b) {
        String key = str(a, "username") + "|" + str(b, "idempotency_key");
        if (!str(b, "idempotency_key").isEmpty() && idempotency.containsKey(key)) return orderReply(orders.get(idempotency.get(key)));
        JsonObject p = product(str(b, "product_id"));
        if (p == null || !p.get("enabled").getAsBoolean()) throw new Fail(404, "商品不存在或已下架");
        JsonObject method = null;
        for (JsonElement e : settings.getAsJsonArray("payment_methods")) {
            if (str(e.getAsJsonObject(), "id").equals(str(b, "provider")) && e.getAsJsonObject().get("enabled").getAsBoolean()) {
                method = e.getAsJsonObject();
            }
        }
        if (method == null) throw new Fail(400, "不支持的支付方式");
        JsonObject o = new JsonObject();
        String id = "ord-" + (++sequence);
        o.addProperty("id", id);
        o.addProperty("seq", sequence);
        o.addProperty("user", str(a, "username"));
        o.addProperty("product_id", str(p, "id"));
        o.addProperty("product_name", str(p, "name"));
        o.addProperty("provider", str(method, "id"));
        o.addProperty("amount_cents", intOf(p, "amount_cents"));
        o.addProperty("currency", "CNY");
        o.addProperty("status", "pending");
        o.addProperty("provider_checkout_url", str(method, "kind").equals("wechat")
                ? "weixin://wxpay/bizpayurl?pr=" + id : base + "/pay/checkout/" + id);
        o.addProperty("created_at", Instant.now().toString());
        orders.put(id, o);
        if (!str(b, "idempotency_key").isEmpty()) idempotency.put(key, id);
        return orderReply(o);
    }

    private JsonObject orderJson(JsonObject o) {
        JsonObject j = o.deepCopy();
        j.remove("user");
        j.remove("seq");
        return j;
    }

    private Reply orderReply(JsonObject o) {
        JsonObject r = new JsonObject();
        r.add("order", orderJson(o));
        return json(r);
    }

    private Reply getOrder(JsonObject a, String id) {
        JsonObject o = orders.get(id);
        if (o == null || !o.get("user").getAsString().equals(str(a, "username"))) throw new Fail(404, "订单不存在");
        return orderReply(o);
    }

    private Reply listOrders(JsonObject a, Map<String, String> q) {
        JsonArray all = new JsonArray();
        for (JsonObject o : ordersOf(str(a, "username"))) all.add(orderJson(o));
        return json(slice(all, q));
    }

    private Reply distribution(JsonObject a) {
        if (!config().get("distribution_enabled").getAsBoolean()) throw new Fail(403, "分销功能暂未开启");
        JsonObject d = a.has("distribution") ? a.getAsJsonObject("distribution").deepCopy() : new JsonObject();
        for (String k : new String[] {"earned_cents", "available_cents", "frozen_cents", "withdrawn_cents"}) {
            if (!d.has(k)) d.addProperty(k, 0);
        }
        d.addProperty("invite_code", str(a, "invite_code"));
        return json(d);
    }

    // ---------------------------------------------------------------- pages and files

    private Reply authPage(String path) {
        String title = path.endsWith("register") ? "注册账号" : "登录 / 找回密码";
        return html(title, "<form method=\"post\"><input name=\"username\" placeholder=\"用户名\">"
                + "<input name=\"password\" type=\"password\" placeholder=\"密码\"><button>提交</button></form>");
    }

    private Reply checkoutPage(String id) {
        JsonObject o = orders.get(id);
        if (o == null) throw new Fail(404, "订单不存在");
        return html("收银台", "<p>" + str(o, "product_name") + "</p><p>应付 ¥"
                + String.format("%.2f", intOf(o, "amount_cents") / 100.0) + "</p><p>订单状态：" + str(o, "status") + "</p>");
    }

    private Reply file(String path) {
        Matcher c = match("/files/(?:color|video)/([\\w-]+)\\.\\w+", path);
        if (c != null && !files.containsKey(path)) return new Reply(200, "image/png", png(colour(c.group(1))));
        byte[] bytes = files.get(path);
        if (bytes == null) throw new Fail(404, "文件不存在");
        return new Reply(200, fileTypes.get(path), bytes);
    }

    private void withCover(JsonObject o, String field, JsonElement id) {
        if (!o.has(field)) o.addProperty(field, "/files/color/" + id.getAsString() + ".png");
    }

    /** One solid colour taken from the text, bright enough to tell images apart. */
    static Color colour(String text) {
        int h = text.hashCode();
        return Color.getHSBColor((h & 0xffff) / 65535f, 0.55f + ((h >>> 16) & 0xff) / 1020f, 0.85f);
    }

    static byte[] png(Color colour) {
        BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 256; y++) for (int x = 0; x < 256; x++) img.setRGB(x, y, colour.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- plumbing

    private static final class Fail extends RuntimeException {
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    private record Reply(int status, String type, byte[] body) {}

    private static Reply json(JsonElement e) {
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply error(int status, String message) {
        JsonObject detail = new JsonObject();
        detail.addProperty("error", message);
        JsonObject r = new JsonObject();
        r.add("detail", detail);
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(r).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply html(String title, String body) {
        String page = "<!doctype html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, Reply r) throws IOException {
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body);
        }
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            JsonElement e = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            if (!e.isJsonObject()) throw new Fail(400, "请求体必须是 JSON 对象");
            return e.getAsJsonObject();
        } catch (com.google.gson.JsonParseException e) {
            throw new Fail(400, "请求体不是合法的 JSON");
        }
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static JsonObject page(JsonArray items, int total) {
        JsonObject r = new JsonObject();
        r.add("items", items);
        r.addProperty("total", total);
        return r;
    }

    private static JsonObject slice(JsonArray all, Map<String, String> q) {
        int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(q.getOrDefault("limit", "20"));
        JsonArray items = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + limit); i++) items.add(all.get(i));
        JsonObject r = page(items, all.size());
        r.addProperty("offset", offset);
        r.addProperty("limit", limit);
        r.addProperty("has_more", offset + limit < all.size());
        return r;
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int intOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static JsonElement load(String name) {
        try (InputStream in = BackendStub.class.getResourceAsStream("/stubdata/" + name)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
