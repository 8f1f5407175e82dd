/*
 * Transport commands arrive two ways, through sessionCallback from media controllers and through
 * onStartCommand from the notification's buttons, and both lead to play, pause, stop and seek.
 * playPodcast resets state, then waits for DownloadManager to report any downloaded file before
 * prepare creates the MediaPlayer, and onPrepared seeks and calls play. Every status change goes
 * through setStatus, which updates the view model, the session's playback state and, where needed,
 * the notification. play enters the foreground and starts a self-repeating progress task on the
 * main-looper handler; pause, stop, completion and error each cancel that task and leave the
 * foreground.
 */
package com.vallenor.library;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.ServiceCompat;
import androidx.media.AudioAttributesCompat;
import androidx.media.AudioFocusRequestCompat;
import androidx.media.AudioManagerCompat;
import androidx.media.MediaBrowserServiceCompat;

import com.vallenor.library.downloadManager.DownloadManager;
import com.vallenor.library.util.NotificationUtils;
import com.vallenor.library.util.StringUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Plays podcast audio with the platform MediaPlayer, in the background, behind a media session
 * that MediaPlayerHelper reaches through MediaBrowserCompat. A podcast is started with the custom
 * action ACTION_PLAY_PODCAST, whose extras (the podcast's arguments plus its metadata, speed and
 * start position) become the extras of every playback state, so whoever shows the player can
 * reopen it. A downloaded file is played instead of the stream when there is one. The position is
 * stored in the podcast's DownloadItem while it plays, and the application's
 * PlayingPodcastViewModel follows the playing item and the player status.
 */
public class BackgroundAudioService extends MediaBrowserServiceCompat implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnSeekCompleteListener {

    private static final String TAG = BackgroundAudioService.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Player status, as the screens see it.
     */
    public enum MPSTATUS {
        /**
         * updatePlaybackState turns BUFFERING, STARTED, PAUSED and ERROR into the matching session
         * states, and IDLE, STOPPED and COMPLETED into STATE_STOPPED.
         */
        IDLE, BUFFERING, STARTED, PAUSED, STOPPED, COMPLETED, ERROR
    }

    /**
     * Custom session action; its extras must carry METADATA_KEY_MEDIA_URI, or playPodcast ignores
     * the request.
     */
    public static final String ACTION_PLAY_PODCAST = "com.vallenor.BackgroundAudioService.ACTION_PLAY_PODCAST";
    /**
     * Custom session action carrying a float under SPEED_PARAM; a missing value means 1, and
     * setSpeed ignores values of zero or below.
     */
    public static final String ACTION_RATE = "com.vallenor.BackgroundAudioService.ACTION_RATE";
    public static final String SPEED_PARAM = "com.vallenor.BackgroundAudioService.SPEED_PARAM";
    /**
     * Start position in milliseconds; only read when a different podcast is loaded, and also
     * filled in by play() when it restarts a stopped podcast from its stored position.
     */
    public static final String SEEK_TO_PARAM = "com.vallenor.BackgroundAudioService.SEEK_TO_PARAM";

    /**
     * Both arrive through onStartCommand from the notification's PendingIntents, not through the
     * session.
     */
    private static final String ACTION_TOGGLE_PLAY = "com.vallenor.BackgroundAudioService.ACTION_TOGGLE_PLAY";
    private static final String ACTION_STOP = "com.vallenor.BackgroundAudioService.ACTION_STOP";

    /**
     * Read from the play extras and kept current in mediaExtras by setSpeed, so the extras handed
     * on always carry the speed in use.
     */
    private static final String XTRA_SPEED = "com.vallenor.library.PodCastAudioPlayerActivity.XTRA_SPEED";
    /**
     * The three ids are only passed on to DownloadManager.setPlayingItem.
     */
    private static final String XTRA_CHURCH_ID = "com.vallenor.XTRA_CHURCH_ID";
    private static final String XTRA_AREA_ID = "com.vallenor.XTRA_AREA_ID";
    private static final String XTRA_ENTRY_ID = "com.vallenor.XTRA_ENTRY_ID";

    private static final String MEDIA_ROOT_ID = "podcasts";
    /**
     * Shared by startForeground, notify and cancel, so all three act on one notification.
     */
    private static final int NOTIFICATION_ID = 4711;
    /**
     * Fast forward and rewind move by this much.
     */
    private static final long SKIP_MILLIS = 15000;
    /**
     * How often the position is stored while playing.
     */
    private static final long PROGRESS_INTERVAL_MILLIS = 5000;

    /**
     * Advertised in every playback state whatever the status; methods that cannot act, such as
     * seekTo with no prepared player, return early.
     */
    private static final long ACTIONS = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP
            | PlaybackStateCompat.ACTION_FAST_FORWARD | PlaybackStateCompat.ACTION_REWIND
            | PlaybackStateCompat.ACTION_SEEK_TO;

    /**
     * Runs progressTask and the audio focus callbacks on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaSessionCompat mediaSession;
    private MediaPlayer mediaPlayer;
    /**
     * True only between onPrepared and releasePlayer; every call to getDuration,
     * getCurrentPosition or seekTo is behind it.
     */
    private boolean prepared;
    private MPSTATUS status = MPSTATUS.IDLE;
    /**
     * The extras of the podcast playing (or last played); null before the first one.
     */
    private Bundle mediaExtras;
    /**
     * Set only by playPodcast and cleared by stop, completion and error while mediaExtras stays,
     * which is how play() can restart the last podcast; async callbacks compare against it to see
     * whether they are still current.
     */
    private String mediaUri;
    private float speed = 1f;
    /**
     * Applied and then reset to 0 in onPrepared.
     */
    private long pendingSeek;
    /**
     * Built once and reused, so abandonAudioFocus releases the same request that was granted.
     */
    private AudioFocusRequestCompat audioFocusRequest;
    private boolean inForeground;
    /**
     * Guards against registering twice or unregistering a receiver that is not registered, which
     * registerReceiver and unregisterReceiver do not tolerate.
     */
    private boolean noisyReceiverRegistered;

    /**
     * Reschedules itself only while STARTED, so the chain ends by itself after a pause; play()
     * removes any pending run before posting, keeping a single chain.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (status == MPSTATUS.STARTED) {
                storeProgress(true);
                handler.postDelayed(this, PROGRESS_INTERVAL_MILLIS);
            }
        }
    };

    /**
     * Headphones unplugged: pause instead of playing through the speaker.
     */
    private final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                pause();
            }
        }
    };

    /**
     * A permanent or transient loss pauses; regaining focus only restores the volume, so playback
     * paused by a loss does not resume by itself.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = focusChange -> {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                pause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // 0.3 is the ducked volume; play() and AUDIOFOCUS_GAIN set it back to 1.
                if (mediaPlayer != null && prepared) mediaPlayer.setVolume(0.3f, 0.3f);
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                if (mediaPlayer != null && prepared) mediaPlayer.setVolume(1f, 1f);
                break;
        }
    };

    /**
     * Maps the session's transport controls and custom actions onto the private playback methods
     * below.
     */
    private final MediaSessionCompat.Callback sessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public void onPlay() {
            play();
        }

        @Override
        public void onPause() {
            pause();
        }

        @Override
        public void onStop() {
            stop();
        }

        @Override
        public void onFastForward() {
            seekBy(SKIP_MILLIS);
        }

        @Override
        public void onRewind() {
            seekBy(-SKIP_MILLIS);
        }

        @Override
        public void onSeekTo(long pos) {
            seekTo(pos);
        }

        @Override
        public void onCustomAction(String action, Bundle extras) {
            if (ACTION_PLAY_PODCAST.equals(action)) {
                playPodcast(extras);
            } else if (ACTION_RATE.equals(action)) {
                // An ACTION_RATE without extras changes nothing.
                if (extras != null) setSpeed(extras.getFloat(SPEED_PARAM, 1f));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mediaSession = new MediaSessionCompat(this, TAG);
        mediaSession.setCallback(sessionCallback);
        setSessionToken(mediaSession.getSessionToken());
        // Status is still IDLE here, so the first published state is STATE_STOPPED at position 0.
        updatePlaybackState();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any other start command, such as the plain start from playPodcast, only keeps the
        // service started.
        if (intent != null) {
            if (ACTION_TOGGLE_PLAY.equals(intent.getAction())) {
                if (status == MPSTATUS.STARTED) pause();
                else play();
            } else if (ACTION_STOP.equals(intent.getAction())) {
                stop();
            }
        }
        // If the process is killed, the system does not recreate the service on its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // A paused player does not outlive the app's task; a playing one goes on.
        if (status != MPSTATUS.STARTED) {
            stop();
        }
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        // Position is stored before releasePlayer, because storeProgress needs a prepared player.
        storeProgress(false);
        releasePlayer();
        abandonAudioFocus();
        unregisterNoisyReceiver();
        handler.removeCallbacksAndMessages(null);
        mediaSession.setActive(false);
        mediaSession.release();
        super.onDestroy();
    }

    /**
     * Only this app may browse; there is nothing to browse but the root.
     */
    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        // Returning null refuses the connection, so any other package's MediaBrowser fails to
        // connect.
        if (getPackageName().equals(clientPackageName)) {
            return new BrowserRoot(MEDIA_ROOT_ID, null);
        }
        return null;
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        result.sendResult(Collections.emptyList());
    }

    /* Playback */

    private LibApplication getLibApplication() {
        return (LibApplication) getApplication();
    }

    private DownloadManager getDownloadManager() {
        return getLibApplication().getDownloadManager();
    }

    /**
     * Plays the podcast the extras describe. The one already loaded goes on from where it is (a
     * paused one resumes); another one replaces it, from SEEK_TO_PARAM.
     */
    private void playPodcast(@Nullable Bundle extras) {
        if (extras == null) return;
        String uri = extras.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI);
        if (StringUtils.isBlank(uri)) {
            Log.w(TAG, "playPodcast() no media URI");
            return;
        }
        // With no XTRA_SPEED the speed in use carries over to the new podcast.
        speed = extras.getFloat(XTRA_SPEED, speed);
        // Same URI with a player, even one still buffering, is not reloaded; only the extras,
        // metadata and speed are refreshed.
        if (uri.equals(mediaUri) && mediaPlayer != null) {
            mediaExtras = new Bundle(extras);
            updateMetadata();
            // A buffering player goes on to play from onPrepared; applySpeed below does nothing
            // unless STARTED.
            if (status == MPSTATUS.PAUSED) {
                play();
            } else {
                applySpeed();
                updatePlaybackState();
            }
            return;
        }

        // Another podcast: the one playing keeps its position.
        storeProgress(false);
        releasePlayer();

        mediaExtras = new Bundle(extras);
        mediaUri = uri;
        pendingSeek = extras.getLong(SEEK_TO_PARAM, 0);
        // Keeps the service running when the screens unbind.
        startService(new Intent(this, BackgroundAudioService.class));
        mediaSession.setActive(true);
        updateMetadata();
        setStatus(MPSTATUS.BUFFERING);

        // The callback may come after another podcast was asked for, so the item is only published
        // while uri is still the one loaded.
        getDownloadManager().setPlayingItem(uri, extras.getString(XTRA_CHURCH_ID), extras.getString(XTRA_AREA_ID),
                extras.getString(XTRA_ENTRY_ID), extras.getString(MediaMetadataCompat.METADATA_KEY_TITLE),
                item -> {
                    if (uri.equals(mediaUri)) {
                        getLibApplication().getPlayingPodcastViewModel().getPlayingItem().setValue(item);
                    }
                });
        // mediaPlayer == null also keeps a second lookup answer from preparing the same podcast
        // twice.
        getDownloadManager().getDownloadedFile(uri, file -> {
            // Another podcast may have been asked for meanwhile.
            if (uri.equals(mediaUri) && mediaPlayer == null) {
                // The downloaded file wins; otherwise the stream address goes through
                // Config.redirect.
                prepare(file != null ? file.getAbsolutePath() : Config.redirect(uri));
            }
        });
    }

    private void prepare(String source) {
        mediaPlayer = new MediaPlayer();
        prepared = false;
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build());
        // Keeps the CPU awake while the player runs with the screen off.
        mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        try {
            mediaPlayer.setDataSource(source);
            // Ends in onPrepared or, on failure, onError.
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "prepare() " + source, e);
            // Failing to set the source takes the same path as a player error, so status ends as
            // ERROR and the player is released.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        int duration = mp.getDuration();
        // Example: pendingSeek 120000 with duration 3600000 seeks; pendingSeek 3600000 with the
        // same duration is skipped and playback starts at 0; with an unknown duration (0 or less)
        // the seek is tried anyway.
        if (pendingSeek > 0 && (duration <= 0 || pendingSeek < duration)) {
            mp.seekTo((int) pendingSeek);
        }
        pendingSeek = 0;
        // Repeated now that the player is prepared, so the metadata gains the duration.
        updateMetadata();
        play();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Publishes the new position once the seek has landed.
        updatePlaybackState();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stored as played to the end.
        long duration = mp.getDuration();
        if (mediaUri != null) {
            getDownloadManager().updatePlayProgress(mediaUri, duration, duration, false);
        }
        handler.removeCallbacks(progressTask);
        releasePlayer();
        abandonAudioFocus();
        unregisterNoisyReceiver();
        mediaUri = null;
        setStatus(MPSTATUS.COMPLETED);
        getLibApplication().getPlayingPodcastViewModel().getPlayingItem().setValue(null);
        leaveForeground(true);
        // The service stops itself after completion; mediaExtras is kept, so play() can still
        // restart the podcast.
        stopSelf();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.w(TAG, "onError() what " + what + " extra " + extra + " for " + mediaUri);
        storeProgress(false);
        handler.removeCallbacks(progressTask);
        releasePlayer();
        abandonAudioFocus();
        unregisterNoisyReceiver();
        mediaUri = null;
        setStatus(MPSTATUS.ERROR);
        getLibApplication().getPlayingPodcastViewModel().getPlayingItem().setValue(null);
        leaveForeground(true);
        // Returning true marks the error handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    private void play() {
        if (mediaPlayer == null) {
            // Stopped: the last podcast starts again from its stored position.
            if (mediaExtras != null && status != MPSTATUS.BUFFERING) {
                Bundle extras = new Bundle(mediaExtras);
                String uri = extras.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI);
                if (uri != null) {
                    // The stored position is fetched asynchronously; since mediaUri is null after
                    // a stop, playPodcast takes its new-podcast path and seeks there.
                    getDownloadManager().getPlayProgress(uri, progress -> {
                        extras.putLong(SEEK_TO_PARAM, progress);
                        playPodcast(extras);
                    });
                }
            }
            return;
        }
        // Still preparing: onPrepared calls play() when ready.
        if (!prepared) return;
        if (!requestAudioFocus()) {
            Log.w(TAG, "play() audio focus not granted");
            // Leaves BUFFERING for PAUSED so the screens stop waiting; a later play() resumes the
            // prepared player.
            if (status == MPSTATUS.BUFFERING) setStatus(MPSTATUS.PAUSED);
            return;
        }
        mediaPlayer.start();
        // Undoes any earlier ducking.
        mediaPlayer.setVolume(1f, 1f);
        registerNoisyReceiver();
        setStatus(MPSTATUS.STARTED);
        // Must follow setStatus, because applySpeed acts only while STARTED.
        applySpeed();
        getDownloadManager().updatePlayProgress(mediaUri, mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration(), true);
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, PROGRESS_INTERVAL_MILLIS);
        // Foreground is entered on every play, after status is STARTED, so the notification is
        // built with the pause button.
        enterForeground();
    }

    private void pause() {
        // Only a playing player pauses; buffering or stopped ones are left alone.
        if (mediaPlayer == null || status != MPSTATUS.STARTED) return;
        mediaPlayer.pause();
        handler.removeCallbacks(progressTask);
        unregisterNoisyReceiver();
        setStatus(MPSTATUS.PAUSED);
        storeProgress(false);
        // False keeps the notification, now showing the play button, after leaving the foreground.
        leaveForeground(false);
    }

    private void stop() {
        storeProgress(false);
        handler.removeCallbacks(progressTask);
        releasePlayer();
        abandonAudioFocus();
        unregisterNoisyReceiver();
        mediaUri = null;
        setStatus(MPSTATUS.STOPPED);
        // An inactive session no longer receives media button presses.
        mediaSession.setActive(false);
        getLibApplication().getPlayingPodcastViewModel().getPlayingItem().setValue(null);
        leaveForeground(true);
        stopSelf();
    }

    private void seekBy(long delta) {
        if (mediaPlayer != null && prepared) {
            // Example: at 10000 ms a rewind asks for -5000, which seekTo clamps to 0.
            seekTo(mediaPlayer.getCurrentPosition() + delta);
        }
    }

    private void seekTo(long position) {
        if (mediaPlayer == null || !prepared) return;
        int duration = mediaPlayer.getDuration();
        // Example: position 4000000 with duration 3600000 becomes 3600000; with an unknown
        // duration the position is only kept from going below 0.
        long target = Math.max(0, duration > 0 ? Math.min(position, duration) : position);
        mediaPlayer.seekTo((int) target);
        updatePlaybackState();
        // Stores the new position at once, flagged as playing only if it is.
        storeProgress(status == MPSTATUS.STARTED);
    }

    private void setSpeed(float newSpeed) {
        if (newSpeed <= 0) return;
        speed = newSpeed;
        // Keeps the speed in the extras that playback states and the notification's open intent
        // hand on.
        if (mediaExtras != null) mediaExtras.putFloat(XTRA_SPEED, speed);
        applySpeed();
        updatePlaybackState();
    }

    /**
     * Playback parameters are set only while playing: setting them on a paused player starts it.
     */
    private void applySpeed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mediaPlayer != null && prepared
                && status == MPSTATUS.STARTED) {
            try {
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
            } catch (RuntimeException e) {
                Log.w(TAG, "applySpeed() " + speed, e);
            }
        }
    }

    /**
     * Stores the current position (and duration) of the podcast loaded.
     */
    private void storeProgress(boolean playing) {
        // Does nothing while buffering or with no podcast loaded.
        if (mediaPlayer != null && prepared && mediaUri != null) {
            getDownloadManager().updatePlayProgress(mediaUri, mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration(), playing);
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            // reset then release frees the player's resources; prepared must fall with it.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    /* State published to the session and the view model */

    private void setStatus(MPSTATUS newStatus) {
        status = newStatus;
        // The view model gets every status, including BUFFERING, COMPLETED and ERROR.
        getLibApplication().getPlayingPodcastViewModel().getPlayingStatus().setValue(newStatus);
        updatePlaybackState();
        // Example: STOPPED when not in the foreground skips the notify, and leaveForeground(true)
        // then cancels the notification.
        if (inForeground || newStatus == MPSTATUS.PAUSED) {
            updateNotification();
        }
    }

    private void updatePlaybackState() {
        int state;
        switch (status) {
            case BUFFERING:
                state = PlaybackStateCompat.STATE_BUFFERING;
                break;
            case STARTED:
                state = PlaybackStateCompat.STATE_PLAYING;
                break;
            case PAUSED:
                state = PlaybackStateCompat.STATE_PAUSED;
                break;
            case ERROR:
                state = PlaybackStateCompat.STATE_ERROR;
                break;
            default:
                state = PlaybackStateCompat.STATE_STOPPED;
                break;
        }
        // Position 0 whenever no prepared player exists.
        long position = (mediaPlayer != null && prepared) ? mediaPlayer.getCurrentPosition() : 0;
        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder()
                .setActions(ACTIONS)
                .setState(state, position, status == MPSTATUS.STARTED ? speed : 0f);
        if (mediaExtras != null) {
            builder.setExtras(new Bundle(mediaExtras));
        }
        if (status == MPSTATUS.ERROR) {
            // Only ERROR carries a message, taken from the app's strings.
            builder.setErrorMessage(PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR, getString(R.string.podcast_player_error));
        }
        mediaSession.setPlaybackState(builder.build());
    }

    private void updateMetadata() {
        if (mediaExtras == null) return;
        // Author fills author, artist and subtitle; date fills both date and display description.
        String title = mediaExtras.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
        String author = mediaExtras.getString(MediaMetadataCompat.METADATA_KEY_AUTHOR);
        String date = mediaExtras.getString(MediaMetadataCompat.METADATA_KEY_DATE);
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, mediaExtras.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI))
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title)
                .putString(MediaMetadataCompat.METADATA_KEY_AUTHOR, author)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, author)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, author)
                .putString(MediaMetadataCompat.METADATA_KEY_DATE, date)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, date)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, mediaExtras.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI))
                .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, mediaExtras.getString(MediaMetadataCompat.METADATA_KEY_ART_URI));
        // Duration is only known once prepared.
        if (mediaPlayer != null && prepared) {
            builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, mediaPlayer.getDuration());
        }
        mediaSession.setMetadata(builder.build());
    }

    /* Notification */

    private Notification buildNotification() {
        String title = mediaExtras != null ? mediaExtras.getString(MediaMetadataCompat.METADATA_KEY_TITLE) : null;
        String author = mediaExtras != null ? mediaExtras.getString(MediaMetadataCompat.METADATA_KEY_AUTHOR) : null;
        // FLAG_IMMUTABLE exists from API 23; before that no flag is added.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;

        Intent open = new Intent(this, PodCastAudioPlayerActivity.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (mediaExtras != null) open.putExtras(mediaExtras);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with request code
        // 0, so the player screen opens on the current podcast.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, open, flags | PendingIntent.FLAG_UPDATE_CURRENT);
        // Request codes 1 and 2 keep the toggle and stop PendingIntents apart from each other and
        // from the content intent.
        PendingIntent toggleIntent = PendingIntent.getService(this, 1,
                new Intent(this, BackgroundAudioService.class).setAction(ACTION_TOGGLE_PLAY), flags);
        PendingIntent stopIntent = PendingIntent.getService(this, 2,
                new Intent(this, BackgroundAudioService.class).setAction(ACTION_STOP), flags);

        boolean playing = status == MPSTATUS.STARTED;
        // Ongoing only while playing, so a paused notification can be swiped away, which sends the
        // stop intent; indices 0 and 1 show both actions in the compact view.
        return new NotificationCompat.Builder(this, NotificationUtils.MEDIA_CHANNEL)
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setContentTitle(title)
                .setContentText(author)
                .setContentIntent(contentIntent)
                .setDeleteIntent(stopIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setOngoing(playing)
                .addAction(playing ? R.drawable.ic_baseline_pause_24 : R.drawable.ic_baseline_play_arrow_24,
                        getString(playing ? R.string.podcast_pause : R.string.podcast_play), toggleIntent)
                .addAction(R.drawable.ic_stop_24, getString(R.string.podcast_player_stop), stopIntent)
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(mediaSession.getSessionToken())
                        .setShowActionsInCompactView(0, 1))
                .build();
    }

    private void updateNotification() {
        try {
            // Posting with the same id replaces the foreground notification instead of adding one.
            NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, buildNotification());
        } catch (SecurityException e) {
            // Notifications not allowed: playback goes on without one.
            Log.w(TAG, "updateNotification()", e);
        }
    }

    private void enterForeground() {
        Notification notification = buildNotification();
        try {
            // From API 29 the foreground type must be given, here media playback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(NOTIFICATION_ID, notification);
            }
            // Set only after startForeground succeeds, so leaveForeground never calls
            // stopForeground without it.
            inForeground = true;
        } catch (RuntimeException e) {
            // A refused foreground start is logged and playback goes on.
            Log.w(TAG, "enterForeground()", e);
        }
    }

    /**
     * removeNotification false keeps the (paused) notification, which can start playing again.
     */
    private void leaveForeground(boolean removeNotification) {
        if (inForeground) {
            // REMOVE drops the notification; DETACH leaves it shown but no longer tied to the
            // service.
            ServiceCompat.stopForeground(this, removeNotification ? ServiceCompat.STOP_FOREGROUND_REMOVE : ServiceCompat.STOP_FOREGROUND_DETACH);
            inForeground = false;
        }
        if (removeNotification) {
            // Also covers the case where the service never reached the foreground but a paused
            // notification was posted.
            NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID);
        } else {
            updateNotification();
        }
    }

    /* Audio focus and noise */

    private boolean requestAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Without an AudioManager focus is treated as granted.
        if (audioManager == null) return true;
        if (audioFocusRequest == null) {
            audioFocusRequest = new AudioFocusRequestCompat.Builder(AudioManagerCompat.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(new AudioAttributesCompat.Builder()
                            .setUsage(AudioAttributesCompat.USAGE_MEDIA)
                            .setContentType(AudioAttributesCompat.CONTENT_TYPE_SPEECH)
                            .build())
                    .setOnAudioFocusChangeListener(audioFocusListener, handler)
                    .setWillPauseWhenDucked(false)
                    .build();
        }
        // Only a granted request plays; a delayed or failed one makes play() return.
        return AudioManagerCompat.requestAudioFocus(audioManager, audioFocusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    private void abandonAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Nothing to abandon before the first request.
        if (audioManager != null && audioFocusRequest != null) {
            AudioManagerCompat.abandonAudioFocusRequest(audioManager, audioFocusRequest);
        }
    }

    private void registerNoisyReceiver() {
        if (!noisyReceiverRegistered) {
            registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            noisyReceiverRegistered = true;
        }
    }

    private void unregisterNoisyReceiver() {
        if (noisyReceiverRegistered) {
            unregisterReceiver(noisyReceiver);
            noisyReceiverRegistered = false;
        }
    }
}
