package com.vallenor.standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The data directory of the stand-in server (stubs/data). Files are read as they are at each
 * request, so an edited file is served without a restart; the server never writes them.
 * <p>
 * The data files write their own addresses against the app's default server address,
 * {@link #DEFAULT_BASE} (the address of the app's string resources and Config). Text is served
 * with that prefix replaced by the address the client used to reach this server, so links in a
 * document (images, album bases, note pages) lead back here whatever the port.
 */
public final class DataFiles {

    /**
     * The app's default server address (Config.DEFAULT_BASE_URL).
     */
    public static final String DEFAULT_BASE = "http://localhost:8080/";

    private final File root;

    public DataFiles(File root) {
        this.root = root;
    }

    public File getRoot() {
        return root;
    }

    /**
     * The file at the relative path, or null when the path leaves the data directory.
     */
    public File file(String relativePath) {
        String clean = relativePath.startsWith("/") ? relativePath.substring(1) : relativePath;
        for (String part : clean.split("/")) {
            if (part.equals("..") || part.equals(".")) return null;
        }
        return new File(root, clean);
    }

    public boolean exists(String relativePath) {
        File f = file(relativePath);
        return f != null && f.isFile();
    }

    /**
     * The raw bytes of the file, or null when there is no such file.
     */
    public byte[] bytes(String relativePath) throws IOException {
        File f = file(relativePath);
        if (f == null || !f.isFile()) return null;
        return Files.readAllBytes(f.toPath());
    }

    /**
     * The text of the file as written, or null when there is no such file.
     */
    public String raw(String relativePath) throws IOException {
        byte[] data = bytes(relativePath);
        return data != null ? new String(data, StandardCharsets.UTF_8) : null;
    }

    /**
     * The text of the file with the default address replaced by the given one (ending in "/"), or
     * null when there is no such file.
     */
    public String text(String relativePath, String selfBase) throws IOException {
        String text = raw(relativePath);
        return text != null ? rebase(text, selfBase) : null;
    }

    public static String rebase(String text, String selfBase) {
        if (selfBase == null || DEFAULT_BASE.equals(selfBase)) return text;
        return text.replace(DEFAULT_BASE, selfBase);
    }

    /**
     * The names of the entries of a directory, sorted; empty when it is no directory.
     */
    public List<String> list(String relativePath) {
        File f = file(relativePath);
        if (f == null || !f.isDirectory()) return new ArrayList<>();
        String[] names = f.list();
        if (names == null) return new ArrayList<>();
        Arrays.sort(names);
        return new ArrayList<>(Arrays.asList(names));
    }

    /**
     * A content type for a file name, from its extension.
     */
    public static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=utf-8";
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".xml")) return "application/xml; charset=utf-8";
        if (n.endsWith(".js")) return "application/javascript; charset=utf-8";
        if (n.endsWith(".css")) return "text/css; charset=utf-8";
        if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".svg")) return "image/svg+xml";
        if (n.endsWith(".wav")) return "audio/wav";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".m3u8")) return "application/vnd.apple.mpegurl";
        return null;
    }

    /**
     * A content type from the first character of a document without extension: XML or JSON.
     */
    public static String sniff(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c) || c == '\uFEFF') continue;
            if (c == '<') return "application/xml; charset=utf-8";
            if (c == '{' || c == '[') return "application/json; charset=utf-8";
            break;
        }
        return "text/plain; charset=utf-8";
    }

    public static boolean isTextType(String contentType) {
        return contentType != null && (contentType.startsWith("text/") || contentType.contains("json")
                || contentType.contains("xml") || contentType.contains("javascript") || contentType.contains("mpegurl"));
    }
}
