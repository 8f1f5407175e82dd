package com.vallenor.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the stand-in server and its answer: the method, the decoded path, the values of
 * the route's {placeholders}, the query, the headers and the body, and the ways to answer.
 */
public final class Exchange {

    private final HttpExchange http;
    private final String path;
    private final String[] segments;
    private final Map<String, String> query;
    private Map<String, String> pathParams = Collections.emptyMap();
    private byte[] body;
    private boolean answered;
    private int status;

    Exchange(HttpExchange http) {
        this.http = http;
        String rawPath = http.getRequestURI().getRawPath();
        this.path = decode(rawPath == null || rawPath.isEmpty() ? "/" : rawPath);
        String[] raw = Router.split(rawPath == null ? "/" : rawPath);
        this.segments = new String[raw.length];
        for (int i = 0; i < raw.length; i++) segments[i] = decode(raw[i]);
        this.query = parseQuery(http.getRequestURI().getRawQuery());
    }

    /* Request */

    public String method() {
        return http.getRequestMethod().toUpperCase();
    }

    /**
     * The decoded path, starting with "/".
     */
    public String path() {
        return path;
    }

    /**
     * The decoded path segments (an encoded "/" stays inside its segment).
     */
    String[] segments() {
        return segments;
    }

    void setPathParams(Map<String, String> params) {
        this.pathParams = params;
    }

    /**
     * The value of a {name} of the route, or null.
     */
    public String param(String name) {
        return pathParams.get(name);
    }

    /**
     * The decoded query parameter (the first one of that name), or null.
     */
    public String query(String name) {
        return query.get(name);
    }

    /**
     * The query parameter as an int, or the fallback when it is missing or not a number.
     */
    public int queryInt(String name, int fallback) {
        String value = query(name);
        if (value == null) return fallback;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public String header(String name) {
        return http.getRequestHeaders().getFirst(name);
    }

    /**
     * The access token of an "Authorization: Bearer ..." header, or null.
     */
    public String bearerToken() {
        String value = header("Authorization");
        if (value == null) return null;
        value = value.trim();
        if (value.regionMatches(true, 0, "Bearer ", 0, 7)) value = value.substring(7).trim();
        return value.isEmpty() ? null : value;
    }

    public byte[] body() throws IOException {
        if (body == null) {
            try (InputStream in = http.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                body = out.toByteArray();
            }
        }
        return body;
    }

    public String bodyText() throws IOException {
        return new String(body(), StandardCharsets.UTF_8);
    }

    /**
     * The body as a JSON object.
     *
     * @throws HttpError 400 when the body is not a JSON object
     */
    public Map<String, Object> bodyJson() throws IOException {
        String text = bodyText();
        try {
            return Json.parseObject(text);
        } catch (IllegalArgumentException e) {
            throw new HttpError(400, "The body is not a JSON object: " + e.getMessage());
        }
    }

    /**
     * The body of an application/x-www-form-urlencoded request.
     */
    public Map<String, String> bodyForm() throws IOException {
        return parseQuery(bodyText());
    }

    /**
     * The address of this server as the client reached it, e.g. "http://127.0.0.1:8080/".
     */
    public String selfBase() {
        String host = header("Host");
        if (host == null || host.isEmpty()) {
            host = http.getLocalAddress().getHostString() + ":" + http.getLocalAddress().getPort();
        }
        return "http://" + host + "/";
    }

    /* Answer */

    public void send(int status, String contentType, byte[] data) throws IOException {
        if (answered) throw new IllegalStateException("Already answered");
        answered = true;
        this.status = status;
        if (contentType != null) http.getResponseHeaders().set("Content-Type", contentType);
        http.getResponseHeaders().set("Cache-Control", "no-store");
        boolean noBody = "HEAD".equals(method()) || status == 204 || status == 304;
        http.sendResponseHeaders(status, noBody ? -1 : data.length);
        if (!noBody) {
            try (OutputStream out = http.getResponseBody()) {
                out.write(data);
            }
        } else {
            http.close();
        }
    }

    public void text(int status, String contentType, String text) throws IOException {
        send(status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    public void json(int status, Object value) throws IOException {
        text(status, "application/json; charset=utf-8", Json.write(value));
    }

    public void xml(int status, String xml) throws IOException {
        text(status, "application/xml; charset=utf-8", xml);
    }

    public void html(int status, String html) throws IOException {
        text(status, "text/html; charset=utf-8", html);
    }

    public void plain(int status, String text) throws IOException {
        text(status, "text/plain; charset=utf-8", text);
    }

    public void redirect(String location) throws IOException {
        http.getResponseHeaders().set("Location", location);
        send(302, null, new byte[0]);
    }

    public void setHeader(String name, String value) {
        http.getResponseHeaders().set(name, value);
    }

    boolean isAnswered() {
        return answered;
    }

    int status() {
        return status;
    }

    /* Helpers */

    static String decode(String text) {
        try {
            // "+" is a plain character in a path; only the query turns it into a space
            return URLDecoder.decode(text.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    static Map<String, String> parseQuery(String raw) {
        if (raw == null || raw.isEmpty()) return Collections.emptyMap();
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            try {
                key = URLDecoder.decode(key, StandardCharsets.UTF_8);
                value = URLDecoder.decode(value, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException ignored) {
                // keep the raw text
            }
            map.putIfAbsent(key, value);
        }
        return map;
    }

    /**
     * The request headers, for logging.
     */
    Map<String, List<String>> headers() {
        return http.getRequestHeaders();
    }
}
