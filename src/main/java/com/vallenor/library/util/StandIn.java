package com.vallenor.library.util;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The stand-in server setting: the system property {@value #PROPERTY} (e.g.
 * -Dvallenor.server=http://127.0.0.1:8080/) holds the address of a stand-in for every server the
 * app talks to, on this machine. It is read once, when this class loads; unset, the app keeps the
 * addresses its code gives. Config applies it to the church and feed addresses (its base address
 * and redirect); the service clients send their calls through {@link Interceptor}.
 * <p>
 * On the stand-in, another server's address "http[s]://host[:port]/path?query" is
 * "&lt;stand-in&gt;/host[:port]/path?query": the stand-in routes by that first path segment.
 */
public final class StandIn {

    /**
     * The system property holding the stand-in server's address.
     */
    public static final String PROPERTY = "vallenor.server";

    private static final String URL = read();

    private StandIn() {
    }

    private static String read() {
        String url = System.getProperty(PROPERTY);
        if (url == null || url.trim().isEmpty()) return null;
        url = url.trim();
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * The stand-in server's address, ending with "/"; null when the app talks to its own servers.
     */
    public static String getUrl() {
        return URL;
    }

    /**
     * The address as the stand-in serves it (see the class comment). Without a stand-in, and for
     * addresses already on it or not http(s), the address is returned as it is.
     */
    public static String map(String url) {
        final String standIn = URL;
        if (standIn == null || url == null || url.startsWith(standIn)) return url;
        if (url.regionMatches(true, 0, "http://", 0, 7)) return standIn + url.substring(7);
        if (url.regionMatches(true, 0, "https://", 0, 8)) return standIn + url.substring(8);
        return url;
    }

    /**
     * OkHttp interceptor for the app's service clients (RetrofitServiceBuilder, BibleService): with
     * a stand-in set, each call goes to the stand-in address of its URL ({@link #map}). This is done
     * per call because some service paths start with "/" and replace the path of their base
     * address. Without a stand-in, calls pass unchanged.
     */
    public static final class Interceptor implements okhttp3.Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String url = request.url().toString();
            String target = map(url);
            return chain.proceed(target.equals(url) ? request : request.newBuilder().url(target).build());
        }
    }
}
