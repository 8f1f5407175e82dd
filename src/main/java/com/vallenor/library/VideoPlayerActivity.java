/*
 * Plays a single video full screen in landscape, choosing a player fragment from the URL passed in
 * the intent. A YouTube URL goes to YoutubeFragment by its id, an HTML5 video goes to
 * HTML5VideoFragment through a player URL, and anything else goes to ExoPlayerFragment. The
 * fragment is created only on a fresh start; after recreation, the one restored by the fragment
 * manager is looked up again.
 */
package com.vallenor.library;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.vallenor.library.media.ExoPlayerFragment;
import com.vallenor.library.media.HTML5VideoFragment;
import com.vallenor.library.media.Media;
import com.vallenor.library.media.YoutubeFragment;
import com.vallenor.library.util.StringUtils;

public class VideoPlayerActivity extends LibAbstractActivity {

    private static final String VIDEO_TITLE = "com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_TITLE";
    public static final String VIDEO_URL = "com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_URL";

    private static final boolean DEBUG = false;
    private static final String TAG = "VideoPlayerActivity";

    @SuppressWarnings("FieldCanBeLocal")
    private Fragment player;

    /**
     * onBackPressed.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super.onBackPressed, so back always closes the
        // activity.
        player = null;
        finish();
    }

    /**
     * onCreate.
     *
     * @param savedInstanceState Bundle
     */
    @SuppressLint({"NewApi", "MissingSuperCall"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Used in place of super.onCreate; it passes true and the action bar overlay feature to
        // the base class's own setup.
        super.initActivityWithFeature(savedInstanceState, true, Window.FEATURE_ACTION_BAR_OVERLAY);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        final View decorView = getWindow().getDecorView();
        // Hide the status bar.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Together with the low-profile and hidden-navigation flags above, this also hides the
        // status bar, so the video fills the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video_player);

        Intent intent = getIntent();

        String postTitle = intent.getStringExtra(VIDEO_TITLE);
        setTitle(postTitle);
        String postVideo = intent.getStringExtra(VIDEO_URL);

        // On recreation the fragment manager has already restored the player, so creating it again
        // here would put a second fragment in the panel.
        if (savedInstanceState == null) {
            // A missing or blank URL adds no fragment and leaves the panel empty.
            if (StringUtils.isNotBlank(postVideo)) {
                // YouTube is tested first, then HTML5, so a URL that matches both is played by
                // YoutubeFragment; a URL that matches neither falls through to ExoPlayerFragment
                // with false.
                player = (Media.isYoutubeVideo(postVideo) ? YoutubeFragment.getInstance(Media.getYoutubeId(postVideo)) :
                        (Media.isHTML5Video(postVideo) ? HTML5VideoFragment.getInstance(Media.getHTML5PlayerUrl(postVideo)) :
                                ExoPlayerFragment.getInstance(postVideo, false)));
                getSupportFragmentManager().beginTransaction().replace(R.id.videoPanel, player).commit();
            }
        } else {
            // Only re-attaches the field to the restored fragment; nothing is replaced.
            player = getSupportFragmentManager().findFragmentById(R.id.videoPanel);
        }
    }

    /**
     * onStop is called when Activity is invisible to user.
     */
    @Override
    protected void onStop() {
        // Only the field is cleared; the fragment itself stays with the fragment manager.
        player = null;
        super.onStop();
    }

    /**
     * @see LibAbstractActivity#shouldDisplayHomeUp()
     */
    @Override
    public boolean shouldDisplayHomeUp() {
        return true;
    }

}
