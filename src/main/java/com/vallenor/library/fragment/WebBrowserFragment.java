package com.vallenor.library.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.BlogsArea;
import com.vallenor.library.area.LinkArea;
import com.vallenor.library.model.BlogEntry;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.IOUtils;
import com.vallenor.library.util.ShareHelper;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.Utils;

import java.io.File;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Set;

public class WebBrowserFragment<A extends AbstractArea> extends AbstractFragment<A, LibAbstractActivity<?>> {

    public static final String ARG_TITLE = "com.vallenor.library.fragment.WebBrowserFragment.ARG_TITLE";

    public static final String ARG_URL = "com.vallenor.library.fragment.WebBrowserFragment.ARG_URL";

    public static final String SET_PAGE_TITLE = "com.vallenor.library.fragment.WebBrowserFragment.SET_PAGE_TITLE";

    /**
     * A navigation caught less than this many milliseconds after a page started counts as an
     * automatic redirect in shouldOverrideUrlLoading.
     */
    private static final long AUTOMATIC_REDIRECT_THRESHOLD_MILIS = 1_000;

    private static final boolean DEBUG = false;
    private static final String TAG = WebBrowserFragment.class.getSimpleName();

    /**
     * pageLoadedTimestamp is set each time a page starts. backCount counts consecutive quick
     * redirects since the last slower navigation, and onBackPressed steps back over them.
     */
    private long pageLoadedTimestamp = 0;
    private int backCount = 0;

    /**
     * Both values go into the arguments, so getUrlArg reads the URL from them rather than from the
     * host intent.
     */
    public static WebBrowserFragment newInstance(String url, String areaId) {
        WebBrowserFragment fragment = new WebBrowserFragment();
        Bundle args = new Bundle();
        args.putString("com.vallenor.XTRA_AREA_ID", areaId);
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Kept across onDestroyView and onCreateView, so a recreated view reuses the same WebView and
     * its loaded page.
     */
    protected WebView webView;
    protected String title;
    private FrameLayout placeHolder;
    private ProgressBar waitSpinner;
    /**
     * Ids of downloads this fragment enqueued; the completion receiver ignores any download not in
     * this set.
     */
    private final Set<Long> ongoingDownloads = new HashSet<>();

    private DownloadManager downloadManager;

    /**
     * Shares the blog entry named by the entry-id argument as its title plus link, in plain and
     * HTML form. Nothing happens when the area, the entry id or the entry is missing. The cast
     * relies on the area being a BlogsArea; the share item that calls this is only in the blog
     * menu.
     */
    private void onSendBlogPostDetails() {
        if (area != null) {
            String entryId = getArguments().getString("com.vallenor.XTRA_ENTRY_ID");
            if (entryId != null) {
                BlogEntry blogEntry = ((BlogsArea) area).getEntryById(entryId);
                if (blogEntry != null) {
                    final String shareText = blogEntry.getTitle() + "\n\n" + blogEntry.getGotoUrl();
                    Spanned htmlMessage = Utils.fromHtml(blogEntry.getTitle() + "<br/><br/>" + blogEntry.getGotoUrl());
                    String url = blogEntry.getGotoUrl();
                    final ShareHelper shareHelper = new ShareHelper(owner, R.string.text_share_us_title, "", shareText, htmlMessage, shareText, url);
                    shareHelper.share();
                }
            }
        }
    }

    /**
     * Looks up the finished download by id and opens it only if it succeeded and has a local URI.
     * A failed download, or one with no row, is ignored.
     */
    private void openDownloadedAttachment(final Context context, final long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            String downloadLocalUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            String downloadMimeType = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
            if ((downloadStatus == DownloadManager.STATUS_SUCCESSFUL) && downloadLocalUri != null) {
                openDownloadedAttachment(context, Uri.parse(downloadLocalUri), downloadMimeType);
            }
        }
        // The cursor is closed whether or not a row was found.
        cursor.close();
    }

    private void openDownloadedAttachment(final Context context, Uri attachmentUri, final String attachmentMimeType) {
        if (attachmentUri != null) {
            if ("file".equals(attachmentUri.getScheme())) {
                File file = new File(attachmentUri.getPath());
                attachmentUri = FileProvider.getUriForFile(getContext(), context.getPackageName() + ".provider", file);
            }

            Intent openAttachmentIntent = new Intent(Intent.ACTION_VIEW);
            openAttachmentIntent.setDataAndType(attachmentUri, attachmentMimeType);
            // The read grant lets the viewing app open the content URI.
            openAttachmentIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(openAttachmentIntent);
            } catch (ActivityNotFoundException e) {
                // When no app handles this MIME type, the user gets a toast instead of a crash.
                Toast.makeText(context, context.getString(R.string.webbrowser_unable_to_open_file), Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Hook for subclasses, called once while the WebView is set up and before its clients are
     * attached; it is empty here.
     */
    public void addJavaScriptInterfaces() { }

    /**
     * Reads the title from the arguments, or from the host activity's intent when the fragment has
     * no arguments. If the arguments exist but lack the key, it returns null and does not fall
     * back.
     */
    public String getTitleArg() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            return arguments.getString(ARG_TITLE);
        } else {
            return getActivity().getIntent().getStringExtra("com.vallenor.library.WebBrowserActivity.XTRA_TITLE");
        }
    }

    @Override
    protected void updateChurch(Church church) {
        // Each church delivery reloads the URL and shows the spinner, so a page already shown
        // loads again when the church changes. Nothing loads before the WebView exists or when the
        // URL is blank.
        super.updateChurch(church);
        if (webView != null) {
            String url = getUrlArg();
            if (StringUtils.isNotBlank(url)) {
                waitSpinner.setVisibility(View.VISIBLE);
                webView.loadUrl(url);
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // Blog areas need the options menu for sharing; setArguments covers areas resolved after
        // attach.
        super.onAttach(context);
        if (area instanceof BlogsArea) {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public boolean onBackPressed() {
        // With no redirects counted, back goes one step. With backCount redirects counted, it
        // skips them: backCount 2 goes back 3 entries, past the two pages that redirected. If that
        // many entries do not exist, the base class handles back.
        if (webView != null && webView.canGoBack()) {
            if (backCount == 0) {
                if (webView.canGoBackOrForward(-1)) {
                    webView.goBack();
                    return true;
                }
                return false;
            } else if (webView.canGoBackOrForward(-backCount - 1)) {
                webView.goBackOrForward(-backCount - 1);
                return true;
            }
        }
        return super.onBackPressed();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreateOptionsMenu(@NonNull final Menu menu, @NonNull MenuInflater inflater) {
        if (area instanceof BlogsArea) {
            inflater.inflate(R.menu.menu_blog_detail, menu);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "SetTextI18n"})
    @SuppressWarnings("ConstantConditions")
    @NonNull
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // The download receiver is registered on every view creation and unregistered in
        // onDestroyView, so the two calls stay paired.
        downloadManager = (DownloadManager) owner.getSystemService(Context.DOWNLOAD_SERVICE);

        owner.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // Inflate the layout for this fragment
        final View view = inflater.inflate(getLayoutId(), container, false);
        title = getTitleArg();
        waitSpinner = view.findViewById(R.id.waitSpinnerProgressBar);
        // Theming needs a church; until one is present the spinner keeps its default look.
        if (getChurch() != null) {
            getThemeHelper().setProgressBarTheme(waitSpinner);
        }
        final String url = getUrlArg();

        placeHolder = view.findViewById(R.id.webViewPlaceholder);

        // Only the first view creation builds and configures the WebView; later creations reuse it
        // and take the else branch.
        if (webView == null) {
            webView = new WebView(owner);
            //noinspection ConstantConditions
            webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // Focus is requested so that fields in the page can take input.
            webView.setFocusable(true);
            webView.setFocusableInTouchMode(true);
            webView.requestFocusFromTouch();
            webView.requestFocus(View.FOCUS_DOWN);

            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            WebSettings webSettings = webView.getSettings();

            // Wide viewport plus overview mode lays the page out at its own viewport width, then
            // zooms out to fit the screen.
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);

            webSettings.setJavaScriptEnabled(true);

            // The user agent is chosen from the first URL only, because these settings are applied
            // once per WebView.
            if (LinkArea.useFakeDesktopUserAgent(url)) {
                webSettings.setUserAgentString(IOUtils.FAKE_DESKTOP_USER_AGENT);
            }

            // Compatibility mode lets HTTPS pages load some insecure subresources instead of
            // blocking all mixed content.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            // Pinch zoom is enabled while the on-screen zoom buttons are hidden.
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);

            webSettings.setGeolocationEnabled(true);
            //noinspection ConstantConditions
            webSettings.setGeolocationDatabasePath(application.getFilesDir().getPath() + "databases/");

            webSettings.setDomStorageEnabled(true);

            webSettings.setSaveFormData(true);
            // With multiple windows enabled, links that open a new window reach onCreateWindow in
            // the chrome client below instead of loading in place.
            webSettings.setSupportMultipleWindows(true);

            addJavaScriptInterfaces();


            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(final WebView webView, final String url) {
                    super.onPageFinished(webView, url);
                    waitSpinner.setVisibility(View.GONE);

                    WebBrowserFragment.this.onPageFinished(webView, url);

                    // Clearing and then requesting focus gives the WebView focus again once the
                    // new page is in place.
                    webView.clearFocus();
                    webView.requestFocus();
                }

                @Override
                public void onPageStarted(final WebView webView, final String url, final Bitmap favicon) {
                    super.onPageStarted(webView, url, favicon);

                    // shouldOverrideUrlLoading compares against this start time to detect quick
                    // redirects.
                    pageLoadedTimestamp = System.currentTimeMillis();

                    waitSpinner.setVisibility(View.VISIBLE);

                    WebBrowserFragment.this.onPageStarted(webView, url);
                }

                @Override
                public void onReceivedError(final WebView webView, final int errorCode, final String description, final String failingUrl) {
                    super.onReceivedError(webView, errorCode, description, failingUrl);
                    waitSpinner.setVisibility(View.GONE);
                    // Errors with the unknown code only hide the spinner; any other error is shown
                    // in a toast with its description.
                    if (errorCode != WebViewClient.ERROR_UNKNOWN) {
                        owner.errorToast(getString(R.string.webbrowser_undetermined_error, description));
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
                    return WebBrowserFragment.this.shouldOverrideUrlLoading(webView, url);
                }
            });

            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public boolean onCreateWindow(final WebView view, final boolean isDialog, final boolean isUserGesture, final Message resultMsg) {
                    /// when 'target="_blank"' is set, this code is called

                    // 1. Get href url by requesting node that can be retrieved by the given message
                    Message href = view.getHandler().obtainMessage();
                    view.requestFocusNodeHref(href);
                    String url = href.getData().getString("url");

                    // 2. Then open it in an external activity
                    if (url != null) {
                        try {
                            // A link that no app can view is only logged.
                            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            Log.w(TAG, e);
                        }
                    }

                    // returning true means: no further window or tab will be created (method can be left here).
                    return true;
                }

                @Override
                public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                    // Without an owner there is nowhere to show a dialog, so location access is
                    // denied.
                    if (owner == null) {
                        callback.invoke(origin, false, false);
                        return;
                    }
                    // The third callback argument is false in every branch, so the choice is not
                    // remembered and the page asks again next time. Dismissing the dialog counts
                    // as a denial.
                    new AlertDialog.Builder(owner)
                            .setMessage(origin + " wants to use your device's location.")
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.invoke(origin, true, false))
                            .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.invoke(origin, false, false))
                            .setOnCancelListener(dialog -> callback.invoke(origin, false, false))
                            .show();
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);

                    if (owner == null) {
                        return;
                    }

                    // Only full progress is acted on: it hides the toolbar's indeterminate
                    // progress indicator.
                    if (newProgress == 100) {
                        owner.setToolbarProgressBarIndeterminateVisibility(false);
                    }
                }

            });

            webView.setDownloadListener(mDownloadListener);

            // The fragment itself is the lifecycle owner here, and this runs only when the WebView
            // is new, so each fragment instance registers the observer once rather than once per
            // view.
            owner.getChurchLiveData().observe(this, this::updateChurch);
        } else {
            // A reused WebView already holds its page and no load starts here, so the spinner is
            // hidden.
            waitSpinner.setVisibility(View.GONE);
        }

        // This add works because onDestroyView removed the WebView from the previous placeholder;
        // a view that still has a parent cannot be added again.
        placeHolder.addView(webView);

        return view;
    }

    private final DownloadListener mDownloadListener = new DownloadListener() {

        @Override
        public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimeType, final long contentLength) {

            // The download starts only after write-storage permission is granted. The page's
            // cookies and user agent are sent so that downloads needing the browsing session work.
            // The file name is guessed from the URL, Content-Disposition and MIME type, and the
            // file is saved in the public Downloads folder with a notification on completion.
            owner.getPermissionsUtils().checkWriteStoragePermission(() -> {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setMimeType(mimeType);
                request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url));
                request.addRequestHeader("User-Agent", userAgent);
                request.setDescription(getString(R.string.webbrowser_downloading_file));
                request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimeType));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimeType));
                long downloadId = downloadManager.enqueue(request);
                // Recording the id lets onComplete recognise this download later.
                ongoingDownloads.add(downloadId);
                Toast.makeText(owner.getApplicationContext(), "Downloading File", Toast.LENGTH_LONG).show();
            });

        }
    };

    private final BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                // Fetching the download id received with the broadcast
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                // Checking if the received broadcast is for our enqueued download by matching download id
                if (ongoingDownloads.contains(downloadId)) {
                    // Removing the id before opening means each download is opened at most once.
                    ongoingDownloads.remove(downloadId);
                    openDownloadedAttachment(ctxt, downloadId);
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        // The WebView is detached but not destroyed, so the next onCreateView can reattach it;
        // errors while stopping it are only logged.
        if (webView != null) {
            try {
                placeHolder.removeAllViews();
                webView.stopLoading();

                if (owner != null) {
                    owner.setToolbarProgressBarIndeterminateVisibility(false);
                }

            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }

        owner.unregisterReceiver(onComplete);
        // Downloads still running at this point are no longer tracked and will not be opened
        // automatically.
        ongoingDownloads.clear();

        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The share item exists only in the blog menu.
        if (item.getItemId() == R.id.menu_share_blog) {
            onSendBlogPostDetails();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Empty hooks for subclasses, called from the WebViewClient after the spinner is updated.
     */
    public void onPageFinished(final WebView webView, final String url) { }

    public void onPageStarted(final WebView webView, final String url) { }

    /**
     * Called when you destroy the view and when the device is about to go into the background
     * as the user has started to leave the page.
     * You should pause any extra CPU-intensive stuff that your page might have been doing
     * such as animations or geolocation etc.
     * This is not called for onPause() when focus has changed to another visual control,
     * either within your app or outside the app.
     */
    @Override
    public void onPause() {
        super.onPause();

        try {
            // WebView.onPause is reached through reflection, so any failure, including a null
            // webView, is swallowed.
            Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webView, (Object[]) null);
        } catch (Exception e) {
            //Do nothing. It has only be called to stop animations on HTML5 pages.
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A title from the arguments or intent replaces the activity title on every resume; a
        // blank title leaves it unchanged.
        if (StringUtils.isNotBlank(title)) {
            owner.setTitle(title);
        }

        try {
            Class.forName("android.webkit.WebView").getMethod("onResume", (Class[]) null).invoke(webView, (Object[]) null);
        } catch (Exception e) {
            //Do nothing. It has only be called to resume animations on HTML5 pages.
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView's back/forward history in the fragment state so that
        // onViewStateRestored can rebuild it.
        webView.saveState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // WebView.restoreState takes no null bundle; there is none on a first start.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        }
    }

    /**
     * Subclasses may supply another layout, which must contain the spinner and the
     * webViewPlaceholder container that onCreateView looks up.
     */
    protected int getLayoutId() {
        return R.layout.fragment_webbrowser;
    }

    /**
     * Same lookup order as getTitleArg: the arguments first, otherwise the host activity's intent
     * extra.
     */
    protected String getUrlArg() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            return arguments.getString(ARG_URL);
        } else {
            return getActivity().getIntent().getStringExtra("com.vallenor.library.WebBrowserActivity.XTRA_URL");
        }
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        // When arguments change after attach, the area is resolved again and the options menu is
        // rebuilt, so a blog area gets its share item.
        super.setArguments(args);
        if (owner != null) {
            resolveArea();
            if (area instanceof BlogsArea) {
                setHasOptionsMenu(true);
                owner.supportInvalidateOptionsMenu();
            }
        }
    }

    /**
     * Always returns true, so the WebView never navigates on its own. This method decides where
     * the URL goes and, for in-place loads, calls loadUrl itself. A null owner or a blank URL does
     * nothing.
     */
    public boolean shouldOverrideUrlLoading(final WebView view, String urlStr) {
        if (owner != null && !StringUtils.isBlank(urlStr)) {

            if (urlStr.startsWith("intent://")) {
                try {
                    Context context = view.getContext();
                    Intent intent = Intent.parseUri(urlStr, Intent.URI_INTENT_SCHEME);
                    if (intent != null) {
                        // Only allow browsable activities, never an explicit target chosen by the page
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        // Any load in progress is stopped before the hand-off.
                        view.stopLoading();
                        if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                            // The application exists
                            // Start the intent
                            context.startActivity(intent);
                            return true;
                        } else {
                           urlStr = intent.getStringExtra("browser_fallback_url");
                        }
                    }
                } catch (URISyntaxException ignore) {
                }
            }

            // Reached with a blank string when the intent had no fallback URL; nothing is loaded.
            if (StringUtils.isBlank(urlStr)) {
                return true;
            }

            // URLs that the link rules send outside open in an external app. If no app can handle
            // them, nothing happens, and the failure is logged only when DEBUG is set.
            if (LinkArea.checkUseExternalBrowser(urlStr, area, getChurch())) {
                final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
                if (browserIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(browserIntent);
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append("No Intent available to handle action ").append(urlStr);
                    if (DEBUG) {
                        Log.w(TAG, sb.toString());
                    }
                }
            } else {
                // Example: a page started at 10,000 ms and a navigation caught at 10,400 ms give
                // 400 < 1,000, so backCount rises by one for an automatic redirect. A click at
                // 13,000 ms gives 3,000 and resets backCount to 0.
                long diferenceTime = System.currentTimeMillis() - pageLoadedTimestamp;
                if (diferenceTime < AUTOMATIC_REDIRECT_THRESHOLD_MILIS) {
                    backCount++;
                } else {
                    backCount = 0;
                }

                // The spinner stays visible until onPageFinished or onReceivedError hides it.
                waitSpinner.setVisibility(View.VISIBLE);

                webView.loadUrl(urlStr);
            }

        }

        return true;
    }

}
