/*
 * Runs Facebook's token-in-URL OAuth flow inside a WebView and hands the resulting token to
 * THubUtils for login. A WebViewClient watches each navigation for the RETURN_URL redirect, pulls
 * the access_token out with a regex and calls facebookResult, which starts FacebookLoginAsyncTask.
 * Depending on its outcome, the host activity finishes, account creation starts through
 * openCreateAccountFromFacebook, or an error dialog is shown. Pages that open a new window get a
 * second WebView layered in the same container over the hidden main one, and back presses close
 * that popup before anything else. getInstance clears cookies and stores the auth type and sign-up
 * flag in the arguments that the later steps read.
 */
package com.vallenor.library.thub;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import arrow.core.Either;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.repository.ErrorResult;
import com.vallenor.library.util.StringUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OAuthWebFragment extends AbstractFragment<AbstractArea, ChurchActivity> {
    private static final String TAG = OAuthWebFragment.class.getSimpleName();

    private static final boolean DEBUG = false;

    /**
     * Key qualified by the class name; its value is the ordinal of a THubUtils.AUTH_TYPE and is
     * decoded with values()[...] in shouldOverrideUrlLoading, so it depends on the enum's
     * declaration order.
     */
    private static final String ARGS_SERVICE_TYPE = OAuthWebFragment.class.getCanonicalName() + ".ARGS_SERVICE_TYPE";
    /**
     * Read in onCreateView into forSignUp, defaulting to false when absent.
     */
    public static final String ARGS_SIGN_UP = "ARGS_SIGN_UP";

    private FrameLayout mContainer;
    private WebView mWebview;
    /**
     * Non-null only while a page-opened window is shown; onBackPressed treats null as "no popup".
     */
    private WebView mWebviewPop;
    private View waitSpinner;
    private boolean forSignUp;

    /**
     * Holds the activity and fragment weakly so a pending login does not keep them alive; the
     * sign-up flag is copied at construction rather than read later.
     */
    private class FacebookLoginAsyncTask extends AsyncTask<String, Void, THubUtils.LOGIN_RESULT> {
        private final WeakReference<ChurchActivity> activityRef;
        private final WeakReference<OAuthWebFragment> fragmentRef;
        private final THubUtils tHubUtils;
        private final boolean forSignUp;
        /**
         * Set in doInBackground and reused in onPostExecute when account creation follows;
         * errorMessage stays null on a successful login.
         */
        private String fbToken;
        private String errorMessage;

        public FacebookLoginAsyncTask(ChurchActivity activity, OAuthWebFragment fragment, THubUtils thubUtils, boolean forSignUp) {
            super();
            activityRef = new WeakReference<>(activity);
            fragmentRef = new WeakReference<>(fragment);
            tHubUtils = thubUtils;
            this.forSignUp = forSignUp;
        }

        @Override
        protected THubUtils.LOGIN_RESULT doInBackground(String... args) {
            // This blocks the background thread on the returned future. A Left result or any
            // exception yields NOT_LOGGED_IN. After an exception, errorMessage is the exception's
            // message.
            fbToken = args[0];
            try {
                Either<ErrorResult, THubUtils.LOGIN_RESULT> loginResult =
                        (Either<ErrorResult, THubUtils.LOGIN_RESULT>) tHubUtils.loginWithFacebookAsync(activityRef.get(), fbToken).get();
                if (loginResult instanceof Either.Right) {
                    return (THubUtils.LOGIN_RESULT) ((Either.Right) loginResult).getValue();
                } else {
                    ErrorResult error = (ErrorResult) ((Either.Left) loginResult).getValue();
                    errorMessage = error.getMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getLocalizedMessage();
            }
            return THubUtils.LOGIN_RESULT.NOT_LOGGED_IN;
        }

        @Override
        protected void onPostExecute(THubUtils.LOGIN_RESULT loginResult) {
            OAuthWebFragment fragment = fragmentRef.get();
            // If the fragment has been collected, the result is dropped and no dialog or
            // navigation happens.
            if (fragment == null) return;
            switch (loginResult) {
                // A login that also restored data closes the host activity outright.
                case LOGGED_IN_AND_DATA_RESTORED -> {
                    owner.finish();
                }
                // In sign-up mode a plain login goes straight to account creation; otherwise the
                // user chooses between creating an account with the same token and closing the
                // bottom sheet.
                case LOGGED_IN -> {
                    if (forSignUp) {
                        openCreateAccountFromFacebook(fbToken);
                        return;
                    }
                    owner.showDialog(
                            new MaterialAlertDialogBuilder(owner)
                                    .setTitle(R.string.activity_thub_oauth_authenticating_error_dialog_title)
                                    .setMessage(R.string.activity_thub_oauth_authenticating_error_dialog_message)
                                    .setPositiveButton(R.string.activity_thub_oauth_authenticating_error_dialog_createaccount_button, (d, which) -> {
                                        d.dismiss();
                                        openCreateAccountFromFacebook(fbToken);
                                    })
                                    .setNegativeButton(R.string.activity_thub_oauth_authenticating_error_dialog_skip_button,
                                            (d, which) -> owner.closeUserBottomSheet())
                    );
                }
                // The message comes from the ErrorResult or the caught exception; "try again" only
                // dismisses, leaving the WebView in place.
                case NOT_LOGGED_IN -> {
                    owner.showDialog(
                            new MaterialAlertDialogBuilder(owner)
                                    .setTitle(R.string.activity_thub_userpassword_authenticating_error_dialog_title)
                                    .setMessage(errorMessage)
                                    .setPositiveButton(R.string.activity_thub_userpassword_authenticating_error_dialog_tryagain_button,
                                            (DialogInterface d, int which) -> d.dismiss())
                                    .setNegativeButton(R.string.activity_thub_userpassword_authenticating_error_dialog_skip_button,
                                            (d, which) -> {
                                                d.dismiss();
                                                owner.closeUserBottomSheet();
                                            })
                    );
                }
            }
        }
    }

    /**
     * Called from the redirect handler with the extracted token; uses the forSignUp value set in
     * onCreateView.
     */
    public void facebookResult(String accessToken) {
        THubUtils thubUtils = application.getTHubUtils();
        new FacebookLoginAsyncTask(owner, this, thubUtils, forSignUp).execute(accessToken);
    }


    private static final String FACEBOOK_APP_CLIENT_ID = "YOUR_FACEBOOK_APP_ID";

    /**
     * Used twice: URL-encoded as redirect_uri, and as the prefix that shouldOverrideUrlLoading
     * matches to detect the end of the flow.
     */
    private static final String RETURN_URL = "https://www.facebook.com/connect/login_success.html";

    /**
     * response_type=token makes Facebook return the token in the redirect URL itself, e.g.
     * ...login_success.html#access_token=ABC&expires_in=5000, instead of a code to exchange.
     */
    private static final String FACEBOOK_OAUTH_URL =
            "https://www.facebook.com/v8.0/dialog/oauth?client_id=" + FACEBOOK_APP_CLIENT_ID +
                    "&redirect_uri=" + Uri.encode(RETURN_URL) +
            "&response_type=token&scope=email";

    /**
     * On API 22 and later cookies are removed asynchronously with no callback and then flushed;
     * older devices use CookieSyncManager around removeAllCookie and removeSessionCookie.
     */
    public static void clearCookies(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    public static OAuthWebFragment getInstance(Bundle args) {
        return getInstance(args, false);
    }

    /**
     * Clears cookies on every creation so no earlier Facebook session is reused. The caller's
     * bundle, when given, is modified in place, and the service type is always FACEBOOK.
     */
    public static OAuthWebFragment getInstance(Bundle args, boolean signUp) {
        clearCookies(LibApplication.getInstance());
        OAuthWebFragment fragment = new OAuthWebFragment();
        if (args == null) {
            args = new Bundle();
        }
        args.putInt(ARGS_SERVICE_TYPE, THubUtils.AUTH_TYPE.FACEBOOK.ordinal());
        args.putBoolean(ARGS_SIGN_UP, signUp);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Captures everything after "access_token=" up to the next & or ;. For
     * "#access_token=ABC&expires_in=5000", group 1 is "ABC".
     */
    private static final String ACCESS_TOKEN_REGEXP = "access_token=([^&;]*)";
    private static final Pattern ACCESS_TOKEN_PATTERN = Pattern.compile(ACCESS_TOKEN_REGEXP, 0);

    /**
     * Order matters: an open popup is handled first (go back in its history if focused, else
     * remove it and reveal the main view), then the main view's history, and only then is the
     * activity finished. Always reports the press as consumed.
     */
    @Override
    public boolean onBackPressed() {

        if (mWebviewPop != null) {
            if (mWebviewPop.isFocused() && mWebviewPop.canGoBack()) {
                mWebviewPop.goBack();
            } else {
                mWebviewPop.setVisibility(View.GONE);
                mContainer.removeView(mWebviewPop);
                mWebviewPop = null;
                mWebview.setVisibility(View.VISIBLE);
            }
            return true;
        }

        if (mWebview.isFocused() && mWebview.canGoBack()) {
            mWebview.goBack();
            return true;
        }
        getActivity().finish();
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with the fragment as lifecycle owner, so the dispatcher routes back presses
        // here only while the fragment's lifecycle is active.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackPressed();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_thub_facebook, container, false);

        // Relies on the arguments bundle set by getInstance.
        forSignUp = getArguments().getBoolean(ARGS_SIGN_UP, false);
        WebView.setWebContentsDebuggingEnabled(DEBUG);
        mContainer = v.findViewById(R.id.webview_frame);
        mWebview = mContainer.findViewById(R.id.webview);
        waitSpinner = mContainer.findViewById(R.id.waitSpinner);
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        manager.setAcceptThirdPartyCookies(mWebview, true);
        WebSettings settings = mWebview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);

        // These two settings let page script open windows that reach
        // UriChromeClient.onCreateWindow instead of replacing the current page.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setDisplayZoomControls(true);

        mWebview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebview.requestFocus(View.FOCUS_DOWN);
        // Taps give the WebView focus, which matters because onBackPressed only navigates back in
        // a focused view; returning false lets the WebView still handle the touch.
        mWebview.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    if (!view.hasFocus()) {
                        view.requestFocus();
                    }
                    break;
            }
            return false;
        });

        // Shown until the first onPageFinished from UriWebViewClient.
        waitSpinner.setVisibility(View.VISIBLE);

        mWebview.setWebViewClient(new UriWebViewClient());
        mWebview.setWebChromeClient(new UriChromeClient());

        // On the stand-in server when one is set (util.StandIn): its Facebook sign-in page redirects to RETURN_URL.
        mWebview.loadUrl(com.vallenor.library.util.StandIn.map(FACEBOOK_OAUTH_URL));
        mWebview.requestFocus(View.FOCUS_DOWN);
        return v;
    }

    class UriChromeClient extends WebChromeClient {

        @Override
        public void onCloseWindow(WebView window) {
        }

        /**
         * Builds the popup with the same UriWebViewClient, so a redirect to RETURN_URL inside the
         * popup is detected too.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                boolean isUserGesture, Message resultMsg) {
            mWebviewPop = new WebView(getActivity().getApplicationContext());
            mWebviewPop.setVerticalScrollBarEnabled(false);
            mWebviewPop.setHorizontalScrollBarEnabled(false);
            mWebviewPop.setWebViewClient(new UriWebViewClient());
            WebSettings settingsPopup = mWebviewPop.getSettings();
            settingsPopup.setJavaScriptEnabled(true);
            settingsPopup.setAppCacheEnabled(true);

            settingsPopup.setJavaScriptCanOpenWindowsAutomatically(true);
            settingsPopup.setSupportMultipleWindows(true);
            mWebviewPop.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            CookieManager manager = CookieManager.getInstance();
            manager.setAcceptCookie(true);
            manager.setAcceptThirdPartyCookies(mWebviewPop, true);

            mContainer.addView(mWebviewPop);
            // The new view must be placed in the transport before sendToTarget completes the
            // window creation.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(mWebviewPop);
            resultMsg.sendToTarget();
            // The main view is hidden, not removed, so onBackPressed can show it again.
            mWebview.setVisibility(View.GONE);
            return true;
        }
    }

    private class UriWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            String domain = uri.getHost();
            // Returning true stops the WebView from loading the success page. If the URL has no
            // access_token, no login is started and the spinner stays visible; exceptions, such as
            // a bad service type ordinal, are only printed.
            if (url.startsWith(RETURN_URL)) {
                waitSpinner.setVisibility(View.VISIBLE);
                Matcher m = ACCESS_TOKEN_PATTERN.matcher(url);

                try {
                    Bundle bundle = getArguments();
                    THubUtils.AUTH_TYPE authType = THubUtils.AUTH_TYPE.values()[bundle.getInt(ARGS_SERVICE_TYPE)];

                    if (m.find()) {
                        String accessToken = m.group(1);
                        switch (authType) {
                            case FACEBOOK:
                                facebookResult(accessToken);
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else if ("m.facebook.com".equals(domain)) {
                return false;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs for the popup as well as the main view, since both use this client.
            waitSpinner.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }
    }

    /**
     * Fetches the user's details on a background thread. Only an array of exactly three non-blank
     * strings opens account creation, with the fragment's arguments and the three values in order;
     * anything else shows a dialog whose dismissal closes the bottom sheet. Nothing happens if
     * isLiveActivity reports the activity as no longer live.
     */
    public void openCreateAccountFromFacebook(String accessToken) {
        new AsyncTask<Void, Void, String[]>() {
            @Override
            protected String[] doInBackground(Void... args) {
                THubUtils thubUtils = application.getTHubUtils();
                return thubUtils.retrieveFacebookUsername(accessToken);
            }

            @Override
            protected void onPostExecute(final String[] userInfo) {
                if (isLiveActivity(owner)) {
                    if (userInfo != null && userInfo.length == 3 && StringUtils.isNotBlank(userInfo[0]) &&
                            StringUtils.isNotBlank(userInfo[1]) && StringUtils.isNotBlank(userInfo[2])) {
                        owner.openCreateAccount(getArguments(), userInfo[0], userInfo[1], userInfo[2]);
                    } else {
                        owner.showDialog(new MaterialAlertDialogBuilder(owner)
                                .setTitle(R.string.activity_thub_oauth_authenticating_userdata_error_dialog_title)
                                .setMessage(R.string.activity_thub_oauth_authenticating_userdata_error_dialog_message)
                                .setOnDismissListener(d -> owner.closeUserBottomSheet()));
                    }
                }
            }
        }.execute();
    }
}
