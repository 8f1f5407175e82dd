/*
 * Keeps a MediaBrowserCompat connection to BackgroundAudioService and the MediaControllerCompat it
 * yields, and forwards metadata and playback-state changes to a MediaPlayerListener.
 * connectToService builds the browser once and starts connecting. onConnected then creates the
 * controller, attaches it to the current activity and replays the session's present state and
 * metadata. The transport methods act only once a controller exists, and they check the cached
 * state field, which only the controller callback updates. setCurrentActivity has to be called
 * before a connection completes or a podcast is played, because both dereference the stored
 * activity inside a try block that catches every Exception.
 */
package com.vallenor.library

import android.content.ComponentName
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat

import com.vallenor.library.model.Church
import com.vallenor.library.model.PodCast
import com.vallenor.library.util.DateUtils

class MediaPlayerHelper constructor(
        private val mApplication: LibApplication,
        private val mMediaPlayerListener: MediaPlayerListener) {

    private var currentActivity: LibAbstractActivity<*>? = null
    private var mMediaBrowserCompat: MediaBrowserCompat? = null
    private var mMediaControllerCompat: MediaControllerCompat? = null
    /**
     * Last state reported by the session. It starts as STOPPED, so seekTo, rewind and fastForward
     * do nothing until the service reports another state.
     */
    var state: Int = PlaybackStateCompat.STATE_STOPPED
        private set
    /**
     * Tracks the connection lifecycle apart from MediaBrowserCompat.isConnected, so
     * connectToService does not call connect() again while in CONNECTING, CONNECTED or SUSPENDED.
     */
    private var mpMediaBrowserConnectionStatus: MPSTATUS = MPSTATUS.DISCONNECTED

    private val mMediaControllerCompatCallback = object : MediaControllerCompat.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat) {
            super.onMetadataChanged(metadata)
            mMediaPlayerListener.updateMetadata(metadata)
        }

        override fun onPlaybackStateChanged(stateCompat: PlaybackStateCompat) {
            super.onPlaybackStateChanged(stateCompat)
            // The state is stored before the listener is told, so a listener that calls
            // isPlaying() or isPaused() from its update already sees the new value.
            state = stateCompat.state
            mMediaPlayerListener.updatePlaybackState(stateCompat)
        }
    }

    private val mMediaBrowserCompatConnectionCallback = object : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            mpMediaBrowserConnectionStatus = MPSTATUS.CONNECTED
            try {
                // Create a MediaControllerCompat
                mMediaControllerCompat = MediaControllerCompat(mApplication, // Context
                        mMediaBrowserCompat!!.sessionToken)
                mMediaControllerCompat!!.registerCallback(mMediaControllerCompatCallback)
                // Set the MediaControllerCompat to the activity
                MediaControllerCompat.setMediaController(currentActivity!!, mMediaControllerCompat)
                // Runs the controller's current state through this helper's own callback, so that
                // state and the listener match a session that was already playing. Playback state
                // goes out before onConnect and metadata goes out after it.
                mMediaControllerCompat!!.playbackState?.let {
                    mMediaControllerCompatCallback.onPlaybackStateChanged(it)
                }
                mMediaPlayerListener.onConnect()
                mMediaControllerCompat!!.metadata?.let {
                    mMediaControllerCompatCallback.onMetadataChanged(it)
                }
            } catch (e: Exception) {
            }
        }

        // Resetting to DISCONNECTED lets the next connectToService try connect() again.
        override fun onConnectionFailed() {
            mpMediaBrowserConnectionStatus = MPSTATUS.DISCONNECTED
        }

        override fun onConnectionSuspended() {
            mpMediaBrowserConnectionStatus = MPSTATUS.SUSPENDED
        }
    }

    /**
     * If there is no controller yet, the action is dropped without any error.
     */
    private fun sendCustomAction(action: String, args: Bundle?) {
        if (mMediaControllerCompat != null) {
            mMediaControllerCompat!!.transportControls.sendCustomAction(action, args)
        }
    }

    fun changePlayRate(playSpeed: Float) {
        val bundle = Bundle()
        // For example, 1.5f is passed under the speed key read by the ACTION_RATE handler.
        bundle.putFloat("com.vallenor.BackgroundAudioService.SPEED_PARAM", playSpeed)
        sendCustomAction("com.vallenor.BackgroundAudioService.ACTION_RATE", bundle)
    }

    /**
     * If the browser is already connected, the listener is sent null state and null metadata and
     * no reconnect happens. connect() runs only from DISCONNECTED or DISCONNECTING.
     */
    fun connectToService() {
        if (mMediaBrowserCompat == null) {
            mMediaBrowserCompat = MediaBrowserCompat(mApplication, // Application context
                    ComponentName(mApplication ,
                            BackgroundAudioService::class.java),
                    mMediaBrowserCompatConnectionCallback,
                    Bundle()) // optional Bundle
        }

        if (mMediaBrowserCompat!!.isConnected) {
            mMediaPlayerListener.updatePlaybackState(null)
            mMediaPlayerListener.updateMetadata(null)
            return
        }

        if (mpMediaBrowserConnectionStatus == MPSTATUS.DISCONNECTED || mpMediaBrowserConnectionStatus == MPSTATUS.DISCONNECTING) {
            mMediaBrowserCompat!!.connect()
            mpMediaBrowserConnectionStatus = MPSTATUS.CONNECTING
        }
    }

    /**
     * Acts only while connected or still CONNECTING. The controller callback is unregistered
     * before disconnect() so no further updates reach the listener. mMediaControllerCompat is not
     * cleared, so isConnected() stays true afterwards.
     */
    fun disconnectFromSever() {
        mMediaBrowserCompat?.let {
            if (mMediaBrowserCompat!!.isConnected || mpMediaBrowserConnectionStatus == MPSTATUS.CONNECTING) {
                mMediaControllerCompat?.unregisterCallback(mMediaControllerCompatCallback)
                mMediaBrowserCompat!!.disconnect()
                mpMediaBrowserConnectionStatus = MPSTATUS.DISCONNECTING
            }
        }
    }

    /**
     * fastForward is sent in every state except STOPPED, including PAUSED and ERROR.
     */
    fun fastForward() {
        if (mMediaControllerCompat != null) {
            if (state != PlaybackStateCompat.STATE_STOPPED) {
                mMediaControllerCompat!!.transportControls.fastForward()
            }
        }
    }

    /**
     * Reports only that a controller was ever created, not the live browser connection.
     */
    fun isConnected(): Boolean = mMediaControllerCompat != null

    fun isError(): Boolean = state == PlaybackStateCompat.STATE_ERROR

    fun isPaused(): Boolean = state == PlaybackStateCompat.STATE_PAUSED

    fun isPlaying(): Boolean = state == PlaybackStateCompat.STATE_PLAYING

    fun isStopped(): Boolean = state == PlaybackStateCompat.STATE_STOPPED

    /**
     * Returns true when the pause command is sent, which happens only from PLAYING. The state
     * field changes later, when the callback reports it.
     */
    fun pause(): Boolean {
        if (mMediaControllerCompat != null) {
            if (state == PlaybackStateCompat.STATE_PLAYING) {
                mMediaControllerCompat!!.transportControls.pause()
                return true
            }
        }
        return false
    }

    /**
     * play only resumes from PAUSED. New audio is started through playPodCast instead.
     */
    fun play(): Boolean {
        if (mMediaControllerCompat != null) {
            if (state == PlaybackStateCompat.STATE_PAUSED) {
                mMediaControllerCompat!!.transportControls.play()
                return true
            }
        }
        return false
    }

    /**
     * Writes the request into the podcast's own arguments Bundle, so that Bundle is changed in
     * place. The request carries the church id, audio URI, title, author, formatted date, a
     * do-not-autoplay flag, the speed and the start offset. A null activity or null arguments
     * throws inside the try block, and then nothing is sent.
     */
    fun playPodCast(mPodCast: PodCast, playSpeed: Float, initialSeekTo: Long) {
        if (mMediaControllerCompat != null) {

            try {
                val church: Church = currentActivity!!.church

                val title: String? = mPodCast.title
                // A null authorName is stored as an empty author string.
                val subtitle: String = mPodCast.authorName ?: "";//TODO: May need to process this to remove html tags.
                val description: String = DateUtils.formatDate(currentActivity, mPodCast.date)
                val parameters = mPodCast.arguments!!

                parameters.putString("com.vallenor.XTRA_CHURCH_ID", church.id)
                parameters.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, mPodCast.audioURL)

                parameters.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                parameters.putString(MediaMetadataCompat.METADATA_KEY_AUTHOR, subtitle)
                parameters.putString(MediaMetadataCompat.METADATA_KEY_DATE, description)
                parameters.putBoolean("com.vallenor.library.PodCastAudioPlayerActivity.XTRA_DO_NOT_PLAY_AUTOMATICALY", true)
                parameters.putFloat("com.vallenor.library.PodCastAudioPlayerActivity.XTRA_SPEED", playSpeed)
                parameters.putLong("com.vallenor.BackgroundAudioService.SEEK_TO_PARAM", initialSeekTo)

                parameters.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, church.logoURL)

                // Art URI is added only when the podcast reports an image. Otherwise only the
                // church logo is sent as the display icon.
                if (mPodCast.hasImageURL()) {
                    parameters.putString(MediaMetadataCompat.METADATA_KEY_ART_URI, mPodCast.imageURL)
                }

                mMediaControllerCompat!!.transportControls.sendCustomAction("com.vallenor.BackgroundAudioService.ACTION_PLAY_PODCAST", parameters)
            } catch (e: Exception) {
            }

        }
    }

    fun rewind() {
        if (mMediaControllerCompat != null) {
            if (state != PlaybackStateCompat.STATE_STOPPED) {
                mMediaControllerCompat!!.transportControls.rewind()
            }
        }
    }

    /**
     * The Int position is widened to Long and passed to TransportControls.seekTo, which takes
     * milliseconds. Nothing is sent while STOPPED.
     */
    fun seekTo(position: Int) {
        if (mMediaControllerCompat != null) {
            if (state != PlaybackStateCompat.STATE_STOPPED) {
                mMediaControllerCompat!!.transportControls.seekTo(position.toLong())
            }
        }
    }

    /**
     * The activity stored here is used by onConnected to attach the controller and by playPodCast
     * for the church and date formatting. Passing null makes both give up silently.
     */
    fun setCurrentActivity(currentActivity: LibAbstractActivity<*>?) {
        this.currentActivity = currentActivity
    }

    /**
     * Unlike the other controls, stop is sent whatever the cached state is.
     */
    fun stop() {
        if (mMediaControllerCompat != null) {
            mMediaControllerCompat!!.transportControls.stop()
        }
    }

    /**
     * Receives connection, metadata and playback events. Both update methods may be given null
     * from connectToService.
     */
    interface MediaPlayerListener {
        fun onConnect()
        fun updateMetadata(metadata: MediaMetadataCompat?)
        fun updatePlaybackState(stateCompat: PlaybackStateCompat?)
    }

    /**
     * CONNECTING and DISCONNECTING are set by this helper. The other values are set by the
     * connection callbacks.
     */
    private enum class MPSTATUS {
        DISCONNECTED, CONNECTING, CONNECTED, SUSPENDED, DISCONNECTING
    }

    companion object {
        private val TAG: String = MediaPlayerHelper::class.java.simpleName
        private const val DEBUG: Boolean = false
    }

}
