/*
 * Represents a church's prayer wall as a paged feed of prayer requests read from XML post
 * elements, and keeps the name the user posts under in the app settings, one per church. The base
 * feed class loads each page. It creates an empty PrayRequest for each post element through
 * buildEntryFromXML and then fills it in parseEntryDetails. That step also decodes nested comments
 * through decodePrayComments and applies the stored prayer commits from PrayerWallUtils. After a
 * page is loaded, loadPage resets those stored commits for the church, and paging uses count and
 * offset query parameters on a URL fixed from the app config.
 */
package com.vallenor.library.area

import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.vallenor.library.LibApplication
import com.vallenor.library.fragment.prayerwall.PrayerWallFragment
import com.vallenor.library.fragment.prayerwall.PrayerWallPostFragment
import com.vallenor.library.fragment.prayerwall.PrayerWallUtils
import com.vallenor.library.model.Church
import com.vallenor.library.model.PrayComment
import com.vallenor.library.model.PrayRequest
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.thub.AppDataRepository
import com.vallenor.library.util.ISO8601DateParser
import com.vallenor.library.util.StringUtils
import com.vallenor.library.util.Utils
import com.vallenor.library.util.XMLUtils
import java.io.IOException
import java.text.ParseException
import java.util.Date
import org.json.JSONException
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.w3c.dom.NodeList

class PrayerWallArea(church: Church, id: String) : AbstractFeedArea<PrayRequest, PrayerWallFragment>(church, AREA_TYPE, id, LibApplication.getInstance().config.getPrayerWallPostsGetUrl(church.getId())), AbstractArea.SupportsLoadMore,  AbstractFeedArea.ItemDetailFragmentProvider<PrayerWallPostFragment> {
    companion object {
        private val TAG: String = PrayerWallArea::class.java.simpleName
        private const val DEBUG: Boolean = false
        const val AREA_TYPE = "prayerwall"
        const val PRAYERWALL_DETAIL_AREA_TYPE = "prayerwall-detail"

        /**
         * Returned by getTypeAlias as the additional area type this area answers to, besides
         * AREA_TYPE.
         */
        val typeAlias: Array<String> = arrayOf(PRAYERWALL_DETAIL_AREA_TYPE)

        /**
         * The key is built from the church id, so each church keeps its own name; null is returned
         * when nothing is stored, and a null church id formats into the key as the text "null".
         */
        @JvmStatic
        fun getUsername(churchId: String?): String? {
            return LibApplication.getInstance().getSettings().getString(String.format("PREFS_PRAYERWALL_NAME_%1\$s", churchId), null);
        }

        /**
         * Only stages the change on the given editor and never applies it; a blank or null name
         * removes the key instead of storing it, so getUsername then returns null.
         */
        @JvmStatic
        fun restoreUsername(edit: SharedPreferences.Editor, churchId: String?, username: String?) {
            if (StringUtils.isNotBlank(username)) {
                edit.putString(String.format("PREFS_PRAYERWALL_NAME_%1\$s", churchId), username);
            } else {
                edit.remove(String.format("PREFS_PRAYERWALL_NAME_%1\$s", churchId));
            }
        }

        /**
         * The old value is read before writing so that the async app data save starts only when
         * the name actually changes; setting the same name again just rewrites the setting.
         */
        @JvmStatic
        fun setUsername(churchId: String?, username: String) {
            val oldValue: String? = getUsername(churchId);
            val edit: SharedPreferences.Editor = com.vallenor.library.LibApplication.getInstance().getSettings().edit();
            restoreUsername(edit, churchId, username);
            edit.apply();
            if (username != oldValue) {
                AppDataRepository.saveAppDataAsync();
            }
        }
    }

    private val anonymous: String;

    init {
        var anonymousText: String? = LibApplication.getInstance().getString(com.vallenor.library.R.string.text_anonymous);
        // Fallback author for posts that have none; the !! makes construction fail if the string
        // lookup gives null.
        anonymous = anonymousText!!;
    }

    /**
     * Lets the base class parse the common fields first, then reads the prayer wall child elements
     * of the post; a null base result is returned as is, with nothing else done.
     */
    protected override fun parseEntryDetails(entry: RecentEntry, church: Church, element: Element, value: String?, isNew: Boolean): RecentEntry? {
        var entry: RecentEntry? = super.parseEntryDetails(entry, church, element, value, isNew);
        if (entry != null) {
            var entry: PrayRequest = entry as PrayRequest;
            var childNodes: NodeList = element.getChildNodes();
            var i: Int = 0;
            var length: Int = childNodes.getLength();
            while (i < length) {
                var node: Node = childNodes.item(i);
                // Only direct element children are read; text and whitespace nodes are skipped and
                // unknown tags are ignored.
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    val e: Element = node as Element;
                    when (e.getTagName()) {
                        "creationdate" -> try {
                            // A date that fails to parse is only logged and leaves the date as it
                            // was, so one bad value does not stop the post from loading.
                            entry.date = (ISO8601DateParser.parse(XMLUtils.getFromXML(e.getTextContent())));
                        } catch (ex: Exception) {
                            Log.w(TAG, "Invalid event.c:updated date format: " + e.getTextContent());
                        }
                        "author" -> entry.setAuthor(XMLUtils.getFromXML(e.getTextContent()));
                        "totalcomments" -> {
                            // Parsed with toInt, so an empty or non-numeric count throws
                            // NumberFormatException out of this method.
                            val s: String = XMLUtils.getFromXML(e.getTextContent());
                            entry.setCommentCount(s.toInt());
                        }
                        "comments" -> {
                            // getElementsByTagName matches comment elements at any depth under
                            // comments, in document order; each becomes one PrayComment on the
                            // request.
                            val comments: NodeList = e.getElementsByTagName("comment");
                            var j: Int = 0;
                            var commentsLength: Int = comments.getLength();
                            while (j < commentsLength) {
                                entry.addComment(this@PrayerWallArea.decodePrayComments(church, entry, comments.item(j) as Element));
                                ++j;
                            }
                        }
                        "praycount" -> {
                            // Set now so that the entry carries the server count when it is passed
                            // to getPrayerWallPostCommits below, whose result then replaces it.
                            val s: String = XMLUtils.getFromXML(e.getTextContent());
                            entry.setPrayCount(s.toInt());
                        }
                        "body" -> entry.contentText = Utils.getPreformattedFromXML(e.getTextContent());
                    }
                }
                ++i;
            }

            // Posts without an author are shown as anonymous
            if (entry.getAuthor().isNullOrEmpty()) {
                entry.setAuthor(anonymous);
            }

            // Locally kept state overrides the parsed values: whether this request is already
            // committed for this church, and the pray count from getPrayerWallPostCommits.
            val prayerWallUtils: PrayerWallUtils = application.getPrayerWallUtils();
            entry.setAlreadyCommited(prayerWallUtils.isPrayerWallRequestCommitted(church.getId(), entry.id));
            entry.setPrayCount(prayerWallUtils.getPrayerWallPostCommits(church.getId(), entry));
        }
        return entry;
    }

    /**
     * Ignored: the feed URL is fixed at construction from the config's prayer wall URL for the
     * church.
     */
    override fun setFeedURL(feedURL: String) {}

    override fun getTypeAlias(): Array<String>? = typeAlias

    @Throws(ParseException::class)
    override fun getUpdatedDate(item: Element?): Date? {
        // Read from the dateEST attribute; a null item throws at !!, and an unparseable value
        // passes ParseException to the caller.
        return ISO8601DateParser.parse(item!!.getAttribute("dateEST"))
    }

    /**
     * Each page asks for 20 posts. While no entries are held, the offset is left out, so the
     * request starts at the beginning; after that, page 3 for example gives count=20 and
     * offset=60. The offset depends only on the page number, not on how many entries are held.
     */
    override fun getPageFeedURL(page: Int): String? {
        val url: Uri.Builder = Uri.parse(getFeedURL())
                .buildUpon()
                .appendQueryParameter("count", 20.toString() + "");
        if (!isEntriesEmpty) {
            url.appendQueryParameter("offset", (page * 20).toString() + "");
        }
        return url.toString();
    }

    @Throws(IOException::class, ParseException::class, JSONException::class)
    override suspend fun loadPage(page: Int): List<PrayRequest> {
        // The reset comes after the base load, so the entries parsed during this load have already
        // read the stored commits in parseEntryDetails before they are cleared.
        val result: List<PrayRequest> = super.loadPage(page)
        val prayerWallUtils: PrayerWallUtils = LibApplication.getInstance().getPrayerWallUtils();
        prayerWallUtils.resetPrayerWallPostCommits(church.getId());
        return result;
    }

    /**
     * Each access builds a new fragment from the area arguments.
     */
    override val fragment: PrayerWallFragment?
        get() = PrayerWallFragment.newInstance(arguments)

    /**
     * The returned provider creates a fresh detail fragment from the given args each time its
     * fragment is read.
     */
    override fun getItemDetailFragmentProvider(args: Bundle?): AbstractArea.FragmentProviderArea<PrayerWallPostFragment> {
        return  object: AbstractArea.FragmentProviderArea<PrayerWallPostFragment> {
                override val fragment: PrayerWallPostFragment
                    get() = PrayerWallPostFragment.newInstance(args)
        };
    }

    /**
     * Builds one comment from the id, body and creationdate children of a comment element; other
     * tags are ignored, a bad date is logged and left unset, and a null parent throws at !!.
     */
    private fun decodePrayComments(church: Church?, prayRequest: PrayRequest?, parent: Element?): PrayComment? {
        val entry: PrayComment = PrayComment();
        var childNodes: NodeList? = parent!!.getChildNodes();
        var i: Int = 0;
        var length: Int = childNodes!!.getLength();
        while (i < length) {
            var node: Node = childNodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                val e: Element = node as Element;
                when (e.getTagName()) {
                    "id" -> entry.setId(XMLUtils.getFromXML(e.getTextContent()));
                    "body" -> entry.setComment(Utils.getPreformattedFromXML(e.getTextContent()));
                    "creationdate" -> try {
                        entry.setCreationdate(ISO8601DateParser.parse(XMLUtils.getFromXML(e.getTextContent())));
                    } catch (ex: Exception) {
                        Log.w(TAG, "Invalid event.c:updated date format: " + e.getTextContent());
                    }
                }
            }
            ++i;
        }

        return entry;
    }

    /**
     * Returns an empty request tied to the church; parseEntryDetails fills in every field
     * afterwards and relies on this type for its cast.
     */
    override fun buildEntryFromXML(church: Church?, element: Element?): PrayRequest? {
        return PrayRequest(church);
    }

    /**
     * XML elements with this name are parsed as single posts.
     */
    override val entityElementName: String? = "post"
}
