package com.vallenor.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends each request to the handler of the first route whose method and path pattern match.
 * <p>
 * A pattern is a path whose segments are literal text, "{name}" (any one segment) or, last,
 * "{name*}" (the rest of the path, one segment or more). Empty segments are ignored, so
 * "/a/b/" and "/a/b" are the same path. HEAD is answered as GET. A path that no route takes gets
 * 404, a path whose routes take other methods 405. A handler ends a request with an error by
 * throwing {@link HttpError}; any other exception gives 500.
 */
public final class Router implements HttpHandler {

    private static final class Route {
        final String method;
        final String pattern;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.segments = split(pattern);
            this.handler = handler;
        }

        Map<String, String> match(String[] path) {
            Map<String, String> params = new LinkedHashMap<>();
            for (int i = 0; i < segments.length; i++) {
                String s = segments[i];
                if (s.startsWith("{") && s.endsWith("*}")) {
                    if (i >= path.length) return null;
                    params.put(s.substring(1, s.length() - 2), String.join("/", Arrays.copyOfRange(path, i, path.length)));
                    return params;
                }
                if (i >= path.length) return null;
                if (s.startsWith("{") && s.endsWith("}")) {
                    params.put(s.substring(1, s.length() - 1), path[i]);
                } else if (!s.equals(path[i])) {
                    return null;
                }
            }
            return segments.length == path.length ? params : null;
        }
    }

    /**
     * Registers the same routes under several path prefixes (e.g. the production and QA host of a
     * service).
     */
    public final class Group {
        private final String[] prefixes;

        Group(String[] prefixes) {
            this.prefixes = prefixes;
        }

        public Group add(String method, String pattern, Handler handler) {
            for (String prefix : prefixes) Router.this.add(method, join(prefix, pattern), handler);
            return this;
        }

        public Group get(String pattern, Handler handler) {
            return add("GET", pattern, handler);
        }

        public Group post(String pattern, Handler handler) {
            return add("POST", pattern, handler);
        }

        public Group put(String pattern, Handler handler) {
            return add("PUT", pattern, handler);
        }

        public Group patch(String pattern, Handler handler) {
            return add("PATCH", pattern, handler);
        }

        public Group delete(String pattern, Handler handler) {
            return add("DELETE", pattern, handler);
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private volatile boolean logRequests;

    public synchronized Router add(String method, String pattern, Handler handler) {
        routes.add(new Route(method.toUpperCase(), pattern, handler));
        return this;
    }

    public Router get(String pattern, Handler handler) {
        return add("GET", pattern, handler);
    }

    public Router post(String pattern, Handler handler) {
        return add("POST", pattern, handler);
    }

    /**
     * Routes registered on the result are registered under each prefix ("/host.example/v1").
     */
    public Group under(String... prefixes) {
        return new Group(prefixes);
    }

    public void setLogRequests(boolean logRequests) {
        this.logRequests = logRequests;
    }

    /**
     * The registered routes as "METHOD pattern" lines, in order.
     */
    public synchronized List<String> describe() {
        List<String> lines = new ArrayList<>();
        for (Route r : routes) lines.add(r.method + " " + r.pattern);
        return Collections.unmodifiableList(lines);
    }

    @Override
    public void handle(HttpExchange http) throws IOException {
        Exchange ex = new Exchange(http);
        try {
            dispatch(ex);
        } catch (HttpError e) {
            if (!ex.isAnswered()) {
                if (e.getJsonBody() != null) ex.json(e.getStatus(), e.getJsonBody());
                else ex.plain(e.getStatus(), e.getMessage() != null ? e.getMessage() : "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!ex.isAnswered()) ex.plain(500, "Stand-in server error: " + e);
        } finally {
            if (logRequests) System.err.println("[stand-in] " + ex.method() + " " + http.getRequestURI() + " -> " + ex.status());
            http.close();
        }
    }

    private void dispatch(Exchange ex) throws IOException {
        String[] path = ex.segments();
        String method = ex.method().equals("HEAD") ? "GET" : ex.method();
        boolean pathMatched = false;
        List<Route> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(routes);
        }
        for (Route route : snapshot) {
            Map<String, String> params = route.match(path);
            if (params == null) continue;
            pathMatched = true;
            if (!route.method.equals(method)) continue;
            ex.setPathParams(params);
            route.handler.handle(ex);
            if (!ex.isAnswered()) ex.send(204, null, new byte[0]);
            return;
        }
        if (pathMatched) throw new HttpError(405, "Method " + ex.method() + " not allowed on " + ex.path());
        throw new HttpError(404, "Not found: " + ex.path());
    }

    static String[] split(String path) {
        List<String> parts = new ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) parts.add(s);
        return parts.toArray(new String[0]);
    }

    private static String join(String prefix, String pattern) {
        String a = prefix.endsWith("/") ? prefix.substring(0, prefix.length() - 1) : prefix;
        String b = pattern.startsWith("/") ? pattern : "/" + pattern;
        return a + b;
    }
}
