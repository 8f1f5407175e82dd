/*
 * Shows an embeddable web player page inside a WebView by loading a small HTML page whose only
 * content is a full-size iframe of that page. getInstance turns a start time into a "#t=" fragment
 * on the player address. onCreateView either restores the WebView's saved state or loads the frame
 * page. The WebView is paused and resumed with the fragment, saves its state into the fragment's,
 * and is destroyed with the view.
 */
package com.vallenor.library.media;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Plays a video through its embeddable web player page (see Media.getHTML5PlayerUrl), shown in a
 * WebView as a full-size frame. The player starts at startSeconds when the page supports the
 * "#t=" time fragment.
 */
public class HTML5VideoFragment extends Fragment {
    protected static final String ARG_PLAYER_URL = "com.vallenor.library.media.HTML5VideoFragment.ARG_PLAYER_URL";

    private WebView webView;

    public static HTML5VideoFragment getInstance(String playerUrl) {
        return getInstance(playerUrl, 0);
    }

    public static HTML5VideoFragment getInstance(String playerUrl, int startSeconds) {
        HTML5VideoFragment fragment = new HTML5VideoFragment();
        // Example: startSeconds 90 gives playerUrl + "#t=90s"; 0 or a negative value leaves the
        // address as given.
        fragment.setArguments(playerArguments(startSeconds > 0 ? playerUrl + "#t=" + startSeconds + "s" : playerUrl));
        return fragment;
    }

    protected static Bundle playerArguments(String playerUrl) {
        Bundle args = new Bundle();
        args.putString(ARG_PLAYER_URL, playerUrl);
        return args;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setBackgroundColor(Color.BLACK);
        WebSettings settings = webView.getSettings();
        // Script and DOM storage serve the embedded player page; with the gesture requirement off,
        // media in the page may start without a tap.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new WebChromeClient());
        // A WebViewClient keeps links and redirects inside this WebView instead of handing them to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        String playerUrl = requireArguments().getString(ARG_PLAYER_URL);
        // Without a player address (a video URL that names no embeddable video) the panel stays black.
        if (playerUrl != null && (savedInstanceState == null || webView.restoreState(savedInstanceState) == null)) {
            // The base address gives the inline page an https origin built from the app's package
            // name instead of none.
            webView.loadDataWithBaseURL("https://" + inflater.getContext().getPackageName() + "/",
                    framePage(playerUrl), "text/html", "utf-8", null);
        }
        return webView;
    }

    /**
     * A page holding the player in a frame that fills it.
     */
    private static String framePage(String playerUrl) {
        // The address is HTML-escaped so quotes or ampersands in it cannot end the src attribute;
        // for example & becomes &amp;, which the browser reads back as &.
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>html,body{margin:0;padding:0;height:100%;background:#000;overflow:hidden}"
                + "iframe{border:0;width:100%;height:100%}</style></head><body>"
                + "<iframe src=\"" + TextUtils.htmlEncode(playerUrl) + "\" allow=\"autoplay; fullscreen; picture-in-picture\" allowfullscreen></iframe>"
                + "</body></html>";
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) webView.onResume();
    }

    @Override
    public void onPause() {
        // Pausing the WebView with the fragment stops its extra processing, such as animations and
        // timers, while the screen is not in front.
        if (webView != null) webView.onPause();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) webView.saveState(outState);
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // destroy frees the WebView's resources; nulling it makes the later lifecycle calls
            // skip it.
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
