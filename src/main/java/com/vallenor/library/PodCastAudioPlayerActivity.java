/*
 * Plays one podcast through a MediaPlayerHelper and mirrors the state of the player service on
 * screen. Two inputs must both arrive before decidePlayback can act: the podcast (from
 * resolvePodCast, which runs once the church is known) and the service connection (onConnect).
 * Metadata and playback-state callbacks record which media the service holds in loadedMediaUri. A
 * state is shown only when that media is this podcast's audio, or when no podcast is known yet. A
 * self-rescheduling runnable on the main looper moves the seek bar while playback runs.
 */
package com.vallenor.library;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.common.util.concurrent.ListenableFuture;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Entry;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.util.StringUtils;

import java.util.List;

/**
 * Full-screen player of a podcast's audio: picture, title, author and date, a position bar, play
 * and pause, rewind and fast forward, and the playback speed. The audio plays in
 * BackgroundAudioService, reached through a MediaPlayerHelper of its own.
 * <p>
 * Opened with a podcast's arguments (church, area and entry id), it plays that podcast, from where
 * it was left. Opened with XTRA_DO_NOT_PLAY_AUTOMATICALY (from the mini player bar, whose extras
 * carry it), it only shows and controls what the service plays.
 */
public class PodCastAudioPlayerActivity extends LibAbstractActivity implements
        MediaPlayerHelper.MediaPlayerListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private static final String TAG = PodCastAudioPlayerActivity.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * The playback speed, as a float; also the key of the speed setting.
     */
    public static final String XTRA_SPEED = "com.vallenor.library.PodCastAudioPlayerActivity.XTRA_SPEED";
    /**
     * Boolean extra. When it is true, decidePlayback marks the decision as made and returns, so
     * this screen never starts playback on its own.
     */
    public static final String XTRA_DO_NOT_PLAY_AUTOMATICALY = "com.vallenor.library.PodCastAudioPlayerActivity.XTRA_DO_NOT_PLAY_AUTOMATICALY";

    /**
     * Interval between refreshes of the seek bar; currentPosition extrapolates the position
     * between them.
     */
    private static final long PROGRESS_REFRESH_MILLIS = 500;

    /**
     * The playback speeds offered; the speed button steps through them.
     */
    public enum RATE {
        /**
         * Declaration order matters: next() steps through the speeds in this order.
         */
        RATE_0_75x(0.75f, "0.75x"),
        RATE_1x(1f, "1x"),
        RATE_1_25x(1.25f, "1.25x"),
        RATE_1_5x(1.5f, "1.5x"),
        RATE_2x(2f, "2x");

        public final float playSpeed;
        public final String label;

        RATE(float playSpeed, String label) {
            this.playSpeed = playSpeed;
            this.label = label;
        }

        /**
         * The rate of this speed, or 1x for a speed not offered.
         */
        public static RATE fromPlaySpeed(float playSpeed) {
            for (RATE rate : values()) {
                // This is an exact float comparison. Stored speeds are written from these same
                // constants, so they match; any other value, such as 1.1, falls back to 1x.
                if (rate.playSpeed == playSpeed) return rate;
            }
            return RATE_1x;
        }

        public RATE next() {
            // The step wraps around: RATE_2x has ordinal 4, and (4 + 1) % 5 = 0 gives RATE_0_75x.
            return values()[(ordinal() + 1) % values().length];
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayerHelper mediaPlayerHelper;
    private PodCast podCast;
    /**
     * Set once this screen has decided whether to start its podcast.
     */
    private boolean playbackDecided;
    /**
     * URI of the media the service currently holds, taken from metadata or playback-state extras.
     * It is compared with the podcast's audio URL to decide whether a state belongs to this
     * screen.
     */
    private String loadedMediaUri;
    /**
     * Duration in milliseconds from the metadata. Zero or less means unknown: nothing is clamped
     * and the remaining time is left blank.
     */
    private long duration;
    private PlaybackStateCompat playbackState;
    private RATE rate;
    /**
     * True while the user drags the seek bar; during that time showPosition leaves the bar alone,
     * so the periodic refresh does not fight the drag.
     */
    private boolean userSeeking;

    private ImageView imageView;
    private TextView titleView;
    private TextView authorView;
    private TextView dateView;
    private SeekBar seekBar;
    private TextView elapsedView;
    private TextView remainingView;
    private ImageButton playPauseButton;
    private ImageButton rewindButton;
    private ImageButton fastForwardButton;
    private Button speedButton;
    private ProgressBar bufferingProgressBar;

    /**
     * The runnable reposts itself only while the state is PLAYING, so the refresh chain ends as
     * soon as playback stops; showPlaybackState starts it again.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            showPosition();
            if (playbackState != null && playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
                handler.postDelayed(this, PROGRESS_REFRESH_MILLIS);
            }
        }
    };

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initActivity calls super.onCreate.
        super.initActivity(savedInstanceState, true);
        setContentView(R.layout.activity_podcast_audio_player);
        setUpIndicator();

        imageView = findViewById(R.id.podcastImage);
        titleView = findViewById(R.id.title);
        authorView = findViewById(R.id.authorName);
        dateView = findViewById(R.id.date);
        seekBar = findViewById(R.id.seekBar);
        elapsedView = findViewById(R.id.elapsedTime);
        remainingView = findViewById(R.id.remainingTime);
        playPauseButton = findViewById(R.id.playPauseButton);
        rewindButton = findViewById(R.id.rewindButton);
        fastForwardButton = findViewById(R.id.fastForwardButton);
        speedButton = findViewById(R.id.speedButton);
        bufferingProgressBar = findViewById(R.id.waitSpinnerProgressBar);

        playPauseButton.setOnClickListener(this);
        rewindButton.setOnClickListener(this);
        fastForwardButton.setOnClickListener(this);
        speedButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);

        // Reads the speed saved by the speed button under the same key.
        rate = RATE.fromPlaySpeed(app.getSettings().getFloat(XTRA_SPEED, RATE.RATE_1x.playSpeed));
        speedButton.setText(rate.label);

        // Until the podcast is found, the metadata sent along (by the mini player) is shown.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            showInfo(extras.getString(MediaMetadataCompat.METADATA_KEY_TITLE),
                    extras.getString(MediaMetadataCompat.METADATA_KEY_AUTHOR),
                    extras.getString(MediaMetadataCompat.METADATA_KEY_DATE),
                    extras.getString(MediaMetadataCompat.METADATA_KEY_ART_URI));
        }
        // No playback state exists yet, so this shows the stopped look: a play icon, with the
        // seek, rewind and fast forward controls disabled.
        showPlaybackState();

        // The helper is created once per activity. It connects in onStart and disconnects in
        // onStop, so the service link exists only while the screen is visible.
        mediaPlayerHelper = new MediaPlayerHelper(app, this);
        mediaPlayerHelper.setCurrentActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mediaPlayerHelper.connectToService();
    }

    @Override
    protected void onStop() {
        // The pending refresh is removed before disconnecting, so no refresh runs against a
        // dropped connection.
        handler.removeCallbacks(progressUpdater);
        mediaPlayerHelper.disconnectFromSever();
        super.onStop();
    }

    @Override
    protected void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        // Another podcast (or the bar's extras): decide again.
        podCast = null;
        // Clearing both fields lets onEntryFound accept a podcast again and lets decidePlayback
        // run again.
        playbackDecided = false;
        resolvePodCast();
    }

    @Override
    void onChurchLoaded(Church church) {
        super.onChurchLoaded(church);
        // The church may load after onCreate. The podCast check prevents a second lookup once the
        // podcast is known.
        if (church != null && podCast == null) {
            resolvePodCast();
        }
    }

    @Override
    public boolean shouldDisplayHomeUp() {
        return true;
    }

    /**
     * Finds the podcast the intent names in its area, loading the area first when needed.
     */
    @SuppressWarnings("unchecked")
    private void resolvePodCast() {
        Church church = getChurch();
        Bundle extras = getIntent().getExtras();
        // Without a church or extras nothing happens; onChurchLoaded calls this method again when
        // the church arrives.
        if (church == null || extras == null) return;
        AbstractArea area = church.getAreaById(extras.getString(LibApplication.XTRA_AREA_ID));
        final String entryId = extras.getString(LibApplication.XTRA_ENTRY_ID);
        // If the area is not a feed area or there is no entry id, the screen keeps showing only
        // the metadata from the extras.
        if (!(area instanceof AbstractBasicFeedArea) || entryId == null) return;
        final AbstractBasicFeedArea<Entry> feedArea = (AbstractBasicFeedArea<Entry>) area;
        if (feedArea.isLoaded()) {
            onEntryFound(feedArea.getEntryById(entryId));
        } else {
            final ListenableFuture<List<Entry>> future = feedArea.loadInitialAsync();
            future.addListener(() -> {
                // The load can finish after the activity is closed; in that case the result is
                // dropped.
                if (!isDestroyed()) onEntryFound(feedArea.getEntryById(entryId));
            }, ContextCompat.getMainExecutor(this));
        }
    }

    private void onEntryFound(Entry entry) {
        // A non-podcast entry is ignored, and so is any later result once a podcast is set, so the
        // first match wins.
        if (!(entry instanceof PodCast) || podCast != null) return;
        podCast = (PodCast) entry;
        showInfo(podCast.getTitle(), podCast.getAuthorName(),
                com.vallenor.library.util.DateUtils.formatMediumDate(this, podCast.getDate()),
                podCast.hasImageURL() ? podCast.getImageURL() : null);
        // If the service is not connected yet, this call returns early and onConnect runs
        // decidePlayback again later.
        decidePlayback();
    }

    /**
     * Starts the podcast once it is known and the service connected: resumes it when it is the one
     * the service holds, otherwise plays it from its stored position. Does nothing when the
     * intent asks not to play.
     */
    private void decidePlayback() {
        // Whichever input arrives second, the podcast or the connection, triggers the decision;
        // playbackDecided limits it to once per intent.
        if (playbackDecided || podCast == null || !mediaPlayerHelper.isConnected()) return;
        playbackDecided = true;
        // The flag is set before these checks, so a do-not-play intent or a podcast with no audio
        // is never started by a later connection.
        if (getIntent().getBooleanExtra(XTRA_DO_NOT_PLAY_AUTOMATICALY, false) || !podCast.hasAudioURL()) return;
        // If the service already holds this podcast's audio and is neither stopped nor in error,
        // playback resumes where it is. Otherwise it starts fresh from the stored progress.
        if (podCast.getAudioURL().equals(loadedMediaUri) && !mediaPlayerHelper.isStopped() && !mediaPlayerHelper.isError()) {
            mediaPlayerHelper.play();
        } else {
            startPodCast();
        }
    }

    private void startPodCast() {
        // The podcast is captured now, so the callback plays the podcast that was asked for even
        // if the field changes before it runs.
        final PodCast toPlay = podCast;
        // The stored progress arrives through a callback, so the activity may already be destroyed
        // when it comes back.
        app.getDownloadManager().getPlayProgress(toPlay.getAudioURL(), progress -> {
            if (!isDestroyed()) {
                mediaPlayerHelper.playPodCast(toPlay, rate.playSpeed, progress);
            }
        });
    }

    private void showInfo(String title, String author, String date, String imageUrl) {
        titleView.setText(title);
        titleView.setSelected(true);
        authorView.setText(author != null ? author : "");
        // A blank author hides the author line entirely instead of leaving an empty gap.
        authorView.setVisibility(StringUtils.isNotBlank(author) ? View.VISIBLE : View.GONE);
        dateView.setText(date != null ? date : "");
        // Without an image URL the placeholder is shown directly.
        if (imageUrl != null) {
            Glide.with(this)
                    .load(imageUrl)
                    .placeholder(R.drawable.image_big_rounder_placeholder)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        } else {
            imageView.setImageResource(R.drawable.image_big_rounder_placeholder);
        }
    }

    /* MediaPlayerHelper.MediaPlayerListener */

    @Override
    public void onConnect() {
        // The helper reports the metadata right after this; the podcast is started after it.
        handler.post(this::decidePlayback);
    }

    @Override
    public void updateMetadata(MediaMetadataCompat metadata) {
        if (metadata == null) return;
        loadedMediaUri = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI);
        // loadedMediaUri is updated before this check, so decidePlayback always knows what the
        // service holds. Metadata for other media does not touch this podcast's duration or info.
        boolean ours = podCast == null || (loadedMediaUri != null && loadedMediaUri.equals(podCast.getAudioURL()));
        if (!ours) return;
        duration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
        // The service's metadata fills the screen only while the podcast itself is unknown, as
        // when the screen is opened from the mini player bar.
        if (podCast == null) {
            showInfo(metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE),
                    metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE),
                    metadata.getString(MediaMetadataCompat.METADATA_KEY_DATE),
                    metadata.getString(MediaMetadataCompat.METADATA_KEY_ART_URI));
        }
        showPosition();
    }

    @Override
    public void updatePlaybackState(PlaybackStateCompat stateCompat) {
        if (stateCompat == null) return;
        playbackState = stateCompat;
        if (stateCompat.getExtras() != null) {
            // When the extras carry no media URI, the previous value is kept.
            loadedMediaUri = stateCompat.getExtras().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, loadedMediaUri);
        }
        showPlaybackState();
    }

    private boolean isOurMedia() {
        // No podcast, or a podcast without an audio URL, counts as ours, so the service's state is
        // shown as it is.
        return podCast == null || podCast.getAudioURL() == null || podCast.getAudioURL().equals(loadedMediaUri);
    }

    private void showPlaybackState() {
        // The state of other media shows as stopped. The controls are then disabled, and the play
        // button starts this podcast.
        int state = (playbackState != null && isOurMedia()) ? playbackState.getState() : PlaybackStateCompat.STATE_STOPPED;
        boolean playing = state == PlaybackStateCompat.STATE_PLAYING;
        boolean active = playing || state == PlaybackStateCompat.STATE_PAUSED;
        playPauseButton.setImageResource(playing ? R.drawable.ic_baseline_pause_24 : R.drawable.ic_baseline_play_arrow_24);
        playPauseButton.setContentDescription(getString(playing ? R.string.podcast_pause : R.string.podcast_play));
        bufferingProgressBar.setVisibility(state == PlaybackStateCompat.STATE_BUFFERING ? View.VISIBLE : View.INVISIBLE);
        rewindButton.setEnabled(active);
        fastForwardButton.setEnabled(active);
        seekBar.setEnabled(active);
        // The toast appears each time an error state is reported.
        if (state == PlaybackStateCompat.STATE_ERROR) {
            errorToast(getString(R.string.podcast_player_error));
        }
        // The pending refresh is cancelled before running once, so repeated state updates keep a
        // single refresh chain instead of stacking several.
        handler.removeCallbacks(progressUpdater);
        progressUpdater.run();
    }

    /**
     * The position now: the last reported one, moved on by the time since, at the playing speed.
     */
    private long currentPosition() {
        // The position is 0 when there is no state or the state belongs to other media.
        if (playbackState == null || !isOurMedia()) return 0;
        long position = playbackState.getPosition();
        if (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            // Example: the reported position is 60000 ms, 2000 ms have passed since, and the speed
            // is 1.5, so the position is 60000 + 3000 = 63000 ms.
            long elapsed = SystemClock.elapsedRealtime() - playbackState.getLastPositionUpdateTime();
            position += (long) (elapsed * playbackState.getPlaybackSpeed());
        }
        // Clamping keeps the extrapolated position from running past a known duration.
        return duration > 0 ? Math.min(position, duration) : position;
    }

    private void showPosition() {
        if (userSeeking) return;
        long position = currentPosition();
        // The seek bar works in milliseconds, and an unknown duration gives a maximum of 0.
        seekBar.setMax((int) Math.max(0, duration));
        seekBar.setProgress((int) position);
        elapsedView.setText(DateUtils.formatElapsedTime(position / 1000));
        // Example: a duration of 300000 ms at position 63000 ms leaves 237 seconds, shown as
        // "-3:57".
        remainingView.setText(duration > 0 ? "-" + DateUtils.formatElapsedTime((duration - position) / 1000) : "");
    }

    /* Controls */

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.playPauseButton) {
            // Pause and resume apply only when the service holds this podcast. In any other case a
            // podcast with audio is started fresh from its stored progress.
            if (mediaPlayerHelper.isPlaying() && isOurMedia()) {
                mediaPlayerHelper.pause();
            } else if (mediaPlayerHelper.isPaused() && isOurMedia()) {
                mediaPlayerHelper.play();
            } else if (podCast != null && podCast.hasAudioURL()) {
                startPodCast();
            }
        } else if (id == R.id.rewindButton) {
            // Rewind and fast forward are enabled only while this media is playing or paused, as
            // set in showPlaybackState.
            mediaPlayerHelper.rewind();
        } else if (id == R.id.fastForwardButton) {
            mediaPlayerHelper.fastForward();
        } else if (id == R.id.speedButton) {
            // The new speed is saved for later visits, applied to the service at once, and used by
            // the next startPodCast.
            rate = rate.next();
            speedButton.setText(rate.label);
            SharedPreferences.Editor editor = app.getSettings().edit();
            editor.putFloat(XTRA_SPEED, rate.playSpeed);
            editor.apply();
            mediaPlayerHelper.changePlayRate(rate.playSpeed);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags update the labels here; programmatic progress comes from showPosition, which
        // sets the labels itself.
        if (fromUser) {
            elapsedView.setText(DateUtils.formatElapsedTime(progress / 1000));
            remainingView.setText(duration > 0 ? "-" + DateUtils.formatElapsedTime((duration - progress) / 1000) : "");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        userSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        userSeeking = false;
        // The position is in milliseconds, since the bar's maximum is the duration. Clearing
        // userSeeking lets the refresh move the bar again.
        mediaPlayerHelper.seekTo(seekBar.getProgress());
    }
}
