/*
 * Serves sermon-note pages built from note JSON read through DataFiles, where church and note
 * names must be letters, digits, "_" or "-" and any other name gives 404. Each "[[key]]" blank
 * becomes a text input on the page. The save and email routes both read the filled-in blanks
 * (which may arrive as a JSON string holding JSON text) and render the same Markdown, where a
 * filled blank is shown bold and an empty one as "_____". E-mails are only appended to an
 * in-memory list that the outbox route returns.
 */
package com.vallenor.standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The sermon-note pages (the htmlUrl of the notes feed) and what they send:
 * <pre>
 * GET  /notes/{church}/{note}.html                 the note page, made from data/notes/{church}/{note}.json
 * POST /notes/{church}/{note}/save   {key: text}   -> the notes as text (Markdown), with the blanks filled in
 * POST /notes/{church}/{note}/email  {email, notes:{key: text}} -> 201 {result:"sent", id}
 * GET  /standin/outbox                             -> the e-mails sent so far (this server sends none for real)
 * </pre>
 * A note file is {"title", "subtitle", "speaker", "date", "sections":[{"heading", "lines":[...]}]};
 * "[[key]]" in a line is a blank the reader fills in. The page has the functions NoteDetailFragment
 * calls: hideButton(), populateFillinNotes(notes), getFillinNotes() (JSON text),
 * getSaveMDUserNotesUrl() and sendUserNotesToEmailFinal(email); it stores the blanks through the
 * app's notesInterface bridge as they change.
 */
public final class SermonNotes {

    private static final Pattern BLANK = Pattern.compile("\\[\\[([A-Za-z0-9_\\-]+)]]");
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    private final DataFiles data;
    private final List<Object> outbox = new ArrayList<>();

    public SermonNotes(DataFiles data) {
        this.data = data;
    }

    public void register(Router router) {
        router.get("/notes/{church}/{file}", this::page);
        router.post("/notes/{church}/{note}/save", this::save);
        router.post("/notes/{church}/{note}/email", this::email);
        router.get("/standin/outbox", this::outbox);
    }

    private Map<String, Object> note(String church, String note) throws IOException {
        if (!note.matches("[A-Za-z0-9_\\-]+") || !church.matches("[A-Za-z0-9_\\-]+")) return null;
        String text = data.raw("notes/" + church + "/" + note + ".json");
        return text != null ? Json.parseObject(text) : null;
    }

    private Map<String, Object> requireNote(Exchange ex, String note) throws IOException {
        Map<String, Object> n = note(ex.param("church"), note);
        if (n == null) throw new HttpError(404, "No such note: " + ex.param("church") + "/" + note);
        return n;
    }

    private void page(Exchange ex) throws IOException {
        String file = ex.param("file");
        if (!file.endsWith(".html")) throw new HttpError(404, "No such note page: " + file);
        String id = file.substring(0, file.length() - 5);
        Map<String, Object> note = requireNote(ex, id);
        String church = ex.param("church");
        StringBuilder body = new StringBuilder();
        body.append("<h1>").append(Xml.esc(Json.str(note, "title"))).append("</h1>\n");
        if (Json.str(note, "subtitle") != null)
            body.append("<p class=\"subtitle\">").append(Xml.esc(Json.str(note, "subtitle"))).append("</p>\n");
        if (Json.str(note, "speaker") != null || Json.str(note, "date") != null)
            body.append("<p class=\"meta\">").append(Xml.esc(join(Json.str(note, "speaker"), Json.str(note, "date")))).append("</p>\n");
        for (Object s : sections(note)) {
            @SuppressWarnings("unchecked") Map<String, Object> section = (Map<String, Object>) s;
            if (Json.str(section, "heading") != null)
                body.append("<h2>").append(Xml.esc(Json.str(section, "heading"))).append("</h2>\n");
            body.append("<ul>\n");
            List<Object> lines = Json.listOf(section, "lines");
            if (lines != null) for (Object line : lines) {
                Matcher m = BLANK.matcher(String.valueOf(line));
                StringBuilder li = new StringBuilder();
                int last = 0;
                while (m.find()) {
                    li.append(Xml.esc(String.valueOf(line).substring(last, m.start())));
                    li.append("<input class=\"fillin\" data-key=\"").append(Xml.esc(m.group(1))).append("\" type=\"text\">");
                    last = m.end();
                }
                li.append(Xml.esc(String.valueOf(line).substring(last)));
                body.append("<li>").append(li).append("</li>\n");
            }
            body.append("</ul>\n");
        }
        body.append("<h2>My notes</h2>\n<textarea class=\"fillin\" data-key=\"mynotes\" rows=\"6\"></textarea>\n");
        String base = "/notes/" + church + "/" + id;
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + Xml.esc(Json.str(note, "title")) + "</title>"
                + "<style>body{font-family:sans-serif;margin:16px;line-height:1.5}input.fillin{border:0;border-bottom:1px solid #888;"
                + "min-width:8em;font-size:1em}textarea{width:100%}.meta,.subtitle{color:#555}#page-buttons{margin-top:16px}"
                + "#status{color:#2E5AAC}</style></head><body>\n"
                + body
                + "<div id=\"page-buttons\"><button onclick=\"saveFromPage()\">Save</button> "
                + "<input id=\"email\" type=\"email\" placeholder=\"E-mail\"> <button onclick=\"sendUserNotesToEmailFinal("
                + "document.getElementById('email').value)\">E-mail my notes</button></div><p id=\"status\"></p>\n"
                + "<script>\n"
                + "var NOTE_ID=" + Json.quote(id) + ";\n"
                + "var NOTE_BASE=" + Json.quote(base) + ";\n"
                + "function fields(){return Array.prototype.slice.call(document.querySelectorAll('.fillin'));}\n"
                + "function hideButton(){document.getElementById('page-buttons').style.display='none';}\n"
                + "function getFillinNotes(){var o={};fields().forEach(function(e){o[e.getAttribute('data-key')]=e.value;});return JSON.stringify(o);}\n"
                + "function populateFillinNotes(v){var o=v;if(typeof o==='string'){try{o=JSON.parse(o);}catch(e){o={};}}"
                + "if(!o)return;fields().forEach(function(e){var k=e.getAttribute('data-key');if(o[k]!=null)e.value=o[k];});}\n"
                + "function getSaveMDUserNotesUrl(){return location.protocol+'//'+location.host+NOTE_BASE+'/save';}\n"
                + "function status(t){document.getElementById('status').textContent=t;}\n"
                + "function sendUserNotesToEmailFinal(email){var x=new XMLHttpRequest();x.open('POST',NOTE_BASE+'/email');"
                + "x.setRequestHeader('Content-Type','application/json');x.onload=function(){status(x.status<300?'Your notes were sent to '+email+'.':'The notes could not be sent: '+x.responseText);};"
                + "x.send(JSON.stringify({email:email,notes:JSON.parse(getFillinNotes())}));}\n"
                + "function saveFromPage(){if(window.notesInterface){notesInterface.saveNotes(JSON.stringify({url:getSaveMDUserNotesUrl(),json:getFillinNotes()}));return;}"
                + "var x=new XMLHttpRequest();x.open('POST',getSaveMDUserNotesUrl());x.setRequestHeader('Content-Type','application/json');"
                + "x.onload=function(){status(x.status<300?'Saved.':'Not saved: '+x.responseText);};x.send(getFillinNotes());}\n"
                + "fields().forEach(function(e){e.addEventListener('change',function(){if(window.notesInterface)notesInterface.storeNotes(NOTE_ID,getFillinNotes());});});\n"
                + "</script></body></html>\n";
        ex.html(200, html);
    }

    private static List<Object> sections(Map<String, Object> note) {
        List<Object> sections = Json.listOf(note, "sections");
        return sections != null ? sections : new ArrayList<>();
    }

    private static String join(String a, String b) {
        if (a == null) return b;
        if (b == null) return a;
        return a + " \u2013 " + b;
    }

    /**
     * The note as Markdown with the reader's text in the blanks.
     */
    static String markdown(Map<String, Object> note, Map<String, Object> fillins) {
        StringBuilder sb = new StringBuilder();
        sb.append("# ").append(Json.str(note, "title")).append('\n');
        if (Json.str(note, "subtitle") != null) sb.append('\n').append(Json.str(note, "subtitle")).append('\n');
        if (Json.str(note, "speaker") != null || Json.str(note, "date") != null)
            sb.append('\n').append(join(Json.str(note, "speaker"), Json.str(note, "date"))).append('\n');
        for (Object s : sections(note)) {
            @SuppressWarnings("unchecked") Map<String, Object> section = (Map<String, Object>) s;
            sb.append('\n');
            if (Json.str(section, "heading") != null) sb.append("## ").append(Json.str(section, "heading")).append("\n\n");
            List<Object> lines = Json.listOf(section, "lines");
            if (lines != null) for (Object line : lines) {
                Matcher m = BLANK.matcher(String.valueOf(line));
                StringBuffer li = new StringBuffer();
                while (m.find()) {
                    String value = Json.str(fillins, m.group(1));
                    m.appendReplacement(li, Matcher.quoteReplacement(value == null || value.trim().isEmpty() ? "_____" : "**" + value.trim() + "**"));
                }
                m.appendTail(li);
                sb.append("- ").append(li).append('\n');
            }
        }
        String mine = Json.str(fillins, "mynotes");
        if (mine != null && !mine.trim().isEmpty()) sb.append("\n## My notes\n\n").append(mine.trim()).append('\n');
        return sb.toString();
    }

    private Map<String, Object> fillins(String text) {
        text = text.trim();
        if (text.isEmpty()) return Json.obj();
        Object value;
        try {
            value = Json.parse(text);
            // the app may send the page's JSON text as a JSON string
            if (value instanceof String) value = Json.parse((String) value);
        } catch (IllegalArgumentException e) {
            throw new HttpError(400, "The notes are not JSON: " + e.getMessage());
        }
        if (!(value instanceof Map)) throw new HttpError(400, "The notes must be a JSON object");
        @SuppressWarnings("unchecked") Map<String, Object> map = (Map<String, Object>) value;
        return map;
    }

    private void save(Exchange ex) throws IOException {
        Map<String, Object> note = requireNote(ex, ex.param("note"));
        ex.text(200, "text/markdown; charset=utf-8", markdown(note, fillins(ex.bodyText())));
    }

    private void email(Exchange ex) throws IOException {
        Map<String, Object> note = requireNote(ex, ex.param("note"));
        Map<String, Object> body = ex.bodyJson();
        String email = Json.str(body, "email");
        if (email == null || !EMAIL.matcher(email.trim()).matches())
            throw new HttpError(400, "The e-mail address is not valid.");
        Map<String, Object> notes = Json.objOf(body, "notes");
        if (notes == null) notes = fillins(Json.str(body, "notes") != null ? Json.str(body, "notes") : "{}");
        Map<String, Object> mail;
        synchronized (outbox) {
            mail = Json.obj("id", "mail-" + (outbox.size() + 1), "to", email.trim(),
                    "subject", "Your notes: " + Json.str(note, "title"),
                    "church", ex.param("church"), "note", ex.param("note"),
                    "body", markdown(note, notes), "sent", Xml.iso(System.currentTimeMillis()));
            outbox.add(mail);
        }
        ex.json(201, Json.obj("result", "sent", "id", mail.get("id")));
    }

    private void outbox(Exchange ex) throws IOException {
        synchronized (outbox) {
            ex.json(200, new ArrayList<>(outbox));
        }
    }
}
