package com.vallenor.library.util;

import android.util.Log;

import com.vallenor.library.Config;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.model.Church;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's loader: HTTP GET and POST, a response cache on disk, the settings and church
 * documents, and XML parsing.
 * <p>
 * An access mode is the largest cache age, in seconds, that the caller accepts: a cached response
 * at most that old is used without asking the server, 0 always asks the server, and -1 never
 * does (cache only). When the server cannot be reached, any cached response is used instead.
 * The boolean "useCache" of the feed methods means: ask the server, keep the response in the
 * cache, and fall back to the cached one when the server cannot be reached (or the device is
 * offline); without it the server alone answers and nothing is cached.
 * <p>
 * Every address written against Config.DEFAULT_BASE_URL is sent to the current
 * Config.getBaseUrl().
 */
public class IOUtils {
    private static final String TAG = IOUtils.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * User agent of a desktop browser, for pages that must not switch to their mobile layout.
     */
    public static final String FAKE_DESKTOP_USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";

    /**
     * Access mode that never asks the server.
     */
    public static final int CACHE_ONLY = -1;

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType MEDIA_TYPE_TEXT = MediaType.parse("text/plain; charset=utf-8");
    private static final String CACHE_DIR_NAME = "iocache";

    private final LibApplication application;
    private final OkHttpClient client;
    private File cacheDir;

    public IOUtils(LibApplication application) {
        this.application = application;
        this.client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /* Documents */

    /**
     * Reads the settings document into the given config and returns it.
     *
     * @throws IOException when neither the server nor the cache gives the document, or it cannot
     *                     be read
     */
    public Config loadSettings(Config config, int accessMode) throws IOException {
        byte[] data = load(config.getSettingsUrl(), null, accessMode, true);
        if (data == null) throw new IOException("Settings not available: " + config.getSettingsUrl());
        Document doc = getXMLFromStream(new ByteArrayInputStream(data));
        config.initFromXML(doc.getDocumentElement());
        return config;
    }

    /**
     * Loads the church document into the given church, up to the given level, and returns the
     * same church; null when the document is not available or cannot be read (the church then
     * keeps what it had).
     */
    public Church loadChurch(Church church, int accessMode, Church.LOAD_LEVEL level) {
        if (church == null) return null;
        synchronized (church) {
            church.setLoading(true);
            try {
                String url = application.getConfig().getChurchUrl(church.getId());
                byte[] data = load(url, null, accessMode, true);
                if (data == null) {
                    Log.w(TAG, "loadChurch() church " + church.getId() + " not available");
                    return null;
                }
                Document doc = getXMLFromStream(new ByteArrayInputStream(data));
                application.getChurchAreaBuilder().initFromXML(church, doc.getDocumentElement(), level);
                return church;
            } catch (Exception e) {
                Log.w(TAG, "loadChurch() church " + church.getId(), e);
                return null;
            } finally {
                church.setLoading(false);
            }
        }
    }

    /* GET */

    /**
     * The response as a stream, or null when there is none.
     */
    public InputStream getCachedInputStream(String url, boolean useCache) {
        byte[] data = load(url, null, 0, useCache);
        return data != null ? new ByteArrayInputStream(data) : null;
    }

    /**
     * The response as text, or null when there is none.
     */
    public String getCachedString(String url, boolean useCache) {
        return getCachedString(url, null, useCache);
    }

    /**
     * The response as text, or null when there is none; the headers (may be null) go with the
     * request.
     */
    public String getCachedString(String url, Map<String, String> headers, boolean useCache) {
        byte[] data = load(url, headers, 0, useCache);
        return data != null ? new String(data, StandardCharsets.UTF_8) : null;
    }

    /**
     * The response as text for the given access mode, or null when there is none.
     */
    public String getString(String url, Map<String, String> headers, int accessMode) {
        byte[] data = load(url, headers, accessMode, true);
        return data != null ? new String(data, StandardCharsets.UTF_8) : null;
    }

    /**
     * @param maxAge largest accepted cache age in seconds; 0 asks the server, -1 only reads the
     *               cache
     * @param cache  keep the response in the cache and fall back to it
     */
    private byte[] load(String url, Map<String, String> headers, int maxAge, boolean cache) {
        if (StringUtils.isBlank(url)) return null;
        final String target = Config.redirect(url);
        final File cached = cache ? getCacheFile(target) : null;
        if (cached != null && cached.exists()) {
            long ageSeconds = (System.currentTimeMillis() - cached.lastModified()) / 1000L;
            if (maxAge == CACHE_ONLY || (maxAge > 0 && ageSeconds <= maxAge)) {
                return readCache(cached);
            }
        }
        if (maxAge == CACHE_ONLY) return null;
        if (cache && !DeviceUtil.isOnline(application)) {
            return cached != null && cached.exists() ? readCache(cached) : null;
        }
        try {
            Request.Builder request = new Request.Builder().url(target);
            if (headers != null) for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getValue() != null) request.header(header.getKey(), header.getValue());
            }
            try (Response response = client.newCall(request.build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null)
                    throw new IOException("HTTP " + response.code() + " " + target);
                byte[] data = body.bytes();
                if (cached != null) writeCache(cached, data);
                return data;
            }
        } catch (Exception e) {
            if (DEBUG) Log.v(TAG, "load() " + target, e);
            Log.w(TAG, "load() " + target + ": " + e);
            return cached != null && cached.exists() ? readCache(cached) : null;
        }
    }

    /* POST */

    /**
     * Posts an empty body and returns the response text.
     *
     * @throws IOException when the server cannot be reached or does not answer with success
     */
    public String post(String url) throws IOException {
        return post(url, "");
    }

    /**
     * Posts the text as text/plain and returns the response text.
     *
     * @throws IOException when the server cannot be reached or does not answer with success
     */
    public String post(String url, String body) throws IOException {
        return post(url, RequestBody.create(MEDIA_TYPE_TEXT, body != null ? body : ""));
    }

    /**
     * Posts the JSON text as application/json and returns the response text.
     *
     * @throws IOException when the server cannot be reached or does not answer with success
     */
    public String postJSON(String url, String json) throws IOException {
        return post(url, RequestBody.create(MEDIA_TYPE_JSON, json != null ? json : "{}"));
    }

    private String post(String url, RequestBody body) throws IOException {
        final String target = Config.redirect(url);
        Request request = new Request.Builder().url(target).post(body).build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            if (!response.isSuccessful())
                throw new IOException("HTTP " + response.code() + " " + target);
            return responseBody != null ? responseBody.string() : "";
        }
    }

    /* Cache */

    /**
     * Forgets the cached alerts feed of the church, so the next load asks the server.
     */
    public void clearAlertsCache(String churchId) {
        clearCache(application.getString(R.string.default_church_alerts_url, churchId));
        Church church = application.getCurrentChurch();
        if (church != null && churchId.equals(church.getId()))
            clearFeedCache(church.getAreaByType("alert"));
    }

    /**
     * Forgets the cached recent activity feed of the church, so the next load asks the server.
     */
    public void clearRecentCache(String churchId) {
        clearCache(application.getString(R.string.default_church_recent_url, churchId));
        Church church = application.getCurrentChurch();
        if (church != null && churchId.equals(church.getId()))
            clearFeedCache(church.getAreaByType("home"));
    }

    private void clearFeedCache(AbstractArea area) {
        if (area instanceof AbstractBasicFeedArea)
            clearCache(((AbstractBasicFeedArea<?>) area).getFeedURL());
    }

    /**
     * Forgets the cached response of the address.
     */
    public void clearCache(String url) {
        if (StringUtils.isBlank(url)) return;
        File file = getCacheFile(Config.redirect(url));
        if (file != null && file.exists() && !file.delete())
            Log.w(TAG, "clearCache() could not delete the cache of " + url);
    }

    private synchronized File getCacheDir() {
        if (cacheDir == null) {
            cacheDir = new File(application.getCacheDir(), CACHE_DIR_NAME);
            if (!cacheDir.isDirectory() && !cacheDir.mkdirs())
                Log.w(TAG, "getCacheDir() could not create " + cacheDir);
        }
        return cacheDir;
    }

    private File getCacheFile(String url) {
        return new File(getCacheDir(), sha1(url));
    }

    private static String sha1(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // every platform has SHA-1; keep a usable name all the same
            return Integer.toHexString(text.hashCode());
        }
    }

    private static byte[] readCache(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return readFully(in);
        } catch (IOException e) {
            Log.w(TAG, "readCache() " + file, e);
            return null;
        }
    }

    /**
     * Writes to a temporary file first, so a reader never sees half a response.
     */
    private static void writeCache(File file, byte[] data) {
        File tmp = new File(file.getParentFile(), file.getName() + ".tmp" + Thread.currentThread().getId());
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(data);
        } catch (IOException e) {
            Log.w(TAG, "writeCache() " + file, e);
            tmp.delete();
            return;
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            Log.w(TAG, "writeCache() could not replace " + file);
        }
    }

    private static byte[] readFully(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /* XML */

    /**
     * Parses an XML document. The parser is not namespace aware: prefixed names such as
     * "c:event" or "xml:base" are element and attribute names as written.
     *
     * @throws IOException when the stream cannot be read or is not well-formed XML
     */
    public static Document getXMLFromStream(InputStream inputStream) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(false);
            factory.setCoalescing(true);
            factory.setIgnoringComments(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            return builder.parse(inputStream);
        } catch (SAXException | ParserConfigurationException e) {
            throw new IOException("Invalid XML: " + e.getMessage(), e);
        }
    }
}
