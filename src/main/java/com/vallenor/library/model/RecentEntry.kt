/*
 * Models an entry in a church's recent feed: its text, dates, link and media URLs, acting as a
 * click target and a media provider. The set-once helpers fill a field only while it is still
 * null, so the first value supplied wins. Media is built lazily from the video or audio URL,
 * preferring video, and cached. Navigation arguments start from the owning area's bundle and add
 * the entry's goto id. Parcelling depends on the constructor reading fields in exactly the order
 * writeToParcel writes them.
 */
package com.vallenor.library.model

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.Spanned
import androidx.recyclerview.widget.DiffUtil
import com.vallenor.library.LibApplication
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.media.Media
import com.vallenor.library.util.StringUtils
import com.vallenor.library.util.Utils
import java.util.Date
import java.util.HashMap

abstract class RecentEntry : Entry, ClickTarget, Media.MediaProvider, Parcelable {
    override var areaId: String? = null
    override var id: String = ""
    final override var church: Church
        protected set
    /**
     * The getter falls back to id when no explicit value was stored, so reads never yield null.
     */
    override var gotoItemId: String? = null
        get() {
            return field ?: id
        }

    override var title: String? = null
    override var date: Date? = null
    var updated: Date? = null
    override var summary: String? = null
    var contentText: String? = null
    override var gotoUrl: String? = null

    override var videoURL: String? = null
    var audioURL: String? = null
    override val isUseExternalBrowser: Boolean
        get() = false

    constructor(church: Church) {
        this.church = church
    }

    override val gotoItemType: ClickTarget.GOTOITEMTYPE
        get() = ClickTarget.GOTOITEMTYPE.AreaItem

    override var imageURL: String? = null
    /**
     * Only a null counts as unset, so an empty string already blocks later calls.
     */
    fun setOnceContentText(s: String?) {
        if (contentText == null) {
            contentText = s
        }
    }

    var alternateURL: String?
        get() {
            return gotoUrl
        }
        set(value) {
            gotoUrl = decodeAppLinkUrl(value)
        }

    /**
     * Checks gotoUrl itself, so a value set through either gotoUrl or alternateURL blocks this
     * call.
     */
    fun setOnceAlternateURL(s: String?) {
        if (gotoUrl == null) {
            alternateURL = s
        }
    }

    fun hasAlternateURL(): Boolean {
        return StringUtils.isNotBlank(gotoUrl)
    }

    fun setOnceImageURL(s: String?) {
        if (imageURL == null) {
            imageURL = s
        }
    }

    override fun hasImageURL(): Boolean {
        return StringUtils.isNotBlank(imageURL)
    }

    override fun hasVideoURL(): Boolean {
        return StringUtils.isNotBlank(videoURL)
    }

    fun setOnceVideoURL(s: String?) {
        if (videoURL == null) {
            videoURL = s
        }
    }

    fun hasAudioURL(): Boolean {
        return StringUtils.isNotBlank(audioURL)
    }

    /**
     * Video wins over audio. Blank URLs count as absent, so a blank videoURL with an audio URL
     * present yields the audio URL.
     */
    val mediaURL: String?
        get() {
            if (hasVideoURL()) {
                return videoURL
            } else if (hasAudioURL()) {
                return audioURL
            }
            return null
        }

    fun setOnceAudioURL(s: String?) {
        if (audioURL == null) audioURL = s
    }

    fun getSummaryHTML(): Spanned {
        return Utils.fromHtml(summary)
    }

    fun getContentHTML(): Spanned {
        return Utils.fromHtml(contentText)
    }

    /**
     * Falls back from non-blank contentText to non-blank summary, then to an empty string, so the
     * result is never null.
     */
    fun getContentOrSummary(): String? {
        return if (StringUtils.isBlank(contentText)) {
            if (StringUtils.isNotBlank(summary)) {
                summary
            } else {
                ""
            }
        } else {
            contentText
        }
    }

    val contentOrSummaryHTML: Spanned
        get() = Utils.fromHtml(getContentOrSummary())

    private var cachedMedia: Media? = null

    override val media: Media?
        get() {
            // Once built, the cached Media is returned as is, even if the URL, title or image
            // fields change afterwards.
            if (cachedMedia != null) return cachedMedia ?: null
            val type: Media.TYPE
            if (hasVideoURL()) {
                // HTML5 or YouTube URLs map to streaming video; any other video URL maps to plain
                // video.
                type =
                    if (Media.isHTML5Video(videoURL) || Media.isYoutubeVideo(videoURL)) Media.TYPE.MEDIA_TYPE_STREAMING_VIDEO else Media.TYPE.MEDIA_TYPE_VIDEO
            } else if (hasAudioURL()) {
                type = Media.TYPE.MEDIA_TYPE_AUDIO
            } else {
                // Nothing is cached when no URL is usable, so the check runs again on the next
                // call.
                return null
            }
            cachedMedia = Media().apply {
                this.type = type
                url = this@RecentEntry.mediaURL
                title = this@RecentEntry.title
                thumbUrl = this@RecentEntry.imageURL
            }
            return cachedMedia ?: null
        }
    override val arguments: Bundle?
        get() {
            val entry = this
            // The !! throws NullPointerException if getAreaById finds no area for this areaId.
            val area: AbstractArea = entry.church.getAreaById(entry.areaId)!!
            val bundle = area.arguments
            // Uses the gotoItemId getter, so the plain id is sent when no goto id was set.
            bundle.putString("com.vallenor.XTRA_ENTRY_ID", entry.gotoItemId)
            return bundle
        }
    override val mediaArguments: Bundle
        get() {
            // Returns the same bundle as arguments, so it carries the same area extras and entry
            // id.
            return arguments!!
        }

    interface SharableItem

    // For Parcelable.
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Equality uses only areaId, id and gotoItemId; hashCode combines those same three fields,
     * keeping the two consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is RecentEntry) return false
        return areaId == other.areaId && id == other.id && gotoItemId == other.gotoItemId
    }

    override fun hashCode(): Int {
        var result = (areaId?.hashCode() ?: 0)
        result = result * 31 + id.hashCode()
        result = result * 31 + (gotoItemId?.hashCode() ?: 0)
        return result
    }

    protected constructor(parcel: Parcel) {
        parcel.apply {
            // The church id is written first; the current church is used instead.
            readString()
            // The entry is tied to whichever church is current when it is unparcelled.
            church = LibApplication.getInstance().currentChurch

            // Receives the getter value written earlier, so it holds the old id when no goto id
            // existed.
            gotoItemId = readString()
            areaId = readString()
            title = readString()
            // Dates are written with writeSerializable and cast back; a null date round-trips as
            // null.
            date = readSerializable() as Date?
            updated = readSerializable() as Date?
            summary = readString()
            contentText = readString()
            gotoUrl = readString()
            imageURL = readString()
            videoURL = readString()
            audioURL = readString()
        }
    }

    /**
     * A new field must be written here and read at the same position in the Parcel constructor, or
     * every later field is shifted.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(church.id)
        dest.writeString(gotoItemId)
        dest.writeString(areaId)
        dest.writeString(title)
        dest.writeSerializable(date)
        dest.writeSerializable(updated)
        dest.writeString(summary)
        dest.writeString(contentText)
        dest.writeString(gotoUrl)
        dest.writeString(imageURL)
        dest.writeString(videoURL)
        dest.writeString(audioURL)
    }

    override val statLogParamters: Map<String, String?>
        get() {
            val logParams = HashMap<String, String?>()
            logParams["id"] = gotoItemId
            logParams["title"] = title
            // Reports gotoUrl after decoding, since alternateURL reads it directly.
            logParams["url"] = alternateURL
            return logParams
        }

    companion object {
        private val TAG = RecentEntry::class.java.simpleName
        private const val DEBUG = false
        const val NEWSFEED_ACTION_SHARABLE_ICON = "&#xf045;"

        // Strips the "http://" prefix from sms:, tel:, mailto: and app: links.
        @JvmStatic
        fun decodeAppLinkUrl(urlStr: String?): String? {
            var result = urlStr
            // Only http links wrapping sms:, tel:, mailto: or app: are changed; other URLs and
            // null pass through untouched.
            if (urlStr != null && urlStr.startsWith("http://")) {
                if (urlStr.startsWith("http://sms:")
                    || urlStr.startsWith("http://tel:")
                    || urlStr.startsWith("http://mailto:")
                    || urlStr.startsWith("http://app:")
                ) {
                    result = urlStr.substring(7)
                }
            }
            return result
        }


        var DIFF_CALLBACK: DiffUtil.ItemCallback<RecentEntry> =
            object : DiffUtil.ItemCallback<RecentEntry>() {
                override fun areContentsTheSame(
                    oldItem: RecentEntry,
                    newItem: RecentEntry
                ): Boolean {
                    // Requires equals to match on area, id and goto id, and then requires every
                    // displayed field to match, so any text, date or URL change triggers a rebind.
                    return oldItem == newItem && oldItem.title == newItem.title &&
                        oldItem.summary == newItem.summary && oldItem.contentText == newItem.contentText &&
                        oldItem.imageURL == newItem.imageURL && oldItem.date == newItem.date &&
                        oldItem.updated == newItem.updated && oldItem.gotoUrl == newItem.gotoUrl &&
                        oldItem.videoURL == newItem.videoURL && oldItem.audioURL == newItem.audioURL
                }

                override fun areItemsTheSame(oldItem: RecentEntry, newItem: RecentEntry): Boolean {
                    // Identity here ignores id and uses only the area and goto id, whose getter
                    // falls back to id.
                    return oldItem.areaId == newItem.areaId && oldItem.gotoItemId == newItem.gotoItemId
                }
            }

    }
}
