package com.vallenor.library.media

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.net.URI
import java.util.Locale

/**
 * A playable item: its kind, the URL to play, a title and a thumbnail. The companion recognises
 * the URLs that need an embedded player (YouTube, Vimeo) instead of a plain media player.
 */
class Media {
    var type: TYPE? = null
    var url: String? = null
    var title: String? = null
    var thumbUrl: String? = null

    enum class TYPE {
        MEDIA_TYPE_VIDEO,
        MEDIA_TYPE_STREAMING_VIDEO,
        MEDIA_TYPE_AUDIO
    }

    /**
     * Something that can be played in the video player.
     */
    interface MediaProvider {
        /**
         * The media to play, or null when there is nothing to play.
         */
        val media: Media?

        /**
         * The extras the player activity gets; [addMediaParameters] adds the media's own ones.
         */
        val mediaArguments: Bundle
    }

    /**
     * The player shown inside a detail screen, chosen as VideoPlayerActivity chooses it: YouTube, an HTML5 (Vimeo)
     * player, or the media player in preview mode.
     */
    fun getPreviewFragment(activity: FragmentActivity): Fragment = when {
        isYoutubeVideo(url) -> YoutubeFragment.getInstance(getYoutubeId(url))
        isHTML5Video(url) -> HTML5VideoFragment.getInstance(getHTML5PlayerUrl(url))
        else -> ExoPlayerFragment.getInstance(url, true)
    }

    /**
     * Writes the URL and title under the keys VideoPlayerActivity reads.
     */
    fun addMediaParameters(bundle: Bundle) {
        bundle.putString(XTRA_VIDEO_URL, url)
        bundle.putString(XTRA_VIDEO_TITLE, title)
    }

    companion object {
        private const val XTRA_VIDEO_URL = "com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_URL"
        private const val XTRA_VIDEO_TITLE = "com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_TITLE"

        private val YOUTUBE_ID = Regex("[A-Za-z0-9_-]{11}")
        private val YOUTUBE_PATH_PREFIXES = arrayOf("embed", "v", "shorts", "live", "e")
        private val DIGITS = Regex("[0-9]+")

        /**
         * The URL parsed after trimming, or null when it is blank or malformed.
         */
        private fun parse(url: String?): URI? {
            if (url == null || url.isBlank()) return null
            return try {
                val uri = URI(url.trim())
                if (uri.host == null) null else uri
            } catch (e: Exception) {
                null
            }
        }

        private fun hostOf(uri: URI): String = uri.host.lowercase(Locale.US)

        private fun isHost(host: String, domain: String): Boolean =
            host == domain || host.endsWith(".$domain")

        private fun pathSegments(uri: URI): List<String> =
            (uri.path ?: "").split('/').filter { it.isNotEmpty() }

        /**
         * The value of a query parameter, or null when absent.
         */
        private fun queryParameter(uri: URI, name: String): String? {
            val query = uri.rawQuery ?: return null
            for (pair in query.split('&')) {
                val index = pair.indexOf('=')
                if (index > 0 && pair.substring(0, index) == name) {
                    return pair.substring(index + 1)
                }
            }
            return null
        }

        /**
         * True for a YouTube URL that names one video (see [getYoutubeId]). Channel or live pages
         * without a video id are not videos and open as web pages.
         */
        @JvmStatic
        fun isYoutubeVideo(url: String?): Boolean {
            return getYoutubeId(url) != null
        }

        /**
         * The 11-character video id of a YouTube URL: youtu.be/ID, youtube.com/watch?v=ID, or
         * youtube.com/embed|v|shorts|live/ID. Null for any other URL.
         */
        @JvmStatic
        fun getYoutubeId(url: String?): String? {
            val uri = parse(url) ?: return null
            val host = hostOf(uri)
            val segments = pathSegments(uri)
            val candidate: String? = when {
                isHost(host, "youtu.be") -> segments.firstOrNull()
                isHost(host, "youtube.com") || isHost(host, "youtube-nocookie.com") -> {
                    if (segments.firstOrNull() == "watch") {
                        queryParameter(uri, "v")
                    } else if (segments.size >= 2 && segments[0] in YOUTUBE_PATH_PREFIXES) {
                        segments[1]
                    } else {
                        null
                    }
                }
                else -> null
            }
            return if (candidate != null && YOUTUBE_ID.matches(candidate)) candidate else null
        }

        /**
         * True for any Vimeo URL (vimeo.com and its subdomains such as player.vimeo.com).
         */
        @JvmStatic
        fun isVimeoVideo(url: String?): Boolean {
            val uri = parse(url) ?: return false
            return isHost(hostOf(uri), "vimeo.com")
        }

        /**
         * True for URLs played by an embedded HTML5 web player rather than a media player. These
         * are the Vimeo URLs.
         */
        @JvmStatic
        fun isHTML5Video(url: String?): Boolean {
            return isVimeoVideo(url)
        }

        /**
         * The embeddable player page of an HTML5 video URL, or null when the URL names nothing
         * that can be embedded. Examples: vimeo.com/123 and vimeo.com/channels/x/123 give
         * https://player.vimeo.com/video/123; vimeo.com/showcase/45 gives
         * https://vimeo.com/showcase/45/embed; a player.vimeo.com URL is kept as it is.
         */
        @JvmStatic
        fun getHTML5PlayerUrl(url: String?): String? {
            if (!isHTML5Video(url)) return null
            val uri = parse(url) ?: return null
            val host = hostOf(uri)
            val segments = pathSegments(uri)
            if (host == "player.vimeo.com") {
                return if (segments.size >= 2 && segments[0] == "video") url!!.trim() else null
            }
            if (segments.size >= 2 && (segments[0] == "showcase" || segments[0] == "event")) {
                return "https://vimeo.com/${segments[0]}/${segments[1]}/embed"
            }
            // The video id is the last numeric segment: vimeo.com/123, vimeo.com/channels/x/123,
            // vimeo.com/groups/x/videos/123. A following segment is the private-link hash.
            val index = segments.indexOfLast { DIGITS.matches(it) }
            if (index < 0) return null
            val id = segments[index]
            val hash = segments.getOrNull(index + 1)
            return if (hash != null && !DIGITS.matches(hash)) {
                "https://player.vimeo.com/video/$id?h=$hash"
            } else {
                "https://player.vimeo.com/video/$id"
            }
        }
    }
}
