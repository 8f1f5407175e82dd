/*
 * Shows a scheduled live stream next to a chat page. An observer on the area's LiveStreamChat uses
 * the stream's start and end times to pick what the video area shows (a countdown, an embedded
 * player or a no-video message) and what the chat area shows (a name prompt, a web view or a
 * no-chat message). The chat is a local HTML asset in a WebView that reads the app id, user and
 * conversation through the WebViewInterface bridge, and tells the fragment when it starts loading
 * and when its UI is ready. Timers drive the countdown and the later changes of state, and post
 * each step to the UI thread. onCreateView must bind the views before onStart registers the
 * observer, and onStop cancels the countdown timer and clears the current chat.
 */
package com.vallenor.library.fragment.livestream;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.LiveStreamVideoArea;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.media.ExoPlayerFragment;
import com.vallenor.library.media.HTML5VideoFragment;
import com.vallenor.library.media.Media;
import com.vallenor.library.media.YoutubeFragment;
import com.vallenor.library.model.Icon;
import com.vallenor.library.model.LiveStreamChat;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.StringUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The base class supplies owner, application, getArea and getChurch. The fragment listens for
 * clicks on the set-name button itself.
 */
public class LiveStreamVideoChatPlayerFragment extends AbstractFragment<LiveStreamVideoArea, ChurchActivity> implements View.OnClickListener {
    private static final String TAG = LiveStreamVideoChatPlayerFragment.class.getSimpleName();

    /**
     * Handed to the chat page through WebViewInterface.getAppId.
     */
    private static final String TALKJS_API_ID = "YOUR_TALKJS_APP_ID";

    /**
     * Time units in milliseconds, used for every comparison against System.currentTimeMillis.
     */
    private static final long SECONDS = 1000;
    private static final long MINUTES = 60 * SECONDS;
    private static final long HOURS = 60 * MINUTES;
    private static final long DAYS = 24 * HOURS;
    private static final long THIRTY_SECONDS_IN_MILLIS = 30 * SECONDS;
    private static final long THIRTY_MINUTES_IN_MILLIS = 30 * MINUTES;

    /**
     * Applied to the profile menu item in onPrepareOptionsMenu.
     */
    public static final Icon USER_PROFILE_ICON = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf007);

    /**
     * Gets the "app" bridge in loadChat, and loses it again in showSetNamePanel, which also blanks
     * the page.
     */
    private WebView talkJsWebView;

    private View mVideoPanel;
    private Fragment player;
    private View mNoVideoPanel;
    private ImageView mNoVideoLogo;
    private TextView mNoVideoMessage;
    private View mVideoCountDownPanel;
    private TextView mVideoCountDown;
    private ImageView mVideoCountDownLogo;
    private View mNoChatPanel;
    private View mSetnamePanel;
    private String mChatUsername;
    private EditText mNameEditText;
    private View mWaitSpinnerProgressBar;

    private LiveStreamChat liveStreamChat;

    /**
     * While true, each tick of the per-second timer redraws the countdown text. It is cleared once
     * the player has been shown at one second before the start.
     */
    private boolean refreshCountDown;
    /**
     * One-shot latches so the end-of-stream steps run only once per countdown timer.
     * showVideoCountDown resets both.
     */
    private boolean resetedVideoAfterEnd;
    private boolean closedChatAfterEnd;
    /**
     * One-shot flags: reload the stream thirty seconds before the start, and open the chat thirty
     * minutes before the start. Each is true only if that point still lies ahead when the
     * countdown begins.
     */
    private boolean refreshLiveStreamFromCountDown;
    private Timer mVideoCountTimeout;
    private boolean showChatFromCountDown;
    /**
     * Makes sure the WebView settings are applied only once, even though the observer can fire
     * many times.
     */
    private boolean webViewInitialized;
    /**
     * Set by the page calling startLoading and cancelled by showChatUi, loadChat and
     * onDestroyView. If it fires, the error dialog is shown.
     */
    private Timer loadTimeout;

    /**
     * On each new value, stores the chat, retitles the activity, picks the video state and then
     * the chat state. A null value blanks both areas.
     */
    private final Observer<LiveStreamChat> liveStreamChatObserver = new Observer<LiveStreamChat>() {
        @Override
        public void onChanged(final LiveStreamChat r) {
            liveStreamChat = r;
            if (r != null) {
                owner.setTitle(r.getTitle());

                showVideo();

                if (!webViewInitialized) {
                    webViewInitialized = true;
                    // Set up the web view
                    final WebSettings ws = talkJsWebView.getSettings();
                    ws.setSupportMultipleWindows(true);
                    ws.setSupportZoom(false);
                    ws.setDomStorageEnabled(true);
                    ws.setJavaScriptEnabled(true);
                    ws.setDefaultTextEncodingName("utf-8");

                    WebChromeClient mWebChromeClient = new WebChromeClient() {
                        @Override
                        public boolean onConsoleMessage(ConsoleMessage cm) {
                            return super.onConsoleMessage(cm);
                        }
                    };
                    talkJsWebView.setWebChromeClient(mWebChromeClient);
                }

                // Runs after showVideo so that the chat state is checked on every update, not only
                // when the countdown reaches the thirty-minute mark.
                loadChat();
            } else {
                showNoVideoPanel();
                showNoChatPanel();
            }
        }
    };

    /**
     * Shared by the profile dialog, the set-name button and the keyboard action. It stores the
     * name under the church id, and the following loadChat sees the changed name and reloads the
     * page.
     */
    UserNameDialog.UserProfileResult userProfileResult = name -> {
        LiveStreamVideoArea.setUsername(getChurch().getId(), name);
        loadChat();
    };

    public LiveStreamVideoChatPlayerFragment() {
    }

    /**
     * Appends remainingTime / timePartMs to the text when that count is nonzero or autoAdd is set.
     * A ":" goes first unless the text is empty, and the count is padded to two digits when
     * autoAdd is set. It returns what is left for the smaller units; when nothing is appended it
     * returns the input unchanged.
     */
    private long appendTimePart(@NonNull StringBuilder countdown, long remainingTime, long timePartMs, boolean autoAdd) {
        long timePart = remainingTime / timePartMs;
        if (timePart > 0 || autoAdd) {
            if (countdown.length() > 0) {
                countdown.append(":");
            }
            if (autoAdd && timePart < 10) {
                countdown.append("0");
            }
            countdown.append(timePart);
            // For timePart > 0 this equals remainingTime % timePartMs, because the remainder is
            // always smaller than one unit. Example: 2,705,000 % 2,700,000 = 5,000.
            return timePart > 0 ? remainingTime % (timePart * timePartMs) : 0;
        }
        return remainingTime;
    }

    /**
     * Depends on liveStreamChat having been set by the observer. The chat opens from thirty
     * minutes before the start until thirty minutes after the end, so a stream running from T to
     * T+1h has chat from T−30min to T+1h30min.
     */
    private void loadChat() {
        long now = System.currentTimeMillis();
        if ((liveStreamChat.getFinalStartTime() != null) && (liveStreamChat.getFinalEndTime() != null) && (now >= (liveStreamChat.getFinalStartTime().getTime() - THIRTY_MINUTES_IN_MILLIS)) && (now <= (liveStreamChat.getFinalEndTime().getTime() + THIRTY_MINUTES_IN_MILLIS))) {
            // during the check time, open chat
            final String username = LiveStreamVideoArea.getUsername(getChurch().getId());
            if (StringUtils.isNotBlank(username)) {
                // Reloads only when the name differs from the one already loaded or the web view
                // is hidden, so repeated observer updates do not restart a chat that is already
                // open.
                if (!username.equals(mChatUsername) || (talkJsWebView.getVisibility() != View.VISIBLE)) {
                    showChatLoadingSpinner();
                    mChatUsername = username;
                    // The replaced page's load timeout is cancelled, so its error cannot follow.
                    if (loadTimeout != null) {
                        loadTimeout.cancel();
                    }
                    // The bridge is added before loadUrl so that the page can call it as soon as
                    // its scripts run.
                    talkJsWebView.addJavascriptInterface(new WebViewInterface(), "app");
                    talkJsWebView.loadUrl("file:///android_asset/video_chat.html");
                }
            } else {
                showSetNamePanel();
            }
        } else {
            // outside of the chat open times, don't load chat, hide chat UI
            showNoChatPanel();
        }
    }

    /**
     * The options menu is enabled here so the profile item appears for every instance created this
     * way.
     */
    public static LiveStreamVideoChatPlayerFragment newInstance(Bundle args) {
        LiveStreamVideoChatPlayerFragment f = new LiveStreamVideoChatPlayerFragment();
        f.setArguments(args);
        f.setHasOptionsMenu(true);
        return f;
    }

    /**
     * The web view stays visible under the spinner so the page can load and lay out while the user
     * waits.
     */
    private void showChatLoadingSpinner() {
        mSetnamePanel.setVisibility(View.GONE);
        talkJsWebView.setVisibility(View.VISIBLE);
        mWaitSpinnerProgressBar.setVisibility(View.VISIBLE);
        mNoChatPanel.setVisibility(View.GONE);
    }

    private void showChatPanel() {
        mSetnamePanel.setVisibility(View.GONE);
        talkJsWebView.setVisibility(View.VISIBLE);
        mWaitSpinnerProgressBar.setVisibility(View.GONE);
        mNoChatPanel.setVisibility(View.GONE);
    }

    private void showNoChatPanel() {
        mSetnamePanel.setVisibility(View.GONE);
        talkJsWebView.setVisibility(View.GONE);
        mWaitSpinnerProgressBar.setVisibility(View.GONE);
        mNoChatPanel.setVisibility(View.VISIBLE);
    }

    private void showNoVideoPanel() {
        // The church logo is loaded with full disk caching, the same way as in the countdown
        // panel.
        Glide.with(this).load(getChurch().getLogoURL()).diskCacheStrategy(DiskCacheStrategy.ALL).into(mNoVideoLogo);
        updateNoVideoMessage();
        mNoVideoPanel.setVisibility(View.VISIBLE);
        mVideoPanel.setVisibility(View.GONE);
        // Dropping the reference to the player is what showVideoPanel checks against; the child
        // fragment itself is not removed here.
        player = null;
        mVideoCountDownPanel.setVisibility(View.GONE);
    }

    private void showSetNamePanel() {
        // The suggested name is also stored as mChatUsername. Because the web view is then hidden,
        // loadChat still reloads even if the user keeps that same name.
        mChatUsername = LiveStreamVideoArea.getSuggestedUsername(getChurch().getId());
        mSetnamePanel.setVisibility(View.VISIBLE);
        mNameEditText.setText(mChatUsername);
        talkJsWebView.setVisibility(View.GONE);
        // The bridge is removed and the page blanked so that no chat session keeps running while
        // no name is set.
        talkJsWebView.removeJavascriptInterface("app");
        talkJsWebView.loadUrl("about:blank");
        mWaitSpinnerProgressBar.setVisibility(View.GONE);
        mNoChatPanel.setVisibility(View.GONE);
    }

    private void showVideo() {
        // A player is only possible with a video URL and both times present; otherwise the
        // no-video panel is shown.
        if ((liveStreamChat == null) || !StringUtils.isNotBlank(liveStreamChat.getVideoURL()) || (liveStreamChat.getFinalStartTime() == null) || (liveStreamChat.getFinalEndTime() == null)) {
            showNoVideoPanel();
        } else {
            mVideoPanel.setVisibility(View.GONE);

            long now = System.currentTimeMillis();
            // From a second before the start to the end the player is shown, as the countdown does,
            // before that the countdown, and after the end the no-video panel.
            if ((liveStreamChat.getFinalStartTime().getTime() - SECONDS <= now) && (now <= liveStreamChat.getFinalEndTime().getTime())) {
                showVideoPanel();
            } else if ((liveStreamChat.getFinalStartTime() != null) && (now <= liveStreamChat.getFinalStartTime().getTime())) {
                showVideoCountDown();
            } else {
                showNoVideoPanel();
            }
        }
    }

    /**
     * Calls stopTimer first so that only one countdown timer exists at a time.
     */
    private void showVideoCountDown() {
        mVideoPanel.setVisibility(View.GONE);
        player = null;
        mNoVideoPanel.setVisibility(View.GONE);
        mVideoCountDownPanel.setVisibility(View.VISIBLE);
        stopTimer();
        Glide.with(this).load(getChurch().getLogoURL()).diskCacheStrategy(DiskCacheStrategy.ALL).into(mVideoCountDownLogo);
        final long startMillis = liveStreamChat.getFinalStartTime().getTime();
        final long endMillis = liveStreamChat.getFinalEndTime().getTime();
        // The countdown text is drawn once right away, and the returned time-to-start picks the
        // timer mode.
        long difference = updateVideoCountDown();
        // More than an hour ahead: the panel shows the start date, and a one-shot timer calls this
        // method again at one hour before the start. If that moment has already passed,
        // java.util.Timer runs the task at once.
        if (difference > HOURS) {
            refreshCountDown = true;

            mVideoCountTimeout = new Timer();
            mVideoCountTimeout.schedule(new TimerTask() {
                @Override
                public void run() {
                    owner.runOnUiThread(() -> {
                        showVideoCountDown();
                    });
                }
            }, new Date(startMillis - HOURS));
        } else {
            // Example with forty minutes left: all three flags start true, so the chat opens at
            // thirty minutes, the stream reloads at thirty seconds and the player appears at one
            // second.
            refreshLiveStreamFromCountDown = difference > THIRTY_SECONDS_IN_MILLIS;
            showChatFromCountDown = difference > THIRTY_MINUTES_IN_MILLIS;
            refreshCountDown = difference > SECONDS;
            resetedVideoAfterEnd = false;
            closedChatAfterEnd = false;

            mVideoCountTimeout = new Timer();
            mVideoCountTimeout.schedule(new TimerTask() {
                @Override
                public void run() {
                    owner.runOnUiThread(() -> {
                        // Runs on the UI thread, so the flags here are only touched from that
                        // thread.
                        long now = System.currentTimeMillis();
                        long millisLeft = startMillis - now;
                        if (refreshCountDown) {
                            updateVideoCountDown();
                        }
                        if ((millisLeft <= THIRTY_MINUTES_IN_MILLIS) && showChatFromCountDown) {
                            showChatFromCountDown = false;
                            loadChat();
                        }
                        if ((millisLeft <= SECONDS) && refreshCountDown) {
                            refreshCountDown = false;
                            showVideoPanel();
                        }
                        if ((millisLeft <= THIRTY_SECONDS_IN_MILLIS) && refreshLiveStreamFromCountDown) {
                            refreshLiveStreamFromCountDown = false;
                            try {
                                getArea().reloadLiveStreamChat();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // After the end, the no-video panel is shown once, and its
                        // remaining-minutes message is refreshed on each tick. At thirty minutes
                        // past the end the timer stops and loadChat checks the chat window again.
                        if (now >= endMillis) {
                            if (!resetedVideoAfterEnd) {
                                resetedVideoAfterEnd = true;
                                showNoVideoPanel();
                            }
                            if ((now >= endMillis + THIRTY_MINUTES_IN_MILLIS) && !closedChatAfterEnd) {
                                closedChatAfterEnd = true;
                                stopTimer();
                                loadChat();
                            } else {
                                updateNoVideoMessage();
                            }
                        }
                    });
                }
            }, SECONDS, SECONDS);
        }
        // refreshCountDown is false only when one second or less was left at entry. In that case
        // showVideo shows the player, or the no-video panel if the end has already passed, without
        // coming back here.
        if (!refreshCountDown) {
            showVideo();
        }
    }

    /**
     * Called when the video area should show the player. It also runs from the countdown timer at
     * one second before the start.
     */
    private void showVideoPanel() {
        mNoVideoPanel.setVisibility(View.GONE);
        mVideoCountDownPanel.setVisibility(View.GONE);
        mVideoPanel.setVisibility(View.VISIBLE);

        if (StringUtils.isNotBlank(liveStreamChat.getVideoURL())) {
            int seekSeconds = 0;
            if (liveStreamChat.isSimulated()) {
                // For simulated streams the player starts at the time elapsed since the start.
                // Example: 90,500 ms elapsed gives 90 seconds.
                seekSeconds = ((int) (System.currentTimeMillis() - liveStreamChat.getFinalStartTime().getTime())) / 1000;
            }

            if (Media.isYoutubeVideo(liveStreamChat.getVideoURL())) {
                // Embed Youtube player
                player = YoutubeFragment.getInstance(Media.getYoutubeId(liveStreamChat.getVideoURL()), seekSeconds);
            } else if (Media.isHTML5Video(liveStreamChat.getVideoURL())) {
                final String halfSourceURL = Media.getHTML5PlayerUrl(liveStreamChat.getVideoURL());
                // When no HTML5 player URL can be derived, the video panel made visible above is
                // hidden again by showNoVideoPanel.
                if (halfSourceURL == null) {
                    showNoVideoPanel();
                    return;
                } else {
                    // Embed HTML5 player
                    player = HTML5VideoFragment.getInstance(halfSourceURL, seekSeconds);
                }
            } else {
                // url is something else, assume exoplayer
                player = ExoPlayerFragment.getInstance(liveStreamChat.getVideoURL(), false);
            }
            // The child fragment replaces whatever player was in videoPanel, so at most one player
            // is attached.
            getChildFragmentManager().beginTransaction().replace(R.id.videoPanel, player).commit();
        }
    }

    /**
     * Cancelling stops future ticks, purge drops the cancelled tasks, and clearing the field makes
     * later null checks see no timer.
     */
    private void stopTimer() {
        if (mVideoCountTimeout != null) {
            mVideoCountTimeout.cancel();
            mVideoCountTimeout.purge();
            mVideoCountTimeout = null;
        }
    }

    private void updateNoVideoMessage() {
        String message = "There Are Currently No Upcoming Scheduled Live Streams";
        if (liveStreamChat != null && liveStreamChat.getFinalEndTime() != null) {
            // Whole minutes since the end, rounded down by integer division. Example: 12.5 minutes
            // gives 12, so the text reads 18 minutes.
            int min = (int) ((System.currentTimeMillis() - liveStreamChat.getFinalEndTime().getTime()) / MINUTES);
            if (min < 30) {
                message = String.format("The Live Stream Has Ended. Chat Will Remain Open For %d Minutes.", (30 - min));
            }
        }
        mNoVideoMessage.setText(message);
    }

    /**
     * Returns milliseconds until the start, and may be negative. More than an hour ahead shows the
     * formatted start date. Between one second and one hour it shows a clock built by
     * appendTimePart. Otherwise the text is left unchanged.
     */
    private long updateVideoCountDown() {
        long now = System.currentTimeMillis();
        final long difference = liveStreamChat.getFinalStartTime().getTime() - now;
        if (difference > HOURS) {
            mVideoCountDown.setText(DateUtils.formatShortDateTime(owner, liveStreamChat.getFinalStartTime()));
        } else if (difference > SECONDS) {
            StringBuilder countdown = new StringBuilder();
            long remainingTime = difference;
            remainingTime = appendTimePart(countdown, remainingTime, DAYS, false);
            // Example with 45 min 5 s left: days and hours add nothing, minutes add "45", and
            // afterHours > 10 forces the seconds to be padded, giving "45:05".
            boolean autoAdd = difference > DAYS;
            long afterDays = remainingTime;
            remainingTime = appendTimePart(countdown, remainingTime, HOURS, autoAdd);
            autoAdd = afterDays > HOURS;
            long afterHours = remainingTime;
            remainingTime = appendTimePart(countdown, remainingTime, MINUTES, autoAdd);
            autoAdd = afterHours > 10;
            appendTimePart(countdown, remainingTime, SECONDS, autoAdd);
            mVideoCountDown.setText(countdown.toString());
        }
        return difference;
    }

    @Override
    public String getTitle() {
        if (liveStreamChat != null) {
            return liveStreamChat.getTitle();
        }
        return super.getTitle();
    }

    @Override
    public void onClick(View v) {
        // Stores the typed name and then passes it through userProfileResult, which stores it
        // again and calls loadChat.
        if (v.getId() == R.id.setUsernameButton) {
            final String username = mNameEditText.getText().toString();
            LiveStreamVideoArea.setUsername(getChurch().getId(), username);
            userProfileResult.dialogClosed(username);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_video_chat_player, menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_livestream_video_chat_player, container, false);
        mVideoPanel = mainView.findViewById(R.id.videoPanel);
        player = null;
        // After recreation the child fragment manager has already restored the player into
        // videoPanel, so the reference is read back from it.
        if (savedInstanceState != null){
            player = getChildFragmentManager().findFragmentById(R.id.videoPanel);
        }

        mNoVideoPanel = mainView.findViewById(R.id.noVideoPanel);
        mNoVideoLogo = mNoVideoPanel.findViewById(R.id.noVideoChurchLogo);
        mNoVideoMessage = mNoVideoPanel.findViewById(R.id.noVideoDescription);
        mVideoCountDownPanel = mainView.findViewById(R.id.videoCountDownPanel);
        mVideoCountDownLogo = mVideoCountDownPanel.findViewById(R.id.videoCountDownChurchLogo);
        mVideoCountDown = mVideoCountDownPanel.findViewById(R.id.videoCountDown);
        mNoChatPanel = mainView.findViewById(R.id.noChatPanel);
        mSetnamePanel = mainView.findViewById(R.id.noUsernamePanel);
        Button mSetUsername = mSetnamePanel.findViewById(R.id.setUsernameButton);
        mNameEditText = mSetnamePanel.findViewById(R.id.username);
        TextView mUsernameIcon = mSetnamePanel.findViewById(R.id.usernameIcon);
        mSetUsername.setOnClickListener(this);
        getThemeHelper().setChurchButtonTheme(mSetUsername);
        getThemeHelper().setChurchThemeColor(mUsernameIcon);
        mNameEditText.setImeActionLabel("Start Chat", KeyEvent.KEYCODE_ENTER);
        // Handles the keyboard action the same way as the button. It always returns true so that
        // the action is consumed.
        mNameEditText.setOnEditorActionListener((v, actionId, event) -> {
            DeviceUtil.hideSoftKeyboard(mNameEditText, owner);
            userProfileResult.dialogClosed(mNameEditText.getText().toString());
            return true;
        });
        mWaitSpinnerProgressBar = mainView.findViewById(R.id.waitSpinnerProgressBar);
        getThemeHelper().setProgressBarTheme(mWaitSpinnerProgressBar);
        talkJsWebView = mainView.findViewById(R.id.chatPanel);

        // Until the observer delivers data, only the spinner is visible.
        mVideoPanel.setVisibility(View.GONE);
        mVideoCountDownPanel.setVisibility(View.GONE);
        mNoVideoPanel.setVisibility(View.GONE);
        mSetnamePanel.setVisibility(View.GONE);
        talkJsWebView.setVisibility(View.GONE);
        mWaitSpinnerProgressBar.setVisibility(View.VISIBLE);
        mNoChatPanel.setVisibility(View.GONE);

        return mainView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_user_profile) {
            UserNameDialog.showDialog(owner, getChurch().getId(), userProfileResult);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_user_profile);
        USER_PROFILE_ICON.setAsMenuIcon(getChurch(), item);

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Observing with this fragment as lifecycle owner means updates are delivered only
            // while it is started. Errors from the area are printed and otherwise ignored.
            getArea().getLiveStreamChat().observe(this, liveStreamChatObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        // Stopping the timer keeps its ticks off the UI while the fragment is stopped. The cleared
        // chat is filled again by the next observer delivery.
        stopTimer();
        liveStreamChat = null;
        player = null;
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // A pending load timeout would show its error dialog over the screen that replaced this one.
        if (loadTimeout != null) {
            loadTimeout.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Exposed to the chat page as "app". The WebView calls these methods on its own background
     * thread, so anything touching views is posted to the UI thread.
     */
    private class WebViewInterface {
        @JavascriptInterface
        public String getAppId() {
            return TALKJS_API_ID;
        }

        @JavascriptInterface
        public String getUserId() {
            // Uses the device id hash as the chat user id, so the same device keeps the same chat
            // identity.
            return application.getDeviceIdHash();
        }

        @JavascriptInterface
        public String getUserName() {
            return LiveStreamVideoArea.getUsername(getChurch().getId());
        }

        @JavascriptInterface
        public String getUserPhotoUrl() {
            // A photo is returned only for an identified user; otherwise the page receives null.
            if (application.getTHubUtils().isIdentified()) {
                return application.getTHubUtils().getUser().getAvatarImageUrl();
            }
            return null;
        }

        @JavascriptInterface
        public String getConversationId() {
            // Reads the current stream's chat id, so the page expects liveStreamChat to still be
            // set when it asks.
            return liveStreamChat.getTalkJsChatId();
        }

        @JavascriptInterface
        public void startLoading() {
            // Gives the page ten seconds to call showChatUi before the error dialog appears.
            loadTimeout = new Timer();
            loadTimeout.schedule(new TimerTask() {
                @Override
                public void run() {
                    showLoadError();
                }
            }, 10000);
        }

        @JavascriptInterface
        public void showChatUi() {
            // Cancelling the timeout first means a chat that is ready never shows the error
            // dialog.
            if (loadTimeout != null) {
                loadTimeout.cancel();
            }
            owner.runOnUiThread(() -> showChatPanel());
        }

        private void showLoadError() {
            // The timer thread cannot show a dialog itself, so the dialog is built on the UI
            // thread. Retry calls loadChat, and back leaves the screen.
            owner.runOnUiThread(() -> {
                final MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(owner)
                        .setTitle(R.string.activity_videochat_load_error_dialog_title)
                        .setMessage(R.string.activity_videochat_load_error_dialog_message)
                        .setPositiveButton(R.string.activity_videochat_load_error_retry, (dialog, which) -> {
                            loadChat();
                        })
                        .setNegativeButton(R.string.activity_videochat_load_error_back, (dialog, which) -> {
                            onBackPressed();
                        });
                owner.showDialog(dialogBuilder);
            });
        }
    }
}
