/*
 * Stand-in for the app's servers: the feed API (/api/get_recent_posts/), the interface/*.php account,
 * favourite, purchase and comment endpoints, the article, category and search pages, the ad server
 * (/connector/starting_up_ad/*, /merge/image_text_merger/mergeTextImg), every .jpg/.png image and the
 * ShareSDK stand-in's avatars (/avatar/..., to which the app may add a size such as /180).
 * It runs inside the test JVM on 127.0.0.1:80 for every host in stubs/hosts, routing by path only.
 * Replies are computed from stubs/server/data.txt (or the file named by -Dreader.server.data) and the
 * state kept while it runs; see shared/SERVER.md for the shapes the app's parsers need.
 * Tests call ReaderServer.start() once; later calls, and calls from another class loader's copy
 * (Robolectric sandboxes), find the port taken and use the server already running.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class ReaderServer {
    public static final int PORT = 80;
    private static final String ADS = "http://ads.reader.example";
    private static final int FEED_PAGE = 20, CATEGORY_PAGE = 10, SEARCH_PAGE = 12;
    private static final Pattern CATEGORY = Pattern.compile("/category/([\\w-]+)(?:/(?!page/)([\\w-]+))?/?(?:page/(\\d+)/?)?");
    private static final Pattern SEARCH = Pattern.compile("/(?:page/(\\d+)/?)?");
    private static final Pattern ARTICLE = Pattern.compile("/(\\d+)/?");
    private static final Object LOCK = new Object();

    private static boolean started;
    private static Data data;

    private ReaderServer() {}

    /** Starts the server once per JVM; returns at once when it already runs here. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        Path file = Paths.get(System.getProperty("reader.server.data", "stubs/server/data.txt"));
        final HttpServer server;
        try {
            data = Data.load(file);
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 64);
        } catch (BindException e) {
            started = true; // an earlier copy (maybe from another class loader) already serves the port
            return;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "reader-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", ReaderServer::handle);
        // The dispatcher thread inherits daemon status from the thread calling start(), so start it
        // from a daemon thread: the server then never keeps the JVM alive.
        Thread starter = new Thread(server::start, "reader-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        started = true;
    }

    // ---- HTTP -------------------------------------------------------------------------------

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Reply json(Object o) {
            return text(200, "application/json; charset=UTF-8", String.valueOf(o));
        }

        static Reply html(String s) {
            return text(200, "text/html; charset=UTF-8", s);
        }

        static Reply text(int code, String type, String s) {
            return new Reply(code, type, s.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final Reply NOT_FOUND = Reply.text(404, "text/plain; charset=UTF-8", "404 not found\n");

    private static void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> params = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), params);
            form(new String(body, StandardCharsets.UTF_8), params); // application/x-www-form-urlencoded
            Reply r;
            try {
                r = route(ex.getRequestURI().getRawPath(), params);
            } catch (RuntimeException e) {
                r = Reply.text(500, "text/plain; charset=UTF-8", "500 " + e + "\n");
            }
            ex.getResponseHeaders().set("Content-Type", r.type);
            ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
            ex.getResponseBody().write(r.body);
        } finally {
            ex.close();
        }
    }

    private static Reply route(String path, Map<String, String> p) throws IOException {
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return image(path, "jpg", "image/jpeg");
        }
        if (lower.endsWith(".png") || lower.startsWith("/avatar/")) {
            return image(path, "png", "image/png");
        }
        synchronized (LOCK) {
            if (path.equals("/api/get_recent_posts/") || path.equals("/api/get_recent_posts")) {
                return Reply.json(feed(p));
            }
            if (path.startsWith("/interface/") && path.endsWith(".php")) {
                Object reply = api(path.substring("/interface/".length(), path.length() - 4), p);
                return reply == null ? NOT_FOUND : Reply.json(reply);
            }
            if (path.equals("/connector/starting_up_ad/open_use")) {
                return Reply.json(ad("open"));
            }
            if (path.equals("/connector/starting_up_ad/list_ad")) {
                return Reply.json(ad("list"));
            }
            if (path.equals("/connector/starting_up_ad/key_word")) {
                return Reply.json(keywordAd(p.get("keyword")));
            }
            if (path.equals("/merge/image_text_merger/mergeTextImg")) {
                return Reply.json(shareImage(p.get("id")));
            }
            Matcher m;
            if ((m = CATEGORY.matcher(path)).matches()) {
                return category(m.group(1), m.group(2), m.group(3));
            }
            if ((m = SEARCH.matcher(path)).matches() && p.containsKey("s")) {
                return search(p.get("s"), m.group(1));
            }
            if ((m = ARTICLE.matcher(path)).matches()) {
                Data.Post post = data.post(m.group(1));
                return post == null ? NOT_FOUND : Reply.html(Pages.article(data, post));
            }
            return NOT_FOUND;
        }
    }

    // ---- feed, category and search pages ------------------------------------------------------

    private static Object feed(Map<String, String> p) {
        List<Data.Post> all = data.free();
        int count = Math.max(1, Math.min(100, num(p.get("count"), FEED_PAGE)));
        List<Object> posts = new ArrayList<>();
        for (Data.Post post : page(all, num(p.get("page"), 1), count)) {
            posts.add(obj("id", post.id, "title", post.title, "url", post.url(), "modified", post.date,
                    "large", post.image(), "author", obj("id", data.author(post.author).number, "nickname", post.author)));
        }
        return obj("status", "ok", "count", posts.size(), "pages", pages(all.size(), count),
                "count_total", all.size(), "posts", arr(posts));
    }

    /** A sub-category's page lists its posts; a category's page lists all of its sub-categories' posts. */
    private static Reply category(String cat, String sub, String page) {
        List<Data.Post> hits = new ArrayList<>();
        for (Data.Post post : data.free()) {
            if (post.category.equals(cat) && (sub == null || post.sub.equals(sub))) {
                hits.add(post);
            }
        }
        if (hits.isEmpty()) {
            return NOT_FOUND; // no such category
        }
        String title = sub == null ? cat : cat + "/" + sub;
        return Reply.html(Pages.list(title, page(hits, num(page, 1), CATEGORY_PAGE)));
    }

    private static Reply search(String keyword, String page) {
        String k = keyword.trim();
        List<Data.Post> hits = new ArrayList<>();
        if (!k.isEmpty()) {
            for (Data.Post post : data.free()) {
                if (post.holds(k)) {
                    hits.add(post);
                }
            }
        }
        return Reply.html(Pages.list("搜索：" + k, page(hits, num(page, 1), SEARCH_PAGE)));
    }

    // ---- interface/*.php ----------------------------------------------------------------------

    private static Object api(String name, Map<String, String> p) {
        if (name.equals("login")) {
            return login(p);
        }
        if (name.equals("payPostlist")) {
            List<Data.Post> paid = data.paid();
            int count = Math.max(1, num(p.get("count"), 10));
            return obj("status", "0", "description", "", "counts", paid.size(), "pages", pages(paid.size(), count),
                    "datas", arr(excerpts(page(paid, num(p.get("page"), 1), count))));
        }
        if (name.equals("payPost")) {
            Data.Post post = data.post(p.get("post_id"));
            if (post == null) {
                return fail("1", "文章不存在");
            }
            return ok("data", obj("id", post.id, "title", post.title, "content", Pages.body(post, true)));
        }
        Data.User u = data.user(p.get("user_id"));
        if (u == null) {
            return fail("1", "用户不存在");
        }
        Data.Post post = data.post(p.get("post_id"));
        switch (name) {
            case "userInfo":
                return ok("data", obj("favorNum", String.valueOf(u.favourites.size()), "buyNum", String.valueOf(u.bought.size())));
            case "getB":
                return ok("fotoB", obj("fotoB", String.valueOf(u.balance)));
            case "aliSave": {
                int amount = num(p.get("fotoB"), 0);
                if (amount <= 0) {
                    return fail("1", "充值金额无效");
                }
                u.balance += amount;
                return ok("fotoB", String.valueOf(u.balance));
            }
            case "favorate": {
                if (post == null) {
                    return fail("1", "文章不存在");
                }
                Map<String, String> fav = data.favourite(u, post.id);
                if (fav != null) {
                    u.favourites.remove(fav);
                }
                fav = new LinkedHashMap<>();
                fav.put("post_id", String.valueOf(post.id));
                for (String key : new String[] {"post_title", "post_time", "post_url", "img_url", "favorate_time", "author"}) {
                    fav.put(key, p.containsKey(key) ? p.get(key) : "");
                }
                u.favourites.add(fav);
                return ok();
            }
            case "cancelFav": {
                Map<String, String> fav = post == null ? null : data.favourite(u, post.id);
                if (fav == null) {
                    return fail("1", "未收藏");
                }
                u.favourites.remove(fav);
                return ok();
            }
            case "isFav":
                return post != null && data.favourite(u, post.id) != null ? ok() : fail("1", "未收藏");
            case "favorList": {
                List<Map<String, String>> favs = new ArrayList<>(u.favourites);
                Collections.reverse(favs); // newest first
                List<Object> out = new ArrayList<>();
                for (Map<String, String> f : page(favs, num(p.get("page"), 1), Math.max(1, num(p.get("count"), 12)))) {
                    out.add(obj("post_id", Integer.parseInt(f.get("post_id")), "post_title", f.get("post_title"),
                            "post_time", f.get("post_time"), "post_url", f.get("post_url"), "img_url", f.get("img_url"),
                            "author", f.get("author")));
                }
                return ok("datas", arr(out));
            }
            case "isPay":
                return post != null && u.bought.contains(post) ? ok() : fail("1", "未购买");
            case "buy": {
                if (post == null) {
                    return fail("1", "文章不存在");
                }
                if (!post.paid()) {
                    return fail("3", "免费文章无需购买");
                }
                if (u.bought.contains(post)) {
                    return ok();
                }
                if (u.balance < post.price) {
                    return fail("2", "余额不足");
                }
                u.balance -= post.price;
                u.bought.add(post);
                return ok();
            }
            case "buyList": {
                List<Data.Post> bought = new ArrayList<>(u.bought);
                Collections.reverse(bought);
                return ok("datas", arr(excerpts(page(bought, num(p.get("page"), 1), Math.max(1, num(p.get("count"), 12))))));
            }
            case "comment": {
                String text = p.containsKey("content") ? p.get("content").trim() : "";
                if (post == null) {
                    return fail("1", "文章不存在");
                }
                if (text.isEmpty()) {
                    return fail("1", "评论内容为空");
                }
                Data.Comment c = new Data.Comment();
                c.postId = post.id;
                c.name = u.nickname;
                c.avatar = "/avatars/" + u.id + ".jpg";
                c.date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date());
                c.text = text;
                c.agent = p.containsKey("agent") ? p.get("agent") : "";
                data.comments.add(c);
                return ok();
            }
            default:
                return null;
        }
    }

    private static Object login(Map<String, String> p) {
        Data.User u;
        if ("1".equals(p.get("login_type"))) {
            String uid = p.get("uid");
            if (uid == null || uid.trim().isEmpty()) {
                return fail("1", "缺少第三方账号");
            }
            u = data.thirdParty(uid.trim(), p.get("nickname"), p.get("avatar_large"));
        } else {
            u = data.login(p.get("username"), p.get("pwd"));
            if (u == null) {
                return fail("1", "用户名或密码错误");
            }
        }
        return ok("info", obj("avatar", u.avatar, "user_id", u.id, "nickname", u.nickname));
    }

    private static List<Object> excerpts(List<Data.Post> posts) {
        List<Object> out = new ArrayList<>();
        for (Data.Post post : posts) {
            out.add(obj("id", post.id, "title", post.title, "img_url", post.image(), "excert", post.excerpt(), "price", String.valueOf(post.price)));
        }
        return out;
    }

    // ---- ads ----------------------------------------------------------------------------------

    /** The start and list ads; a test sets the system property reader.server.noAds to "true" to have none. */
    private static Object ad(String kind) {
        for (Data.Ad a : data.ads) {
            if (a.kind.equals(kind) && !Boolean.getBoolean("reader.server.noAds")) {
                return obj("status", "1", "message", "", "data", obj("url", a.url, "pic", a.pic));
            }
        }
        return obj("status", "0", "message", "no ad");
    }

    /** keyword is "k1,k2" (URL-encoded, decoded by form()); the first ad whose tag is any of them answers. */
    private static Object keywordAd(String keywords) {
        List<String> wanted = new ArrayList<>();
        if (keywords != null) {
            for (String k : keywords.split(",")) {
                wanted.add(k.trim());
            }
        }
        for (Data.Ad a : data.ads) {
            if (a.kind.equals("key") && wanted.contains(a.tag)) {
                return obj("status", "1", "message", "", "data", obj("order", a.order, "url", a.url, "pic", a.pic));
            }
        }
        return obj("status", "0", "message", "no ad for these keywords");
    }

    private static Object shareImage(String id) {
        Data.Post post = data.post(id);
        if (post == null) {
            return obj("status", "0", "message", "no such post", "url", "");
        }
        return obj("status", "1", "message", "", "url", ADS + "/merge/share/" + post.id + ".jpg");
    }

    /** A small real image, its colour taken from the path. */
    private static Reply image(String path, String format, String type) throws IOException {
        BufferedImage img = new BufferedImage(Pages.IMAGE_W, Pages.IMAGE_H, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f)));
        g.fillRect(0, 0, Pages.IMAGE_W, Pages.IMAGE_H);
        g.setColor(Color.WHITE);
        g.fillOval(Pages.IMAGE_W / 4, Pages.IMAGE_H / 4, Pages.IMAGE_W / 2, Pages.IMAGE_H / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return new Reply(200, type, out.toByteArray());
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = (Math.max(1, page) - 1) * size;
        return from >= all.size() ? Collections.<T>emptyList() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static int pages(int total, int size) {
        return (total + size - 1) / size;
    }

    private static int num(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            } else if (!pair.isEmpty()) {
                into.put(decode(pair), "");
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- JSON, written by hand: values are String (quoted), Number, or Json from obj()/arr() ----

    private static final class Json {
        final String text;

        Json(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    private static Json ok(Object... kv) {
        Object[] all = new Object[kv.length + 4];
        all[0] = "status";
        all[1] = "0";
        all[2] = "description";
        all[3] = "";
        System.arraycopy(kv, 0, all, 4, kv.length);
        return obj(all);
    }

    private static Json fail(String status, String description) {
        return obj("status", status, "description", description);
    }

    private static Json obj(Object... kv) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) {
                b.append(',');
            }
            b.append(quote((String) kv[i])).append(':').append(value(kv[i + 1]));
        }
        return new Json(b.append('}').toString());
    }

    private static Json arr(List<?> items) {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < items.size(); i++) {
            b.append(i > 0 ? "," : "").append(value(items.get(i)));
        }
        return new Json(b.append(']').toString());
    }

    private static String value(Object v) {
        if (v instanceof Json || v instanceof Number) {
            return v.toString();
        }
        return quote(v == null ? "" : v.toString());
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c == '\n') {
                b.append("\\n");
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }
}
