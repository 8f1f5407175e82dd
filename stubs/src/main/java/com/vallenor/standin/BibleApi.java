package com.vallenor.standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The Bible text API (fragment/bible/BibleService.kt, version 2 of the API at dbt.io):
 * <pre>
 * GET /dbt.io/library/book?dam_id={volume}&amp;v=2&amp;key={key}
 *     -> [{dam_id, book_id, book_name, book_order, number_of_chapters, chapters}]
 * GET /dbt.io/text/verse?v=2&amp;key={key}&amp;dam_id={book dam_id}2ET&amp;book_id={id}&amp;chapter_id={n}
 *     -> [{verse_id, verse_text}]
 * </pre>
 * A key is required (401 without). The books are those of data/bible/books.json whose dam_id
 * starts with the asked volume (e.g. ENGESV gives ENGESVO and ENGESVN). The verses of a chapter
 * come from data/bible/verses/{book_id}/{chapter}.json; a chapter of a known book without such a
 * file gives [], an unknown book or chapter 404. The sample chapters (Genesis 1, Psalm 23, Luke 2,
 * John 1, the app's first chapter) hold King James Version text, which is in the public domain.
 */
public final class BibleApi {

    public static final String[] HOSTS = {"dbt.io"};

    private final DataFiles data;

    public BibleApi(DataFiles data) {
        this.data = data;
    }

    public void register(Router router) {
        Router.Group dbt = router.under(HubApi.prefixes(HOSTS, ""));
        dbt.get("library/book", this::books);
        dbt.get("text/verse", this::verses);
    }

    private static void requireKey(Exchange ex) {
        if (AccountStore.isBlank(ex.query("key")))
            throw new HttpError(401, "An API key is required", Json.obj("error", "An API key is required (key=...)"));
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> allBooks() throws IOException {
        String text = data.raw("bible/books.json");
        List<Map<String, Object>> books = new ArrayList<>();
        if (text == null) return books;
        for (Object o : (List<Object>) Json.parse(text)) if (o instanceof Map) books.add((Map<String, Object>) o);
        return books;
    }

    private void books(Exchange ex) throws IOException {
        requireKey(ex);
        String volume = ex.query("dam_id");
        if (AccountStore.isBlank(volume)) throw new HttpError(400, "dam_id is required", Json.obj("error", "dam_id is required"));
        List<Object> result = new ArrayList<>();
        for (Map<String, Object> book : allBooks()) {
            String damId = Json.str(book, "dam_id");
            if (damId != null && damId.startsWith(volume)) result.add(book);
        }
        ex.json(200, result);
    }

    private void verses(Exchange ex) throws IOException {
        requireKey(ex);
        String damId = ex.query("dam_id");
        String bookId = ex.query("book_id");
        int chapter = ex.queryInt("chapter_id", -1);
        if (AccountStore.isBlank(damId) || AccountStore.isBlank(bookId) || chapter < 1)
            throw new HttpError(400, "dam_id, book_id and chapter_id are required",
                    Json.obj("error", "dam_id, book_id and chapter_id are required"));
        Map<String, Object> book = null;
        for (Map<String, Object> b : allBooks()) {
            String bookDam = Json.str(b, "dam_id");
            // the text volume is the book's volume with the text suffix, e.g. ENGESVN2ET
            if (bookId.equals(Json.str(b, "book_id")) && bookDam != null && damId.startsWith(bookDam)) book = b;
        }
        if (book == null || chapter > Json.num(book, "number_of_chapters", 0))
            throw new HttpError(404, "No such book or chapter", Json.obj("error", "No such book or chapter"));
        String text = data.raw("bible/verses/" + bookId + "/" + chapter + ".json");
        ex.json(200, text != null ? Json.parse(text) : new ArrayList<>());
    }
}
