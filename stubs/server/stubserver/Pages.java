/*
 * Stand-in for the app's servers (feed API, interface/*.php, article/category/search pages, ad server,
 * images); it runs in the test JVM on 127.0.0.1:80. This class renders the HTML pages in the structure
 * the app's jsoup selectors read (ParseContentTask, GetWebCommentListTask, CategoryTopicActivity,
 * SearchTask) and the post body that payPost.php returns.
 */
package stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

final class Pages {
    /** Width and height of every image the server draws; the pages state them on each img. */
    static final int IMAGE_W = 160, IMAGE_H = 120;

    private Pages() {}

    /** The post's paragraphs: text, its image (a link around an img) after the first, a video last. */
    static String body(Data.Post p, boolean full) {
        StringBuilder b = new StringBuilder();
        List<String> paras = full ? p.paras : java.util.Collections.singletonList(p.excerpt());
        for (int i = 0; i < paras.size(); i++) {
            b.append("<p>").append(esc(paras.get(i))).append("</p>\n");
            if (i == 0) {
                b.append("<p><a href=\"").append(p.image()).append("\"><img src=\"").append(p.image())
                        .append("\" width=\"").append(IMAGE_W).append("\" height=\"").append(IMAGE_H)
                        .append("\" alt=\"\"></a></p>\n");
            }
        }
        if (full && p.video != null) {
            b.append("<p><iframe src=\"").append(esc(p.video)).append("\" width=\"100%\" height=\"360\"></iframe></p>\n");
        }
        return b.toString();
    }

    static String article(Data d, Data.Post p) {
        Data.Author a = d.author(p.author);
        StringBuilder b = head(p.title);
        b.append("<div id=\"cb-container\">\n<article id=\"post-").append(p.id).append("\" class=\"post\">\n")
                .append("<header><span class=\"cb-title-fi\"><h1>").append(esc(p.title)).append("</h1>")
                .append("<span class=\"cb-byline\"><span class=\"author vcard\"><span class=\"fn\">").append(esc(p.author))
                .append("</span></span> <time class=\"updated\" datetime=\"").append(esc(p.date)).append("\">")
                .append(esc(p.date)).append("</time></span></span></header>\n")
                .append("<section class=\"entry-content\">\n").append(body(p, !p.paid()));
        if (p.paid()) {
            b.append("<p>").append("全文为付费内容，售价 ").append(p.price).append(" 元，请在应用内购买后阅读。</p>\n");
        }
        b.append("</section>\n<footer class=\"article-footer\"><p class=\"cb-tags\">");
        for (String t : p.tags) {
            b.append("<a href=\"/tag/").append(enc(t)).append("/\" rel=\"tag\">").append(esc(t)).append("</a> ");
        }
        b.append("</p></footer>\n</article>\n")
                .append("<div id=\"cb-author-box\"><img src=\"/wp-content/avatars/author-").append(a.number)
                .append(".jpg\" width=\"80\" height=\"80\" alt=\"\">\n<div class=\"cb-author-info\"><p>").append(esc(a.intro))
                .append("</p>\n<div class=\"cb-author-contact\"><a href=\"http://weibo.example/u/").append(a.weibo)
                .append("\">微博</a> <a href=\"mailto:").append(a.email).append("\">邮箱</a></div></div></div>\n")
                .append("<ol class=\"commentlist\">\n");
        for (int i = d.comments.size() - 1; i >= 0; i--) { // newest first
            Data.Comment c = d.comments.get(i);
            if (c.postId != p.id) {
                continue;
            }
            b.append("<li><article id=\"comment-").append(i + 1).append("\" class=\"comment\"><header><img src=\"")
                    .append(esc(c.avatar)).append("\" width=\"48\" height=\"48\" alt=\"\"><cite class=\"fn\">").append(esc(c.name))
                    .append("</cite> <time datetime=\"").append(esc(c.date)).append("\">").append(esc(c.date)).append("</time>");
            if (!c.agent.isEmpty()) {
                b.append(" <span class=\"comment-agent\">").append(esc(c.agent)).append("</span>");
            }
            b.append("</header><section class=\"comment_content\"><p>").append(esc(c.text)).append("</p></section></article></li>\n");
        }
        return b.append("</ol>\n</div>\n</body></html>\n").toString();
    }

    /** A category or search page: one article item a post, inside a div. */
    static String list(String title, List<Data.Post> posts) {
        StringBuilder b = head(title);
        b.append("<div id=\"cb-content\">\n<h1 class=\"page-title\">").append(esc(title)).append("</h1>\n");
        for (Data.Post p : posts) {
            b.append("<article id=\"post-").append(p.id).append("\" class=\"post\"><a href=\"").append(p.url())
                    .append("\"><img src=\"").append(p.image()).append("\" width=\"").append(IMAGE_W).append("\" height=\"")
                    .append(IMAGE_H).append("\" alt=\"\"></a>\n<h2><a href=\"").append(p.url()).append("\">").append(esc(p.title))
                    .append("</a></h2><div class=\"cb-author\">").append(esc(p.author)).append("</div><div class=\"cb-date\">")
                    .append(esc(p.date)).append("</div></article>\n");
        }
        if (posts.isEmpty()) {
            b.append("<p class=\"no-results\">没有找到文章</p>\n");
        }
        return b.append("</div>\n</body></html>\n").toString();
    }

    private static StringBuilder head(String title) {
        return new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>").append(esc(title))
                .append("</title></head>\n<body>\n");
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
