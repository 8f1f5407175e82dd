package com.vallenor.standin;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The church and feed server, at the root of the stand-in (the app's default address
 * http://localhost:8080/ and Config's base address):
 * <pre>
 * GET /appfeed/settings                     the settings document (IOUtils.loadSettings)
 * GET /appfeed/{church}/church              the church document (IOUtils.loadChurch)
 * GET /appfeed/{church}/{feed...}           the feeds of the areas: recent, alerts, events, blogs, videos,
 *                                           albums, albums/{album}, notes, pagelayout, podcasts,
 *                                           serieslist, series/{series}, ... (livestream/{stream}: see
 *                                           LiveStreams)
 * GET /pages/{path...}                      web pages (link, page view and about pages; a folder gives
 *                                           its index.html)
 * </pre>
 * Each comes from the file of the same path under the data directory (a folder: its "index"
 * file; its type: XML or JSON by its first character, or by extension), with the app's default address replaced by this
 * server's. An XML feed asked with count and/or offset (the events and other paged feeds) gets
 * only those of its {@code <entry>} elements. The prayer wall, the notes pages and the media have
 * their own classes.
 */
public final class ChurchFeeds {

    private final DataFiles data;

    public ChurchFeeds(DataFiles data) {
        this.data = data;
    }

    public void register(Router router) {
        router.get("/appfeed/{path*}", this::feed);
        router.get("/pages/{path*}", this::page);
    }

    private void feed(Exchange ex) throws IOException {
        String path = "appfeed/" + ex.param("path");
        if (data.file(path) != null && data.file(path).isDirectory()) path = path + "/index";
        String text = data.text(path, ex.selfBase());
        if (text == null) throw new HttpError(404, "No such feed: /" + path);
        String type = DataFiles.sniff(text);
        if (type.contains("xml") && (ex.query("count") != null || ex.query("offset") != null)) {
            text = page(text, Math.max(0, ex.queryInt("offset", 0)), ex.queryInt("count", -1));
        }
        ex.text(200, type, text);
    }

    /**
     * Keeps the entries [offset, offset + count) of an XML feed (count &lt; 0: all after offset).
     */
    static String page(String xml, int offset, int count) {
        Document doc = Xml.parse(xml);
        NodeList entries = doc.getElementsByTagName("entry");
        int total = entries.getLength();
        List<Element> remove = new ArrayList<>();
        for (int i = 0; i < total; i++) {
            if (i < offset || (count >= 0 && i >= offset + count)) remove.add((Element) entries.item(i));
        }
        for (Element e : remove) e.getParentNode().removeChild(e);
        doc.getDocumentElement().setAttribute("total", Integer.toString(total));
        return Xml.write(doc);
    }

    private void page(Exchange ex) throws IOException {
        String path = "pages/" + ex.param("path");
        if (data.file(path) != null && data.file(path).isDirectory()) path = path + "/index.html";
        byte[] bytes = data.bytes(path);
        if (bytes == null) throw new HttpError(404, "No such page: /" + path);
        String type = DataFiles.contentType(path);
        if (type == null) type = DataFiles.sniff(new String(bytes, StandardCharsets.UTF_8));
        if (DataFiles.isTextType(type)) {
            ex.text(200, type, DataFiles.rebase(new String(bytes, StandardCharsets.UTF_8), ex.selfBase()));
        } else {
            ex.send(200, type, bytes);
        }
    }
}
