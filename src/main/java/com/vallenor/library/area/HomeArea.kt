/*
 * Turns the church's recent-items XML feed into a mixed list of model entries for the news feed.
 * buildEntryFromXML picks the model class from c:contentType and skips elements whose area cannot
 * be resolved. parseEntryDetails runs the base parsing, then fills in prayer-wall state, moves
 * video URLs and drops notes that fall at or after a day cutoff. fetchPage recomputes that cutoff,
 * the first second of tomorrow, before delegating to the base fetch, so notes are judged against
 * the day on which the fetch started.
 */
package com.vallenor.library.area

import android.util.Log
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.fragment.newsfeed.NewsFeedFragment
import com.vallenor.library.model.Alert
import com.vallenor.library.model.BlogEntry
import com.vallenor.library.model.Church
import com.vallenor.library.model.Event
import com.vallenor.library.model.FacebookPost
import com.vallenor.library.model.Icon
import com.vallenor.library.model.InstagramPost
import com.vallenor.library.model.Note
import com.vallenor.library.model.PhotoAlbum
import com.vallenor.library.model.PodCast
import com.vallenor.library.model.PrayRequest
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.model.Tweet
import com.vallenor.library.model.Video
import com.vallenor.library.util.DateUtils
import com.vallenor.library.util.StringUtils
import java.io.IOException
import java.text.ParseException
import java.util.Date
import org.json.JSONException
import org.w3c.dom.Element

/**
 * Home area showing the church's news feed.
 */
class HomeArea(church: Church, id: String?) :
    AbstractFeedArea<RecentEntry, NewsFeedFragment>(
        church,
        AREA_TYPE,
        id!!,
        LibApplication.getInstance().getString(R.string.default_church_recent_url, church.getId())
    ), AbstractArea.FabAwareArea {
    /**
     * Cutoff in seconds from DateUtils.getNextDayPartInSeconds; a note whose date part is at or
     * above it is dropped.
     */
    private var firstSecondOfTomorrow: Long = 0

    init {
        title = "Home"
        longTitle = "Home"
        icon = Icon(Icon.TYPE.IMAGE, R.drawable.ic_more_home)
    }

    /**
     * The getter always reads the church's banner, so a value passed to the setter is stored in
     * the base class but not returned here.
     */
    override var bannerURL: String?
        get() = church.getBannerURL()
        set(bannerURL) {
            super.bannerURL = bannerURL
        }

    /**
     * Delegates to the church, so the floating give button follows that church's setting.
     */
    override fun isShowFloatingGiveButton(): Boolean {
        return church.isShowFloatingGiveButton
    }

    /**
     * Both church and element must be non-null. Elements whose area cannot be resolved, or whose
     * type is not listed, return null after a warning. podcast and sermon share the PodCast model.
     */
    override fun buildEntryFromXML(church: Church?, element: Element?): RecentEntry? {
        val entryType = element!!.getAttribute("c:contentType")
        var areaId: String? = element.getAttribute("areaId")
        // DOM getAttribute returns an empty string for an absent attribute, so an element without
        // areaId falls back to c:area.
        if (StringUtils.isBlank(areaId)) {
            areaId = element.getAttribute("c:area")
        }
        val area = church!!.getAreaById(areaId)
        if (area == null) {
            Log.w(
                TAG, "loadEntriesFromServer() Unknown areaId for entry type: " + entryType
                        + ", area: " + areaId + ", title: " + element.getAttribute("title")
            )
            return null
        }
        var entry: RecentEntry? = null
        if ("event" == entryType) {
            entry = Event(church)
        } else if ("video" == entryType) {
            entry = Video(church)
        } else if ("photoalbum" == entryType) {
            entry = PhotoAlbum(church)
        } else if ("podcast" == entryType || "sermon" == entryType) {
            entry = PodCast(church)
        } else if ("blog" == entryType) {
            entry = BlogEntry(church)
        } else if ("prayerwall" == entryType) {
            entry = PrayRequest(church)
        } else if ("instagram" == entryType) {
            entry = InstagramPost(church)
        } else if ("facebook" == entryType) {
            entry = FacebookPost(church)
        } else if ("twitter" == entryType) {
            entry = Tweet(church)
        } else if ("alert" == entryType) {
            entry = Alert(church)
        } else if ("notedoc" == entryType) {
            entry = Note(church)
        }
        if (entry == null) {
            Log.w(
                TAG, "loadEntriesFromServer() Unknown entry type: " + entryType
                        + ", area: " + areaId + ", title: " + element.getAttribute("title")
            )
        }
        if (entry != null) {
            entry.areaId = areaId
        }
        return entry
    }

    /**
     * Each access builds a new NewsFeedFragment from the area's arguments.
     */
    override val fragment: NewsFeedFragment?
        get() = NewsFeedFragment.newInstance(arguments)

    override fun hasFragment(): Boolean {
        return true
    }

    /**
     * Reports the home-details, home-contact and home-services types as aliases of this area.
     */
    override fun getTypeAlias(): Array<String>? = typeAlias

    /**
     * Notes without a date or dated later than today are left out.
     */
    override fun parseEntryDetails(entry: RecentEntry, church: Church, e: Element, areaUrl: String?, onlyHeader: Boolean): RecentEntry? {
        var entry: RecentEntry? = entry
        // The base parser may return null, in which case no type-specific step runs.
        entry = super.parseEntryDetails(entry!!, church, e, areaUrl, onlyHeader)
        if (entry != null) {
            if (entry is PrayRequest) {
                // Prayer requests take their target id from c:id. Their committed state and pray
                // count come from the prayer-wall utils, keyed by church id.
                entry.gotoItemId = e.getAttribute("c:id")
                val prayerWallUtils = application.getPrayerWallUtils()
                entry.setAlreadyCommited(prayerWallUtils.isPrayerWallRequestCommitted(church.getId(), entry.id))
                entry.setPrayCount(prayerWallUtils.getPrayerWallPostCommits(church.getId(), entry))
            } else if (entry is Video) {
                entry.videoURL = entry.alternateURL
                entry.alternateURL = null
            } else if (entry is Note) {
                // Example: during a fetch, a note dated today has a date part below the cutoff and
                // is kept, while one dated tomorrow reaches the cutoff and is dropped.
                if (entry.date == null || DateUtils.getDatePartInSeconds(entry.date) >= firstSecondOfTomorrow) {
                    entry = null
                }
            } else if (entry is InstagramPost) {
                // Instagram posts get a fixed title
                entry.title = "Instagram Post"
            }
        }

        return entry
    }

    @Throws(IOException::class, ParseException::class, JSONException::class)
    override suspend fun fetchPage(page: Int): List<RecentEntry> {
        // Computing the cutoff on every fetch keeps the note filter in step with the current day
        // across fetches made on different days.
        firstSecondOfTomorrow = DateUtils.getNextDayPartInSeconds(Date())
        return super.fetchPage(page)
    }

    companion object {
        const val AREA_TYPE: String = "home"
        const val DETAILS_AREA_TYPE: String = "home-details"
        const val CONTACT_AREA_TYPE: String = "home-contact"
        const val SERVICES_AREA_TYPE: String = "home-services"

        val typeAlias: Array<String> = arrayOf(DETAILS_AREA_TYPE, CONTACT_AREA_TYPE, SERVICES_AREA_TYPE)

        private val DEBUG: Boolean = false
        private val TAG: String = HomeArea::class.java.getSimpleName()
    }
}
