/*
 * Stand-in for the app's servers (feed API, interface/*.php, article/category/search pages, ad server,
 * images); it runs in the test JVM on 127.0.0.1:80. This class holds the data read from
 * stubs/server/data.txt and the state kept while the server runs (users made by third-party logins,
 * balances, favourites, purchases, comments).
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Data.load reads the pipe-separated records line by line, skipping blank and # lines; text,
 * excerpt and video lines attach to the post record read last, and an unknown record or a text
 * line holding "src" stops loading with an IOException naming file and line. Posts are then sorted
 * by date string descending, equal dates by higher id first. Loaded user ids raise nextUserId, so
 * users that thirdParty makes take ids above every loaded one. free and paid split posts on price
 * above zero, and author returns an unstored default with number 0 for an unknown name.
 */
final class Data {
    /** Host of the article pages and post images. */
    static final String SITE = "http://reader.example/";

    static final class User {
        String id, username, password, uid, nickname, avatar;
        int balance; // starts at 0; only aliSave.php raises it, only buy.php lowers it
        final List<Map<String, String>> favourites = new ArrayList<>(); // newest last
        final List<Post> bought = new ArrayList<>(); // newest last
    }

    static final class Author {
        String name, weibo, email, intro;
        int number;
    }

    static final class Post {
        int id, price;
        String date, author, category, sub, title, excerpt, video;
        List<String> tags;
        final List<String> paras = new ArrayList<>();

        String url() {
            return SITE + id + "/";
        }

        String image() {
            return SITE + "wp-content/uploads/2014/05/post-" + id + ".jpg";
        }

        boolean paid() {
            return price > 0;
        }

        String excerpt() {
            return excerpt != null ? excerpt : paras.isEmpty() ? "" : paras.get(0);
        }

        boolean holds(String keyword) {
            String k = keyword.toLowerCase(Locale.ROOT);
            if (title.toLowerCase(Locale.ROOT).contains(k)) {
                return true;
            }
            for (String p : paras) {
                if (p.toLowerCase(Locale.ROOT).contains(k)) {
                    return true;
                }
            }
            return false;
        }
    }

    static final class Ad {
        String kind, tag, order, url, pic;
    }

    static final class Comment {
        int postId;
        String name, avatar, date, text, agent;
    }

    final List<Post> posts = new ArrayList<>(); // newest first
    final Map<Integer, Post> byId = new LinkedHashMap<>();
    final List<User> users = new ArrayList<>();
    final Map<String, Author> authors = new LinkedHashMap<>();
    final List<Ad> ads = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>(); // oldest first
    private int nextUserId = 1;

    static Data load(Path file) throws IOException {
        Data d = new Data();
        Post post = null;
        int lineNo = 0;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            lineNo++;
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "user": {
                    User u = new User();
                    u.id = f[1];
                    u.username = f[2];
                    u.password = f[3];
                    u.nickname = f[4];
                    u.avatar = "http://site.example/avatars/" + u.id + ".jpg";
                    d.users.add(u);
                    d.nextUserId = Math.max(d.nextUserId, Integer.parseInt(u.id) + 1);
                    break;
                }
                case "author": {
                    Author a = new Author();
                    a.name = f[1];
                    a.weibo = f[2];
                    a.email = f[3];
                    a.intro = f[4];
                    a.number = d.authors.size() + 1;
                    d.authors.put(a.name, a);
                    break;
                }
                case "post": {
                    post = new Post();
                    post.id = Integer.parseInt(f[1]);
                    post.date = f[2];
                    post.author = f[3];
                    String[] cat = f[4].split("/");
                    post.category = cat[0];
                    post.sub = cat[1];
                    post.tags = Arrays.asList(f[5].split(","));
                    post.price = Integer.parseInt(f[6]);
                    post.title = f[7];
                    d.posts.add(post);
                    d.byId.put(post.id, post);
                    break;
                }
                case "text":
                    // ParseContentTask and PayContentTask take paragraph text holding "src" for an image.
                    if (f[1].contains("src")) {
                        throw new IOException(file + ":" + lineNo + ": text holds \"src\"");
                    }
                    post.paras.add(f[1]);
                    break;
                case "excerpt":
                    post.excerpt = f[1];
                    break;
                case "video":
                    post.video = f[1];
                    break;
                case "ad": {
                    Ad a = new Ad();
                    a.kind = f[1];
                    if (a.kind.equals("key")) {
                        a.tag = f[2];
                        a.order = f[3];
                        a.url = f[4];
                        a.pic = f[5];
                    } else {
                        a.url = f[2];
                        a.pic = f[3];
                    }
                    d.ads.add(a);
                    break;
                }
                case "comment": {
                    Comment c = new Comment();
                    c.postId = Integer.parseInt(f[1]);
                    c.name = f[2];
                    c.date = f[3];
                    c.text = f[4];
                    c.agent = "";
                    c.avatar = "/avatars/default.jpg";
                    d.comments.add(c);
                    break;
                }
                default:
                    throw new IOException(file + ":" + lineNo + ": unknown record " + f[0]);
            }
        }
        // Newest first, as the feed and the category and search pages list them.
        Collections.sort(d.posts, (a, b) -> a.date.equals(b.date) ? b.id - a.id : b.date.compareTo(a.date));
        return d;
    }

    /** The posts anyone can read: the feed, category and search pages list only these. */
    List<Post> free() {
        List<Post> out = new ArrayList<>();
        for (Post p : posts) {
            if (!p.paid()) {
                out.add(p);
            }
        }
        return out;
    }

    List<Post> paid() {
        List<Post> out = new ArrayList<>();
        for (Post p : posts) {
            if (p.paid()) {
                out.add(p);
            }
        }
        return out;
    }

    Post post(String id) {
        try {
            return id == null ? null : byId.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    User user(String id) {
        for (User u : users) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    User login(String username, String password) {
        for (User u : users) {
            if (u.username != null && u.username.equals(username) && u.password.equals(password)) {
                return u;
            }
        }
        return null;
    }

    /** A third-party login finds the user holding this uid, or makes one. */
    User thirdParty(String uid, String nickname, String avatar) {
        for (User u : users) {
            if (uid.equals(u.uid)) {
                if (nickname != null && !nickname.isEmpty()) {
                    u.nickname = nickname;
                }
                if (avatar != null && !avatar.isEmpty()) {
                    u.avatar = avatar;
                }
                return u;
            }
        }
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.uid = uid;
        u.nickname = nickname == null || nickname.isEmpty() ? "读者" + u.id : nickname;
        u.avatar = avatar == null || avatar.isEmpty() ? "http://site.example/avatars/" + u.id + ".jpg" : avatar;
        users.add(u);
        return u;
    }

    Map<String, String> favourite(User u, int postId) {
        for (Map<String, String> f : u.favourites) {
            if (f.get("post_id").equals(String.valueOf(postId))) {
                return f;
            }
        }
        return null;
    }

    Author author(String name) {
        Author a = authors.get(name);
        if (a != null) {
            return a;
        }
        a = new Author();
        a.name = name;
        a.weibo = "1000000000";
        a.email = "contact@mail.example";
        a.intro = "";
        a.number = 0;
        return a;
    }
}
