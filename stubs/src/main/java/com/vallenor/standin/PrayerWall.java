package com.vallenor.standin;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The prayer walls of the churches, in memory (the addresses are those of Config and the settings
 * document):
 * <pre>
 * GET  /appfeed/{church}/prayerwall?count=20&amp;offset=0     -> the wall as XML, newest post first
 * POST /prayerwall/posts  {"orgId","title","author","body"}  -> 201 {result:"success", id}
 * POST /prayerwall/posts/{postId}/pray                      -> the new "I prayed" count, as text
 * POST /prayerwall/{church}/posts/{postId}/comments  (text)  -> 201 {result:"success", id, totalcomments}
 * </pre>
 * The wall document (read by PrayerWallArea) is
 * {@code <prayerwall dateEST="ISO"><post c:id="..."><title/><creationdate/><author/><totalcomments/>
 * <praycount/><body/><comments><comment><id/><body/><creationdate/></comment></comments></post></prayerwall>};
 * dateEST is the time of the wall's last change, so the app parses the wall again after each one.
 * A church's wall starts from data/appfeed/{church}/prayerwall (same format) when there is one,
 * empty otherwise; a church without a church document has no wall (404). Post ids are unique across
 * churches, since the pray address names no church.
 */
public final class PrayerWall {

    static final class Comment {
        final String id;
        final String body;
        final long created;

        Comment(String id, String body, long created) {
            this.id = id;
            this.body = body;
            this.created = created;
        }
    }

    static final class Post {
        final String id;
        final String churchId;
        final String title;
        final String author;
        final String body;
        final long created;
        int prayCount;
        final List<Comment> comments = new ArrayList<>();

        Post(String id, String churchId, String title, String author, String body, long created, int prayCount) {
            this.id = id;
            this.churchId = churchId;
            this.title = title;
            this.author = author;
            this.body = body;
            this.created = created;
            this.prayCount = prayCount;
        }
    }

    static final class Wall {
        final List<Post> posts = new ArrayList<>();
        long updated;
    }

    private final DataFiles data;
    private final Map<String, Wall> walls = new HashMap<>();
    private final Map<String, Post> postsById = new HashMap<>();
    private final AtomicInteger counter = new AtomicInteger(1000);

    public PrayerWall(DataFiles data) {
        this.data = data;
    }

    public void register(Router router) {
        router.get("/appfeed/{church}/prayerwall", this::getWall);
        router.post("/prayerwall/posts", this::createPost);
        router.post("/prayerwall/posts/{post}/pray", this::pray);
        router.post("/prayerwall/{church}/posts/{post}/comments", this::comment);
    }

    /* Model */

    private synchronized Wall wall(String churchId) throws IOException {
        Wall wall = walls.get(churchId);
        if (wall != null) return wall;
        if (!data.exists("appfeed/" + churchId + "/church")) return null;
        wall = new Wall();
        wall.updated = System.currentTimeMillis();
        String seed = data.raw("appfeed/" + churchId + "/prayerwall");
        if (seed != null) load(churchId, wall, Xml.parse(seed));
        walls.put(churchId, wall);
        return wall;
    }

    private void load(String churchId, Wall wall, Document doc) {
        long updated = Xml.parseIso(doc.getDocumentElement().getAttribute("dateEST"));
        if (updated > 0) wall.updated = updated;
        NodeList posts = doc.getElementsByTagName("post");
        for (int i = 0; i < posts.getLength(); i++) {
            Element e = (Element) posts.item(i);
            String id = e.getAttribute("c:id");
            if (id.isEmpty()) id = text(e, "id");
            if (id == null || id.isEmpty() || postsById.containsKey(id)) id = churchId + "-" + counter.incrementAndGet();
            long created = Xml.parseIso(text(e, "creationdate"));
            Post post = new Post(id, churchId, orEmpty(text(e, "title")), orEmpty(text(e, "author")), orEmpty(text(e, "body")),
                    created > 0 ? created : wall.updated, parseInt(text(e, "praycount")));
            NodeList comments = e.getElementsByTagName("comment");
            for (int j = 0; j < comments.getLength(); j++) {
                Element c = (Element) comments.item(j);
                String cid = text(c, "id");
                long cc = Xml.parseIso(text(c, "creationdate"));
                post.comments.add(new Comment(cid != null && !cid.isEmpty() ? cid : "c" + counter.incrementAndGet(),
                        orEmpty(text(c, "body")), cc > 0 ? cc : post.created));
            }
            wall.posts.add(post);
            postsById.put(id, post);
        }
        wall.posts.sort((a, b) -> Long.compare(b.created, a.created));
    }

    /**
     * Keeps the wall's change time strictly increasing, so two changes within the same second
     * still give different dates.
     */
    private static void touch(Wall wall) {
        long now = System.currentTimeMillis() / 1000L * 1000L;
        wall.updated = Math.max(now, wall.updated / 1000L * 1000L + 1000L);
    }

    /* Requests */

    private void getWall(Exchange ex) throws IOException {
        String churchId = ex.param("church");
        Wall wall = wall(churchId);
        if (wall == null) throw new HttpError(404, "Unknown church: " + churchId);
        int offset = Math.max(0, ex.queryInt("offset", 0));
        int count = ex.queryInt("count", Integer.MAX_VALUE);
        if (count < 0) count = Integer.MAX_VALUE;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        synchronized (this) {
            sb.append("<prayerwall xmlns:c=\"urn:vallenor:content\" churchId=\"").append(Xml.esc(churchId))
                    .append("\" dateEST=\"").append(Xml.iso(wall.updated))
                    .append("\" total=\"").append(wall.posts.size()).append("\">\n");
            for (int i = offset; i < wall.posts.size() && i - offset < count; i++) {
                Post p = wall.posts.get(i);
                sb.append("  <post c:id=\"").append(Xml.esc(p.id)).append("\">\n");
                sb.append("    <title>").append(Xml.esc(p.title)).append("</title>\n");
                sb.append("    <creationdate>").append(Xml.iso(p.created)).append("</creationdate>\n");
                if (!p.author.isEmpty()) sb.append("    <author>").append(Xml.esc(p.author)).append("</author>\n");
                sb.append("    <totalcomments>").append(p.comments.size()).append("</totalcomments>\n");
                sb.append("    <praycount>").append(p.prayCount).append("</praycount>\n");
                sb.append("    <body>").append(Xml.esc(p.body)).append("</body>\n");
                sb.append("    <comments>\n");
                for (Comment c : p.comments) {
                    sb.append("      <comment><id>").append(Xml.esc(c.id)).append("</id><body>").append(Xml.esc(c.body))
                            .append("</body><creationdate>").append(Xml.iso(c.created)).append("</creationdate></comment>\n");
                }
                sb.append("    </comments>\n  </post>\n");
            }
            sb.append("</prayerwall>\n");
        }
        ex.xml(200, sb.toString());
    }

    private void createPost(Exchange ex) throws IOException {
        Map<String, Object> body = ex.bodyJson();
        String churchId = Json.str(body, "orgId");
        if (AccountStore.isBlank(churchId)) throw bad("orgId is required.");
        Wall wall = wall(churchId.trim());
        if (wall == null) throw bad("Unknown church: " + churchId);
        String title = orEmpty(Json.str(body, "title")).trim();
        String text = orEmpty(Json.str(body, "body")).trim();
        String author = orEmpty(Json.str(body, "author")).trim();
        if (text.isEmpty()) throw bad("The prayer request is empty.");
        if (title.length() > 200) throw bad("The title is too long (200 characters at most).");
        if (text.length() > 5000) throw bad("The prayer request is too long (5000 characters at most).");
        Post post;
        synchronized (this) {
            touch(wall);
            post = new Post(churchId.trim() + "-" + counter.incrementAndGet(), churchId.trim(), title, author, text, wall.updated, 0);
            wall.posts.add(0, post);
            postsById.put(post.id, post);
        }
        ex.json(201, Json.obj("result", "success", "id", post.id));
    }

    private void pray(Exchange ex) throws IOException {
        int count;
        synchronized (this) {
            Post post = postsById.get(ex.param("post"));
            if (post == null) throw new HttpError(404, "Unknown prayer request: " + ex.param("post"));
            post.prayCount++;
            count = post.prayCount;
            touch(walls.get(post.churchId));
        }
        ex.plain(200, Integer.toString(count));
    }

    private void comment(Exchange ex) throws IOException {
        String text = ex.bodyText();
        String type = ex.header("Content-Type");
        if (type != null && type.contains("json")) {
            try {
                Map<String, Object> json = Json.parseObject(text);
                text = Json.str(json, "comment") != null ? Json.str(json, "comment") : Json.str(json, "body");
            } catch (IllegalArgumentException ignored) {
                // a JSON type with plain text: keep the text
            }
        } else if (type != null && type.contains("x-www-form-urlencoded")) {
            Map<String, String> form = Exchange.parseQuery(text);
            text = form.containsKey("comment") ? form.get("comment") : form.get("body");
        }
        text = orEmpty(text).trim();
        if (text.isEmpty()) throw bad("The comment is empty.");
        if (text.length() > 2000) throw bad("The comment is too long (2000 characters at most).");
        String churchId = ex.param("church");
        Comment comment;
        int total;
        synchronized (this) {
            Post post = postsById.get(ex.param("post"));
            // the app names church "0" when it has none
            if (post == null || (!post.churchId.equals(churchId) && !"0".equals(churchId)))
                throw new HttpError(404, "Unknown prayer request: " + ex.param("post") + " of church " + churchId);
            Wall wall = walls.get(post.churchId);
            touch(wall);
            comment = new Comment("c" + counter.incrementAndGet(), text, wall.updated);
            post.comments.add(comment);
            total = post.comments.size();
        }
        ex.json(201, Json.obj("result", "success", "id", comment.id, "totalcomments", total));
    }

    /* Helpers */

    private static HttpError bad(String message) {
        return new HttpError(400, message, Json.obj("result", "error", "message", message));
    }

    private static String text(Element parent, String tag) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && tag.equals(n.getNodeName())) return n.getTextContent().trim();
        }
        return null;
    }

    private static String orEmpty(String s) {
        return s != null ? s : "";
    }

    private static int parseInt(String s) {
        try {
            return s != null ? Integer.parseInt(s.trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
