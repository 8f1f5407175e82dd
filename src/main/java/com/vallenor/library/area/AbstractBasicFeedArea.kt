package com.vallenor.library.area

import android.os.Bundle
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.fragment.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Entry
import com.vallenor.library.model.Event
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.IOUtils
import com.vallenor.library.util.ISO8601DateParser
import com.vallenor.library.util.IndexedList
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.StringUtils
import com.vallenor.library.util.Utils
import com.vallenor.library.util.XMLUtils
import com.google.common.util.concurrent.ListenableFuture
import java.io.IOException
import java.io.InputStream
import java.lang.ref.WeakReference
import java.lang.reflect.ParameterizedType
import java.net.MalformedURLException
import java.net.URL
import java.text.ParseException
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.guava.asListenableFuture
import org.json.JSONException
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node

/**
 * Area that lists the entries found in a provided XML feed.  This includes
 * media, articles, events and whatever else is defined in the feed.
 */
abstract class AbstractBasicFeedArea<I : Entry>(
    church: Church, type: String, id: String, feedURL: String?
) : AbstractArea(church, type, id) {

    /**
     * Returns the list of indexed entries.
     *
     * @return The indexed entry list.
     */
    val entries = IndexedList<I>()

    /**
     * Returns the LiveData of the entries.
     * @return The entries LiveData.
     */
    val entriesLiveData = MutableLiveData<List<I>>()

    /**
     * Returns the LiveData of the network status.
     * @return The network status LiveData.
     */
    val networkStatusLiveData = MutableLiveData<NetworkState.Status>()

    private var feedURL: String? = null
    private var isFirstLoad = true
    @Volatile private var fetchFailed = false
    var isLoading = false
        private set

    /**
     * Default constructor.
     *
     * @param church The church to which the area is associated.
     * @param type The area type name.
     * @param id The area identifier.
     * @param feedURL The feed URL.
     */
    init {
        this.feedURL = feedURL
    }

    /**
     * Attempts to decode and retrieve the URL from the given DOM element.
     *
     * @param baseURL Thr base URL of the provided element.
     * @param element The DOM XML element.
     * @return The retrieved URL or NULL if not found or it's not a valid URL.
     */
    private fun decodeURLFromXML(baseURL: String?, element: Element): String? {
        // src wins over href; DOM returns an empty string for a missing attribute, so neither
        // present gives an empty URL text.
        val urlText = XMLUtils.getFromXML(
            if (element.hasAttribute("src")) {
                element.getAttribute("src")
            } else {
                element.getAttribute("href")
            }
        )
        return try {
            decodeURL(baseURL, urlText).toString()
        } catch (e: MalformedURLException) {
            null
        }
    }

    /**
     * Fetches the given page of the feed and parses its entries.
     *
     * @param page The page to fetch.
     * @return The parsed entries, the current entries if the feed is unchanged, or an empty list on failure.
     */
    @Throws(IOException::class, ParseException::class, JSONException::class)
    protected open suspend fun fetchPage(page: Int): List<I> {
        val feedURL = getPageFeedURL(page)
        // Page 0 and the very first fetch of any page are allowed to come from the loader cache;
        // every later page is requested with cachedLoad false.
        val cachedLoad = (page == 0) || isFirstLoad()
        setFirstLoad(false)
        var entries: List<I> = emptyList()
        var inputStream: InputStream? = null
        try {
            inputStream = application.loader.getCachedInputStream(feedURL, cachedLoad)
            if (inputStream != null) {
                val feed = IOUtils.getXMLFromStream(inputStream)
                val newLastUpdate = getUpdatedDate(feed.documentElement)
                // Reparse unless page 0 is already loaded and its feed updated date matches the
                // stored one; in that case the current list is returned unchanged, so loadPage's
                // addEntry calls add nothing new.
                if (!isLoaded || page != 0 || lastUpdate == null || lastUpdate != newLastUpdate) {
                    lastUpdate = newLastUpdate
                    isLoaded = true
                    entries = parseEntries(feed, page)
                } else {
                    entries = this.entries
                }
            } else {
                fetchFailed = true
                networkStatusLiveData.postValue(NetworkState.Status.FAILED)
            }
        } catch (e: Exception) {
            fetchFailed = true
            networkStatusLiveData.postValue(NetworkState.Status.FAILED)
        } finally {
            // Runs on failure too, so lastUpdate is never left null after a fetch; a feed without
            // an updated element gets the current time.
            if (lastUpdate == null) {
                lastUpdate = Date()
            }
            inputStream?.close()
        }
        return entries
    }

    private suspend fun <T : LibAbstractActivity<LibApplication>> loadEntryForShow(
        activity: T,
        area: AbstractBasicFeedArea<I>,
        entry: I
    ) {
        // Held weakly so a slow load does not keep a finished activity alive; liveness is
        // rechecked on the main thread before showing.
        val ref = WeakReference(activity)
        withContext(Dispatchers.IO) {
            try {
                // Loads page 0 first when nothing is loaded, so the lookup below has entries to
                // search.
                if (!area.isLoaded) {
                    area.loadInitial()
                }
                entry?.let { newEntry ->
                    val finalEntry = area.getEntryById(newEntry.id)
                    withContext(Dispatchers.Main) {
                        entry?.let { newEntry ->
                            val newActivity = ref.get()
                            if (AbstractFragment.isLiveActivity(newActivity)) {
                                area.showEntry(newActivity!!, finalEntry)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // ignored
            }
        }
    }

    /**
     * Applies the content to the entry from the given XML element.
     *
     * @param entry The entry to apply the content to.
     * @param element The XML element containing the content.
     * @param baseURL The base URL to use in case of relative URLs.
     * @param checkIgnore True to check the ignore attribute, false to not check it.
     */
    protected open fun applyContentElement(
        entry: RecentEntry,
        element: Element,
        baseURL: String?,
        checkIgnore: Boolean
    ) {
        if (checkIgnore && "true" == element.getAttribute("ignore")) {
            return
        }
        val type = element.getAttribute("type")
        val rel = element.getAttribute("rel")
        // With no type: rel "related" falls through to the alternate URL; an element without src
        // or href is plain text kept only if no text is set yet; an element with a URL becomes the
        // alternate URL only for a content tag or rel "alternate".
        if (StringUtils.isBlank(type)) {
            // If we don't have a type, then this is a default alternate link or pure text.
            if ("related" != rel) {
                if (element.hasAttribute("src") || element.hasAttribute("href")) {
                    if ("content" != element.tagName && "alternate" != rel) {
                        return  // unknown
                    }
                } else {
                    entry.setOnceContentText(Utils.getPreformattedFromXML(element.textContent))
                    return
                }
            }
        } else if ("alternate" != rel && "related" != rel) {
            // Text with a src or href falls through and is stored as the alternate URL.
            if (type.startsWith("text")) {
                if (!element.hasAttribute("src") && !element.hasAttribute("href")) {
                    // Unlike the untyped case, typed text overwrites any text already set.
                    entry.contentText = Utils.getPreformattedFromXML(element.textContent)
                    return
                }
            } else if (type.startsWith("image")) {
                val imageURL = decodeURLFromXML(baseURL, element)
                entry.setOnceImageURL(imageURL)
                return
            } else if (type.startsWith("audio")) {
                val audioURL = decodeURLFromXML(baseURL, element)
                entry.setOnceAudioURL(audioURL)
                return
            } else if (type.startsWith("video") || "application/octet-stream" == type) {
                val videoURL = decodeURLFromXML(baseURL, element)
                entry.setOnceVideoURL(videoURL)
                return
            } else {
                return  // unknown
            }
        }
        val value = decodeURLFromXML(baseURL, element)
        entry.setOnceAlternateURL(value)
    }

    protected open fun <T : LibAbstractActivity<LibApplication>> activateEntry(
        activity: T,
        entry: I?,
        arguments: Bundle?
    ) {
        // Only a ChurchActivity can select an area item; any other activity is logged with a stack
        // trace and nothing is shown.
        if (activity is ChurchActivity) {
            activity.selectAreaItem(this, entry, arguments)
        } else {
            Log.w(TAG, javaClass.simpleName + ".activateEntry() called with activity class " + activity.javaClass.simpleName)
            Exception("showEntry()").printStackTrace()
        }
    }

    protected open fun addEntry(entry: I?): Boolean {
        // Duplicates, as judged by contains, are skipped; the shared list instance is posted to
        // observers.
        if (entry != null && !entries.contains(entry)) {
            entries.add(entry)
            entriesLiveData.postValue(entries)
            return true
        }
        return false
    }

    /**
     * Attempts to parse the details of the entry based on the given parent XML element.
     *
     * @param entry The entry to apply parsed details.
     * @param church The church info.
     * @param parent The XML element parent of the feed entry.
     * @param baseURL The base URL to use in case of relative URLs.
     * @param checkIgnore True to check the ignore attribute in any content, false to not check it.
     * @return The detailed entry.
     */
    protected open fun parseEntryDetails(
        entry: RecentEntry,
        church: Church,
        parent: Element,
        baseURL: String?,
        checkIgnore: Boolean
    ): RecentEntry? {
        // The c:id attribute takes priority: a later id child only fills the ID if it is still
        // blank.
        if (parent.hasAttribute("c:id")) {
            entry.id = XMLUtils.getFromXML(parent.getAttribute("c:id"))
        }
        val nodes = parent.childNodes
        val count = nodes.length
        for (i in 0 until count) {
            val node = nodes.item(i)
            if (node.nodeType == Node.ELEMENT_NODE) {
                val childElement = node as Element
                when (childElement.tagName) {
                    "id" -> {
                        if (StringUtils.isBlank(entry.id)) {
                            entry.id = XMLUtils.getFromXML(childElement.textContent)
                        }
                    }
                    "title" -> {
                        // The first title wins, but titleV2 below always replaces it regardless of
                        // element order.
                        if (StringUtils.isBlank(entry.title)) {
                            entry.title = XMLUtils.getFromXML(childElement.textContent)
                        }
                    }
                    "titleV2" -> {
                        entry.title = XMLUtils.getFromXML(childElement.textContent)
                    }
                    "summary" -> entry.summary = Utils.getPreformattedFromXML(childElement.textContent)
                    "link" -> applyContentElement(entry, childElement, baseURL, checkIgnore)
                    "content" -> applyContentElement(entry, childElement, baseURL, checkIgnore)
                    "published" -> {
                        // A bad date is logged and the field keeps its previous value; parsing of
                        // other children continues.
                        try {
                            val date = ISO8601DateParser.parse(XMLUtils.getFromXML(childElement.textContent))
                            entry.date = date
                        } catch (e: Exception) {
                            Log.w(TAG, "Invalid published date format: " + childElement.textContent)
                        }
                    }
                    "updated" -> {
                        try {
                            val date = ISO8601DateParser.parse(XMLUtils.getFromXML(childElement.textContent))
                            entry.updated = date
                        } catch (e: Exception) {
                            Log.w(TAG, "Invalid updated date format: " + childElement.textContent)
                        }
                    }
                    "c:event" -> if (entry is Event) {
                        val eventElement: Element = childElement
                        try {
                            entry.start = ISO8601DateParser.parse(XMLUtils.getFromXML(eventElement.getAttribute("start")))
                        } catch (e: Exception) {
                            Log.w(TAG, "Invalid event start date format: " + eventElement.getAttribute("start"))
                        }
                        if (eventElement.hasAttribute("end")) {
                            try {
                                entry.end = ISO8601DateParser.parse(XMLUtils.getFromXML(eventElement.getAttribute("end")))
                            } catch (e: Exception) {
                                Log.w(TAG, "Invalid event end date format: " + eventElement.getAttribute("end"))
                            }
                        }
                        if (eventElement.hasAttribute("shortDisplay")) {
                            entry.setDisplayDate(XMLUtils.getFromXML(eventElement.getAttribute("shortDisplay")))
                        }
                        if (eventElement.hasAttribute("isAllDay")) {
                            val boolText = XMLUtils.getFromXML(eventElement.getAttribute("isAllDay"))
                            // parseBoolean gives true only for "true" in any case; anything else,
                            // including empty, is false.
                            entry.isAllDay = java.lang.Boolean.parseBoolean(boolText)
                        }
                        if (eventElement.hasAttribute("isMultiDay")) {
                            val boolText = XMLUtils.getFromXML(eventElement.getAttribute("isMultiDay"))
                            entry.isMultiDay = java.lang.Boolean.parseBoolean(boolText)
                        }
                        if (eventElement.hasAttribute("isHomeLocation")) {
                            val boolText = XMLUtils.getFromXML(eventElement.getAttribute("isHomeLocation"))
                            entry.isHomeLocation = java.lang.Boolean.parseBoolean(boolText)
                        }
                        if (eventElement.hasAttribute("registrationUrl")) {
                            val urlText = XMLUtils.getFromXML(eventElement.getAttribute("registrationUrl"))
                            entry.registrationUrl = urlText
                        }
                        // A home location replaces any lat and lng given on the element with the
                        // church coordinates.
                        if (entry.isHomeLocation) {
                            // Has church home location
                            entry.latitude = church.latitude
                            entry.longitude = church.longitude
                        } else if (eventElement.hasAttribute("lat") && eventElement.hasAttribute("lng")) {
                            entry.latitude = XMLUtils.getFromXML(eventElement.getAttribute("lat"))
                            entry.longitude = XMLUtils.getFromXML(eventElement.getAttribute("lng"))
                        }
                        if (eventElement.hasAttribute("address")) {
                            entry.address = XMLUtils.getFromXML(eventElement.getAttribute("address"))
                        }
                    }
                }
            }
        }
        return entry
    }

    /**
     * Parses the basic entry information from the given DOM XML element.  This detail then needs
     * to be parsed in the [.parseEntryDetails] method.
     *
     * @param church The church info.
     * @param item The DOM XML element.
     * @return The basic entry information.
     */
    protected abstract fun buildEntryFromXML(church: Church?, item: Element?): I?

    /**
     * Returns the updated date from the given XML of this area's feed.
     *
     * @param document The feed document.
     * @return The updated date or NULL if not known.
     */
    @Throws(ParseException::class)
    protected open fun getUpdatedDate(document: Element?): Date? {
        // A missing or empty updated element gives null, which fetchPage treats as always changed.
        val dateText = XMLUtils.getFirstChildrenValue(document, "updated")
        return if (dateText != null && dateText.length != 0) {
            ISO8601DateParser.parse(XMLUtils.getFromXML(dateText))
        } else null
    }

    /**
     * Clears the entries so that a fresh load can be performed.
     */
    open fun clearEntries() {
        entries.clear()
        // Clearing also ends any loading flag so a fresh load can start.
        isLoading = false
        entriesLiveData.postValue(entries)
    }

    /**
     * Returns the feed URL used to load the given page.
     */
    protected open fun getPageFeedURL(page: Int): String? {
        // Subclasses override this to give each page its own URL; by default every page uses the
        // same feed URL.
        return getFeedURL()
    }

    /**
     * Decodes the URL of the entry by trimming the surrounding white space.
     *
     * @param baseURL The base URL used by any relative URL.
     * @param url     The URL to decode.
     * @return The decoded URL.
     */
    @Throws(MalformedURLException::class)
    fun decodeURL(baseURL: String?, url: String): URL {
        val result = if (StringUtils.isNotBlank(baseURL)) {
            // Relative URLs resolve against the base, e.g. base ".../feed/" with "a.mp3" gives
            // ".../feed/a.mp3"; with a blank base the URL must be absolute. Trimming drops spaces
            // and control characters at both ends.
            URL(URL(baseURL), url.trim { it <= ' ' })
        } else {
            URL(url.trim { it <= ' ' })
        }
        return result
    }

    open val entityElementName: String? = "entry"

    /**
     * Returns the number of entries in this area list.
     *
     * @return The entries count.
     */
    val entriesCount: Int
        get() = entries.size

    /**
     * Returns the entry from the currently loaded entries based on the given index.
     *
     * @param index The index.
     * @return The entry or NULL if not found.
     */
    fun getEntryAt(index: Int): I? {
        // Returns null at or past the end of the list.
        return if (entries.size > index) entries[index] else null
    }

    /**
     * Returns the entry from the currently loaded entries based on the given ID.
     *
     * @param id The entry ID.
     * @return The entry or NULL if not found.
     */
    fun getEntryById(id: String): I? {
        return entries.getById(id)
    }

    fun getFeedURL(): String? {
        return feedURL
    }

    /**
     * The last update date for the list of entries.
     */
    var lastUpdate: Date?
        get() = entries.lastUpdate
        set(value) {
            entries.lastUpdate = value
        }

    /**
     * Retrieves a list of entries that are parsed from the given document.
     *
     * @param doc The document to process.
     * @param page The page number to parse.
     * @return A list of entries.
     */
    @Throws(MalformedURLException::class, ParseException::class)
    protected open fun parseEntries(doc: Document, page: Int): MutableList<I> {
        val entries = ArrayList<I>()
        val docElement = doc.documentElement
        // An absent xml:base gives an empty string, which decodeURL treats as no base.
        val baseURL = docElement.getAttribute("xml:base")
        // Matches the element name at any depth, in document order.
        val items = doc.getElementsByTagName(entityElementName)
        val itemCount = items.length
        for (j in 0 until itemCount) {
            val node = items.item(j)
            if (node.nodeType == Node.ELEMENT_NODE) {
                val item = node as Element
                val entry = buildEntryFromXML(church, item)
                if (entry != null) {
                    if (entry is RecentEntry) {
                        if (StringUtils.isBlank(entry.areaId)) {
                            entry.areaId = id
                        }
                    }
                    // Every built entry must be a RecentEntry, or this cast throws and the whole
                    // page fails.
                    val finalEntry = parseEntryDetails(entry as RecentEntry, church, item, baseURL, true)
                    // A null is an entry the area leaves out (HomeArea: notes dated after today).
                    if (finalEntry != null) entries.add(finalEntry as I)
                } else {
                    // Null entries are logged and skipped; the rest of the page still parses.
                    Log.w(TAG, javaClass.simpleName + ".processFeedXML() Unknown activity entry: " + item)
                }
            }
        }
        return entries
    }

    /**
     * {@inheritDoc}
     */
    override fun initFromXML(element: Element) {
        super.initFromXML(element)
        val newFeedURL = element.getAttribute("url")
        if (StringUtils.isNotBlank(newFeedURL)) {
            val churchId = church.id
            // "{id}" in the URL is replaced by the church ID, which must be non-null whenever a
            // URL is given.
            setFeedURL(newFeedURL.replace("{id}", churchId!!, false))
        }
        val showThumbnailsText = element.getAttribute("showThumbnails")
        // A missing attribute parses as false.
        isShowThumbnails = java.lang.Boolean.parseBoolean(showThumbnailsText)
    }

    /**
     * Returns TRUE if there are no currently loaded entries.
     *
     * @return TRUE if there are no loaded entries.
     */
    val isEntriesEmpty: Boolean
        get() = entries.isEmpty()

    var isLoaded: Boolean
        get() = entries.isLoaded
        set(value) {
            entries.isLoaded = value
        }

    /**
     * Returns TRUE if thumbnails should be shown of the entries if possible.
     *
     * @return TRUE to show thumbnails, FALSE to not show thumbnails.
     */
    var isShowThumbnails: Boolean = false
        private set

    protected fun isFirstLoad(): Boolean {
        return isFirstLoad
    }

    /**
     * Sets whether this is the first time entries are to be loaded.
     *
     * @param firstLoad True if this is the first load, false if not.
     */
    protected fun setFirstLoad(firstLoad: Boolean) {
        isFirstLoad = firstLoad
    }

    protected fun setLoading(loading: Boolean) {
        isLoading = loading
    }

    /**
     * Initiates the asynchronous loading of the entries in this area.
     */
    fun loadEntriesAsync() {
        // The load runs on IO; this returns immediately and the result reaches observers through
        // the LiveData.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                loadInitial()
            }
        }
    }

    /**
     * Loads and returns the initial entry list.
     *
     * @return The initial entry list.
     */
    suspend fun loadInitial(): List<I> {
        return loadPage(0)
    }

    /**
     * Loads the initial entry list asynchronously.
     *
     * @return A future of the initial entry list.
     */
    fun loadInitialAsync(): ListenableFuture<List<I>> {
        // Exposes the coroutine result as a future for callers outside coroutines.
        return GlobalScope.async {
            loadInitial()
        }.asListenableFuture()
    }

    /**
     * Loads the given page and returns the loaded entries.  This should be called from a
     * background thread.
     *
     * @param page The page to load.
     * @return The entries of the loaded page, or the current entries when offline.
     */
    open suspend fun loadPage(page: Int): List<I> {
        // Reset in finally, so the flag drops even when the fetch throws.
        setLoading(true)
        fetchFailed = false
        var entries: List<I> = this.entries
        try {
            if (DeviceUtil.isOnline(application)) {
                networkStatusLiveData.postValue(NetworkState.Status.RUNNING)
                entries = fetchPage(page)
                for (entry in entries) {
                    addEntry(entry)
                }
            } else {
                // Offline returns the current entries at once; SUCCESS is never posted for this
                // path.
                networkStatusLiveData.postValue(NetworkState.Status.NO_CONNECTION)
                return this.entries
            }
        } catch (e: Exception) {
            fetchFailed = true
            networkStatusLiveData.postValue(NetworkState.Status.FAILED)
        } finally {
            setLoading(false)
        }
        // A failure is also recorded in fetchFailed, since a posted value is not yet visible, so
        // this check can see it and skip posting SUCCESS.
        if (!fetchFailed) {
            networkStatusLiveData.postValue(NetworkState.Status.SUCCESS)
        }
        return entries
    }

    /**
     * This will reset the feed URL used to retrieve the entries in this area.  This will cause
     * a reset state (i.e. all entries are deleted and new entries must be manually loaded from
     * the network).
     *
     * @param newFeedURL The new feed URL.
     */
    open fun setFeedURL(newFeedURL: String) {
        // Entries are cleared only when the URL actually changes or none was set, so re-applying
        // the same URL keeps loaded entries.
        if (StringUtils.isBlank(feedURL) || !StringUtils.equals(feedURL, newFeedURL)) {
            feedURL = newFeedURL
            clearEntries()
        }
    }

    /**
     * Shows the entry within the provided activity.  If the entries are not loaded yet, they
     * are loaded first.
     *
     * @param activity The activity that the entry is being shown within.
     * @param entry The entry to show.
     */
    open fun <I2 : Entry, T : LibAbstractActivity<LibApplication>> showEntry(activity: T, entry: I2?) {
        val myType = javaClass.genericSuperclass as ParameterizedType
        val myClass = myType.actualTypeArguments[0] as Class<*>
        // a menu item (AreaItem target) stands for the entry of this area its gotoItemId names
        val itemId = (entry as? RecentEntry)?.gotoItemId
        if (entry != null && !myClass.isInstance(entry) && itemId != null) {
            CoroutineScope(Dispatchers.Main).launch {
                if (!isLoaded) withContext(Dispatchers.IO) { loadInitial() }
                if (AbstractFragment.isLiveActivity(activity)) showEntry(activity, getEntryById(itemId))
            }
        } else if (entry != null && myClass.isInstance(entry)) {
            if (!isLoaded) {
                CoroutineScope(Dispatchers.Main).launch {
                    loadEntryForShow(activity, this@AbstractBasicFeedArea, entry as I)
                }
            } else {
                // The entry's own arguments are passed when present; otherwise an empty Bundle, so
                // activateEntry never gets null from here.
                var arguments = entry.arguments
                if (arguments == null) {
                    arguments = Bundle()
                }
                activateEntry(activity, entry as I?, arguments)
            }
        } else {

            // this should NOT be allowed.
            Log.w(TAG, javaClass.simpleName + ".showEntry() called with NULL entry.")
            Exception("showEntry()").printStackTrace()
        }
    }

    /**
     * Updates the entry within this area if it belongs to this area.
     *
     * @param entry The entry to update.
     * @return TRUE if the entry was updated, FALSE if not.
     */
    protected open fun updateEntry(entry: I?): Boolean {
        // Equal entries are located by index and replaced with the new instance in place.
        if (entry != null && entries.contains(entry)) {
            val index = entries.indexOf(entry)
            entries[index] = entry
            entriesLiveData.postValue(entries)
            return true
        }
        return false
    }

    companion object {
        private const val DEBUG = false
        private val TAG = AbstractBasicFeedArea::class.java.simpleName
    }
}
