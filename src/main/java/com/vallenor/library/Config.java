package com.vallenor.library;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import com.vallenor.library.util.StandIn;
import com.vallenor.library.util.StringUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Server addresses used by the app. Every address is built from one base address, so pointing
 * the app at another server only needs {@link #setBaseUrl(String)}. The settings document
 * (loaded by IOUtils.loadSettings) may replace the endpoint templates below; a template is either
 * absolute or relative to the base address, and takes its ids as %1$s, %2$s.
 * <p>
 * The system property {@value #STAND_IN_PROPERTY} (e.g. -Dvallenor.server=http://127.0.0.1:8080/,
 * read once by util.StandIn) points every server address the app names at a stand-in server on
 * this machine: the base address becomes the stand-in's, and any other server's address
 * "http[s]://host[:port]/path" becomes "&lt;stand-in&gt;/host[:port]/path" (see {@link #toStandIn}),
 * for IOUtils through {@link #redirect} and for the service clients through
 * StandIn.Interceptor. Unset, the addresses stay the code's own.
 */
public class Config {
    private static final String TAG = Config.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * The address the app's own defaults use (also in the default_church_*_url strings).
     */
    public static final String DEFAULT_BASE_URL = "http://localhost:8080/";

    /**
     * The system property holding the stand-in server's address.
     */
    public static final String STAND_IN_PROPERTY = StandIn.PROPERTY;

    /**
     * The stand-in server's address (ending with "/"), or null when the property is not set.
     */
    private static final String STAND_IN_URL = StandIn.getUrl();

    private static volatile String baseUrl = STAND_IN_URL != null ? STAND_IN_URL : DEFAULT_BASE_URL;

    // Endpoint templates, relative to the base address unless absolute.
    private static final String SETTINGS_PATH = "appfeed/settings";
    private static final String CHURCH_PATH_TEMPLATE = "appfeed/%1$s/church";
    private static final String PRAYERWALL_POSTS_GET_TEMPLATE = "appfeed/%1$s/prayerwall";
    private static final String PRAYERWALL_COMMIT_TO_PRAY_TEMPLATE = "prayerwall/posts/%1$s/pray";
    private static final String PRAYERWALL_CREATE_COMMENT_TEMPLATE = "prayerwall/%1$s/posts/%2$s/comments";
    private static final String PRAYERWALL_CREATE_POST_PATH = "prayerwall/posts";

    private final LibApplication application;

    private String churchUrlTemplate = CHURCH_PATH_TEMPLATE;
    private String prayerWallPostsGetUrlTemplate = PRAYERWALL_POSTS_GET_TEMPLATE;
    private String prayerWallCommitToPrayPostUrlTemplate = PRAYERWALL_COMMIT_TO_PRAY_TEMPLATE;
    private String prayerWallCreateCommentPostUrlTemplate = PRAYERWALL_CREATE_COMMENT_TEMPLATE;
    private String prayerWallCreatePostUrl = PRAYERWALL_CREATE_POST_PATH;

    public Config(LibApplication application) {
        this.application = application;
    }

    /**
     * The base address every server address is built from; ends with "/".
     */
    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Points every server address at another base; a blank value restores the default (the
     * stand-in's address when one is set).
     */
    public static void setBaseUrl(String url) {
        if (StringUtils.isBlank(url)) {
            baseUrl = STAND_IN_URL != null ? STAND_IN_URL : DEFAULT_BASE_URL;
        } else {
            baseUrl = url.endsWith("/") ? url : url + "/";
        }
    }

    /**
     * Rewrites an address written against the default base (string resources, church documents)
     * to the current base. Other addresses are returned as they are, or, with a stand-in server
     * set, as {@link #toStandIn} gives them.
     */
    public static String redirect(String url) {
        final String base = baseUrl;
        if (url != null && !DEFAULT_BASE_URL.equals(base) && url.startsWith(DEFAULT_BASE_URL)) {
            return base + url.substring(DEFAULT_BASE_URL.length());
        }
        return toStandIn(url);
    }

    /**
     * The stand-in server's address from {@value #STAND_IN_PROPERTY}, ending with "/"; null when
     * the app talks to its own servers.
     */
    public static String getStandInUrl() {
        return STAND_IN_URL;
    }

    /**
     * With a stand-in server set, the address as the stand-in serves it: an address on the default
     * base goes under the stand-in's root, any other http(s) address "scheme://host[:port]/path"
     * becomes "&lt;stand-in&gt;/host[:port]/path" (the stand-in routes by that first segment).
     * Addresses already on the stand-in or on the current base, and other schemes, stay as they
     * are; without a stand-in every address does.
     */
    public static String toStandIn(String url) {
        final String standIn = STAND_IN_URL;
        if (standIn == null || url == null || url.startsWith(baseUrl)) return url;
        if (url.startsWith(DEFAULT_BASE_URL)) return standIn + url.substring(DEFAULT_BASE_URL.length());
        return StandIn.map(url);
    }

    /**
     * An absolute template is kept, a relative one is put under the base address.
     */
    private static String toUrl(String template, Object... args) {
        String path = args.length > 0 ? String.format(template, args) : template;
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return redirect(path);
        }
        return baseUrl + (path.startsWith("/") ? path.substring(1) : path);
    }

    /**
     * Width available to full-width banners: the display width in pixels.
     */
    public static int getBannerViewWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public LibApplication getApplication() {
        return application;
    }

    /**
     * The address of the app settings document.
     */
    public String getSettingsUrl() {
        return toUrl(SETTINGS_PATH);
    }

    /**
     * The address of the church document of the given church.
     */
    public String getChurchUrl(String churchId) {
        return toUrl(churchUrlTemplate, churchId);
    }

    public String getPrayerWallPostsGetUrl(String churchId) {
        return toUrl(prayerWallPostsGetUrlTemplate, churchId);
    }

    public String getPrayerWallCommitToPrayPostUrl(String requestId) {
        return toUrl(prayerWallCommitToPrayPostUrlTemplate, requestId);
    }

    public String getPrayerWallCreateCommentPostUrl(String churchId, String requestId) {
        return toUrl(prayerWallCreateCommentPostUrlTemplate, churchId, requestId);
    }

    public String getPrayerWallCreatePostUrl() {
        return toUrl(prayerWallCreatePostUrl);
    }

    /**
     * Reads a settings document:
     * <pre>
     * &lt;settings&gt;
     *   &lt;endpoint name="church" url="appfeed/%1$s/church"/&gt;
     *   &lt;endpoint name="prayerWallPosts" url="appfeed/%1$s/prayerwall"/&gt;
     *   &lt;endpoint name="prayerWallCommitToPray" url="prayerwall/posts/%1$s/pray"/&gt;
     *   &lt;endpoint name="prayerWallCreateComment" url="prayerwall/%1$s/posts/%2$s/comments"/&gt;
     *   &lt;endpoint name="prayerWallCreatePost" url="prayerwall/posts"/&gt;
     * &lt;/settings&gt;
     * </pre>
     * Unknown names and blank urls are ignored, so a missing endpoint keeps its current value.
     */
    public void initFromXML(Element settings) {
        NodeList endpoints = settings.getElementsByTagName("endpoint");
        for (int i = 0; i < endpoints.getLength(); i++) {
            Node node = endpoints.item(i);
            if (node.getNodeType() != Node.ELEMENT_NODE) continue;
            Element endpoint = (Element) node;
            String name = endpoint.getAttribute("name");
            String url = endpoint.getAttribute("url").trim();
            if (StringUtils.isBlank(url)) continue;
            switch (name) {
                case "church":
                    churchUrlTemplate = url;
                    break;
                case "prayerWallPosts":
                    prayerWallPostsGetUrlTemplate = url;
                    break;
                case "prayerWallCommitToPray":
                    prayerWallCommitToPrayPostUrlTemplate = url;
                    break;
                case "prayerWallCreateComment":
                    prayerWallCreateCommentPostUrlTemplate = url;
                    break;
                case "prayerWallCreatePost":
                    prayerWallCreatePostUrl = url;
                    break;
                default:
                    Log.w(TAG, "initFromXML() unknown endpoint: " + name);
                    break;
            }
        }
    }
}
