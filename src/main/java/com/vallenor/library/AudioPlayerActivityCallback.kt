/*
 * Keeps a mini media-player bar in each resumed ChurchActivity in step with audio playback.
 * Registered as activity lifecycle callbacks, it finds the bar views of the resumed activity.
 * MediaPlayerHelper then calls back into it with metadata and playback state, which fill in title,
 * subtitle and artwork, show or hide the bar and swap the play/pause icon. Clicks on the bar go to
 * the helper or open the full player. View references are dropped when their owning activity is
 * destroyed.
 */
package com.vallenor.library

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.vallenor.library.util.ShowHideUtil
import com.vallenor.library.util.ThemeHelper

class AudioPlayerActivityCallback(private val libApplication: LibApplication)
    : Application.ActivityLifecycleCallbacks, View.OnClickListener, MediaPlayerHelper.MediaPlayerListener {

    private val mediaPlayerHelper = MediaPlayerHelper(libApplication, this)
    private val showHideUtil = ShowHideUtil()

    /**
     * Along with playIconSet, records which icon the button shows, so each icon animation runs
     * once per state change instead of on every repeated state update.
     */
    private var pauseIconSet = false
    private var playIconSet = false
    private var currentActivity: ChurchActivity? = null
    private var mediaplayerBar: View? = null
    private var title: String? = null
    private var titleView: TextView? = null
    private var subtitle: String? = null
    private var subtitleView: TextView? = null
    private var imageUrl: String? = null
    private var imageView: ImageView? = null
    private var playPauseButton: ImageButton? = null
    private var mediaExtras: Bundle? = null

    /**
     * Created on first use from the application context, then reused as the one drawable for every
     * activity's button.
     */
    private val playToPause: AnimatedVectorDrawable by lazy {
        AppCompatResources.getDrawable(libApplication, R.drawable.avd_play_to_pause_24dp)
                as AnimatedVectorDrawable
    }

    private val pauseToPlay: AnimatedVectorDrawable by lazy {
        AppCompatResources.getDrawable(libApplication, R.drawable.avd_pause_to_play_24dp)
                as AnimatedVectorDrawable
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Connects on each activity creation; onActivityResumed connects again once views are
        // bound.
        mediaPlayerHelper.connectToService()
    }

    override fun onActivityDestroyed(activity: Activity) {
        // The identity check keeps the destruction of an older activity, finishing after a newer
        // one resumed, from clearing the newer activity's views.
        if (activity === currentActivity) {
            currentActivity = null
            mediaplayerBar = null
            titleView = null
            subtitleView = null
            imageView = null
            playPauseButton = null
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (activity is ChurchActivity) {
            currentActivity = activity
            mediaPlayerHelper.setCurrentActivity(activity)
            mediaplayerBar = activity.findViewById(R.id.mediaplayer_bar)
            if (mediaplayerBar != null) {
                val toolbarColor = activity.church.navBarColor

                // The bar starts hidden in each resumed activity; updateMetadata or
                // updatePlaybackState make it visible once playback is active.
                mediaplayerBar!!.visibility = View.GONE

                // Enable animation to hide and show the bar
                val view = mediaplayerBar!!.findViewById<View>(R.id.mediaplayer_container)!!
                showHideUtil.setView(mediaplayerBar, view)

                imageView = view.findViewById(R.id.image)
                titleView = view.findViewById(R.id.title)
                subtitleView = view.findViewById(R.id.subtitle)
                playPauseButton = view.findViewById(R.id.play_button)
                val stopButton = view.findViewById<ImageButton>(R.id.stop_button)!!

                playPauseButton!!.setOnClickListener(this)
                stopButton.setOnClickListener(this)
                mediaplayerBar!!.setOnClickListener(this)

                mediaplayerBar!!.setBackgroundColor(toolbarColor)
                currentActivity!!.themeHelper.setComplementaryTextColor(toolbarColor, titleView, subtitleView)
                currentActivity!!.themeHelper.setComplementaryNavBarButtonTheme(stopButton, playPauseButton)

                // The button in this activity has no icon yet, so both flags are cleared to let
                // the next playback state set and animate one.
                playIconSet = false
                pauseIconSet = false

                // Called after the views and listeners are bound, so callbacks that follow find
                // non-null views.
                mediaPlayerHelper.connectToService()
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    /**
     * The user pressed one of the buttons
     *
     * @param v The view of the item clicked
     */
    override fun onClick(v: View) {
        when (v.id) {
            // When play() returns false the button acts as pause instead, so one button toggles
            // playback.
            R.id.play_button ->
                if (!mediaPlayerHelper.play()) {
                    mediaPlayerHelper.pause()
                }
            R.id.stop_button ->
                mediaPlayerHelper.stop()
            // Tapping the bar opens the full player, passing the extras from the last playback
            // state stored by updatePlaybackState. NEW_TASK lets the start work from any context.
            R.id.mediaplayer_bar -> {
                val intent = Intent(currentActivity, PodCastAudioPlayerActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // add the extras that came with the playback state.
                intent.putExtras(mediaExtras!!)

                currentActivity!!.startActivity(intent, mediaExtras)
            }
        }
    }

    companion object {
        private const val DEBUG = BuildConfig.DEBUG && false
        @Suppress("unused")
        private val TAG = AudioPlayerActivityCallback::class.java.simpleName
    }

    override fun onConnect() {
        // nothing to do
    }

    override fun updateMetadata(metadata: MediaMetadataCompat?) {
        if (metadata != null) {
            // Values are cached in fields so that a later call with null metadata redraws the last
            // known title, subtitle and art.
            title = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)
            subtitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE)
            imageUrl = metadata.getString(MediaMetadataCompat.METADATA_KEY_ART_URI)
        }
        // Draws only when a bar is bound, playback is not stopped and the activity is neither
        // destroyed nor finishing; the Glide load below is tied to that activity.
        if (mediaplayerBar != null && !mediaPlayerHelper.isStopped()
            && currentActivity != null && !currentActivity!!.isDestroyed && !currentActivity!!.isFinishing) {
            if (mediaplayerBar!!.visibility != View.VISIBLE) {
                showHideUtil.show()
            }
            titleView!!.text = title
            subtitleView!!.text = subtitle
            // With no art URI the image is hidden, so art from an earlier item is not left
            // showing.
            if (imageUrl != null) {
                imageView!!.visibility = View.VISIBLE
                val builder = Glide.with(currentActivity!!)
                    .load(imageUrl)
                    .placeholder(R.drawable.image_small_rounder_placeholder)
                    .transform(
                        ThemeHelper.centerCropTransformation,
                        ThemeHelper.smallRoundedCornersTransformation
                    )
                    .transition(DrawableTransitionOptions.withCrossFade())
                builder.into(imageView!!)
            } else {
                imageView!!.visibility = View.GONE
            }
        }
    }

    override fun updatePlaybackState(state: PlaybackStateCompat?) {
        if (state != null) {
            // A null state keeps the previous extras for the bar's click intent.
            mediaExtras = state.extras
        }
        if (mediaplayerBar != null) {
            // A stopped or errored player slides the bar out to the left. Any other state makes it
            // visible at once.
            if (mediaPlayerHelper.isStopped() || mediaPlayerHelper.isError()) {
                showHideUtil.hideToLeft()
            } else {
                mediaplayerBar!!.visibility = View.VISIBLE
                // Example: two paused updates in a row. The first sets playIconSet and runs
                // pause-to-play. The second is skipped. A later playing update sees pauseIconSet
                // false, so it swaps in play-to-pause and flips both flags. After each drawable
                // swap, the content description and the button theme are applied again.
                if (mediaPlayerHelper.isPaused() && !playIconSet) {
                    playIconSet = true
                    pauseIconSet = false
                    playPauseButton!!.setImageDrawable(pauseToPlay)
                    pauseToPlay.start()
                    playPauseButton!!.contentDescription =
                        currentActivity!!.getString(R.string.podcast_play)
                    currentActivity!!.themeHelper.setComplementaryNavBarButtonTheme(playPauseButton)
                } else if (mediaPlayerHelper.isPlaying() && !pauseIconSet) {
                    playIconSet = false
                    pauseIconSet = true
                    playPauseButton!!.setImageDrawable(playToPause)
                    playToPause.start()
                    playPauseButton!!.contentDescription =
                        currentActivity!!.getString(R.string.podcast_pause)
                    currentActivity!!.themeHelper.setComplementaryNavBarButtonTheme(playPauseButton)
                }
            }
        }
    }
}
