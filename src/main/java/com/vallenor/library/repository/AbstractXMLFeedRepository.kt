/*
 * Turns an XML feed into a list of entries for one area. loadInitial fetches page 0 as a stream
 * from the application's loader and parses it into a DOM. It then compares the feed's updated date
 * with the caller's date and returns either an empty "unchanged" result or the output of
 * parseFeed. parseFeed finds each entity element, lets the subclass build the item with
 * parseEntry, and fills it through parseEntryElement. parseEntryElement hands link and content
 * children to applyLinkElement, which resolves their URLs against the root's xml:base using
 * readUrlAttribute.
 */
package com.vallenor.library.repository

import android.util.Log
import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.area.AbstractBasicFeedArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.Entry
import com.vallenor.library.model.Event
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.util.IOUtils
import com.vallenor.library.util.ISO8601DateParser
import com.vallenor.library.util.StringUtils
import com.vallenor.library.util.Utils
import com.vallenor.library.util.XMLUtils
import java.io.IOException
import java.io.InputStream
import java.net.MalformedURLException
import java.net.URL
import java.util.Date
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node

/**
 * Subclasses supply parseEntry and getPageUrl; loadPage from FeedRepository is not implemented
 * here, so it is also left to them.
 */
abstract class AbstractXMLFeedRepository<A : AbstractBasicFeedArea<I>, I : Entry> : FeedRepository<A, I> {

    companion object {
        private const val DEBUG = false
        private val TAG = AbstractXMLFeedRepository::class.java.simpleName
    }

    /**
     * Read once when the repository is built; loadInitial uses its loader for cached streams.
     */
    val application: LibApplication = LibApplication.getInstance()

    /**
     * Returning null makes parseFeed log the element and skip it; a non-null item is later cast to
     * RecentEntry, so a failed cast ends loadInitial with a Left.
     */
    protected abstract fun parseEntry(church: Church?, item: Element?): I?

    protected open fun applyLinkElement(entry: RecentEntry, element: Element, baseUrl: String?, checkIgnore: Boolean) {
        // When checkIgnore is set, an element marked ignore="true" changes nothing on the entry.
        if (checkIgnore && "true" == element.getAttribute("ignore")) return
        val type = element.getAttribute("type")
        val rel = element.getAttribute("rel")
        // With no type, an element that has neither src nor href is inline content. Otherwise it
        // becomes the alternate URL only for a content tag or rel alternate or related. For
        // example, <link href="a.html"/> is dropped, while <content src="a.html"/> sets the URL.
        if (StringUtils.isBlank(type)) {
            if (rel != "related") {
                if (!element.hasAttribute("src") && !element.hasAttribute("href")) {
                    entry.setOnceContentText(Utils.getPreformattedFromXML(element.textContent))
                    return
                }
                if (element.tagName != "content" && rel != "alternate") return
            }
            entry.setOnceAlternateURL(readUrlAttribute(baseUrl, element))
        } else if (rel == "alternate" || rel == "related") {
            entry.setOnceAlternateURL(readUrlAttribute(baseUrl, element))
        } else if (type.startsWith("text") && (element.hasAttribute("src") || element.hasAttribute("href"))) {
            entry.setOnceAlternateURL(readUrlAttribute(baseUrl, element))
        } else if (type.startsWith("text")) {
            // This assigns contentText directly rather than through setOnceContentText, which the
            // untyped branch uses.
            entry.contentText = Utils.getPreformattedFromXML(element.textContent)
        } else if (type.startsWith("image")) {
            entry.setOnceImageURL(readUrlAttribute(baseUrl, element))
        } else if (type.startsWith("audio")) {
            entry.setOnceAudioURL(readUrlAttribute(baseUrl, element))
        } else if (type.startsWith("video") || type == "application/octet-stream") {
            entry.setOnceVideoURL(readUrlAttribute(baseUrl, element))
        }
    }

    /**
     * Only direct children are visited, in document order. updated, summary, titleV2 and published
     * are overwritten by later children, while id and title are set only while still blank. The
     * returned entry is always the same object that was passed in.
     */
    protected open fun parseEntryElement(entry: RecentEntry, church: Church, entryElement: Element, baseUrl: String?, checkIgnore: Boolean): RecentEntry? {
        if (entryElement.hasAttribute("c:id")) {
            // A c:id attribute wins over an <id> child, because the "id" case only fills a blank
            // id.
            entry.id = XMLUtils.getFromXML(entryElement.getAttribute("c:id"))
        }
        val entryNodes = entryElement.childNodes
        for (j in 0 until entryNodes.length) {
            val nextNode = entryNodes.item(j)
            if (nextNode.nodeType == Node.ELEMENT_NODE) {
                val entryChild = nextNode as Element
                when (entryChild.tagName) {
                    "updated" -> try {
                        // Each bad date is logged and leaves its field unchanged, so the rest of
                        // the entry is still parsed.
                        entry.updated = ISO8601DateParser.parse(XMLUtils.getFromXML(entryChild.textContent))
                    } catch (e: Exception) {
                        Log.w(TAG, "Invalid updated date format: ${entryChild.textContent}")
                    }
                    "c:event" -> if (entry is Event) {
                        try {
                            entry.start = ISO8601DateParser.parse(XMLUtils.getFromXML(entryChild.getAttribute("start")))
                        } catch (e: Exception) {
                            Log.w(TAG, "Invalid event start date format: ${entryChild.getAttribute("start")}")
                        }
                        if (entryChild.hasAttribute("end")) {
                            try {
                                entry.setEnd(ISO8601DateParser.parse(XMLUtils.getFromXML(entryChild.getAttribute("end"))))
                            } catch (e: Exception) {
                                Log.w(TAG, "Invalid event end date format: ${entryChild.getAttribute("end")}")
                            }
                        }
                        if (entryChild.hasAttribute("shortDisplay")) {
                            entry.setDisplayDate(XMLUtils.getFromXML(entryChild.getAttribute("shortDisplay")))
                        }
                        if (entryChild.hasAttribute("isAllDay")) {
                            entry.isAllDay = java.lang.Boolean.parseBoolean(XMLUtils.getFromXML(entryChild.getAttribute("isAllDay")))
                        }
                        if (entryChild.hasAttribute("isMultiDay")) {
                            entry.isMultiDay = java.lang.Boolean.parseBoolean(XMLUtils.getFromXML(entryChild.getAttribute("isMultiDay")))
                        }
                        if (entryChild.hasAttribute("isHomeLocation")) {
                            entry.setHomeLocation(java.lang.Boolean.parseBoolean(XMLUtils.getFromXML(entryChild.getAttribute("isHomeLocation"))))
                        }
                        if (entryChild.hasAttribute("registrationUrl")) {
                            entry.setRegistrationUrl(XMLUtils.getFromXML(entryChild.getAttribute("registrationUrl")))
                        }
                        // Home-location events take the church's coordinates; otherwise lat and
                        // lng are copied only when both attributes are present.
                        if (entry.isHomeLocation()) {
                            entry.latitude = church.getLatitude()
                            entry.longitude = church.getLongitude()
                        } else if (entryChild.hasAttribute("lat") && entryChild.hasAttribute("lng")) {
                            entry.latitude = XMLUtils.getFromXML(entryChild.getAttribute("lat"))
                            entry.longitude = XMLUtils.getFromXML(entryChild.getAttribute("lng"))
                        }
                        if (entryChild.hasAttribute("address")) {
                            entry.address = XMLUtils.getFromXML(entryChild.getAttribute("address"))
                        }
                    }
                    "id" -> if (StringUtils.isBlank(entry.id)) {
                        entry.id = XMLUtils.getFromXML(entryChild.textContent)
                    }
                    "title" -> if (StringUtils.isBlank(entry.title)) {
                        entry.title = XMLUtils.getFromXML(entryChild.textContent)
                    }
                    "titleV2" -> entry.title = XMLUtils.getFromXML(entryChild.textContent)
                    "summary" -> entry.summary = Utils.getPreformattedFromXML(entryChild.textContent)
                    "published" -> try {
                        entry.date = ISO8601DateParser.parse(XMLUtils.getFromXML(entryChild.textContent))
                    } catch (e: Exception) {
                        Log.w(TAG, "Invalid published date format: ${entryChild.textContent}")
                    }
                    "link" -> applyLinkElement(entry, entryChild, baseUrl, checkIgnore)
                    "content" -> applyLinkElement(entry, entryChild, baseUrl, checkIgnore)
                }
            }
        }
        return entry
    }

    @Throws(MalformedURLException::class)
    protected fun resolveUrl(baseUrl: String?, url: String): URL {
        val cleanedUrl = url.trim { it <= ' ' }
        return if (StringUtils.isNotBlank(baseUrl)) {
            URL(URL(baseUrl), cleanedUrl)
        } else {
            URL(cleanedUrl)
        }
    }

    protected fun readUrlAttribute(baseUrl: String?, element: Element): String? {
        return try {
            // src is preferred when both src and href exist. A malformed URL yields null, which is
            // passed on to the setters.
            val urlStr = if (element.hasAttribute("src")) "src" else "href"
            resolveUrl(baseUrl, XMLUtils.getFromXML(element.getAttribute(urlStr))).toString()
        } catch (e: MalformedURLException) {
            null
        }
    }

    protected open fun getUpdatedDate(element: Element?): Date? {
        // A missing or empty updated child gives null. Parse errors are not caught here; inside
        // loadInitial they become a Left.
        val feedUpdated = XMLUtils.getFirstChildrenValue(element, "updated")
        return if (feedUpdated == null || feedUpdated.isEmpty()) null else ISO8601DateParser.parse(XMLUtils.getFromXML(feedUpdated))
    }

    protected abstract fun getPageUrl(pageNumber: Int): String

    /**
     * getElementsByTagName matches at any depth of the document, not only the root's children.
     */
    open fun getEntityElementName(): String? = "entry"

    protected open fun parseFeed(area: A, doc: Document, pageNumber: Int, updated: Date): Either<ErrorResult, ListResult<I>> {
        val items: MutableList<I> = mutableListOf()
        val docElement = doc.documentElement

        // Read only from the root element. An absent attribute yields a blank string, so
        // resolveUrl then resolves without a base.
        val baseUrl = docElement.getAttribute("xml:base")

        val additionalItems = doc.getElementsByTagName(getEntityElementName())
        for (i in 0 until additionalItems.length) {
            val nextNode = additionalItems.item(i)
            if (nextNode.nodeType == Node.ELEMENT_NODE) {
                val element = nextNode as Element
                val item = parseEntry(area.church, element)
                if (item != null) {
                    // The area id is set only if parseEntry left it blank.
                    if (item is RecentEntry && StringUtils.isBlank(item.areaId)) item.areaId = area.id
                    // checkIgnore is true here, so links marked ignore="true" are skipped.
                    items.add(parseEntryElement(item as RecentEntry, area.church, element, baseUrl, true) as I)
                } else Log.w(TAG, "${javaClass.simpleName}.processFeedXML() Unknown activity entry: $element")
            }
        }

        // Always a Right; the date passed in becomes the list's date.
        return Either.Right(ListResult(items, updated))
    }

    @Throws(IOException::class)
    override suspend fun loadInitial(area: A, lastUpdated: Date?): Either<ErrorResult, ListResult<I>> {
        val url = getPageUrl(0)
        var inputStream: InputStream? = null
        return try {
            // A known last-updated date asks the loader for a cache-only stream. A null stream
            // returns Left("Connection Error") with the default message.
            val cacheOnly = lastUpdated != null
            inputStream = application.loader.getCachedInputStream(url, cacheOnly) ?: return Either.Left(
                ErrorResult("Connection Error")
            )
            val doc = IOUtils.getXMLFromStream(inputStream)
            val newLastUpdatedDate = getUpdatedDate(doc.documentElement)

            // If the feed has no updated date, the new date is null and never equals a non-null
            // lastUpdated, so the feed is parsed and stamped with the current time.
            if (lastUpdated != null && lastUpdated == newLastUpdatedDate) {
                // No data has been modified since cache time
                Either.Right(ListResult(null, lastUpdated))
            } else parseFeed(area, doc, 0, newLastUpdatedDate ?: Date())
        } catch (e: Exception) {
            // Any exception from loading, parsing or casting becomes a Left carrying its localized
            // message.
            Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        } finally {
            // Runs on every path, including the early Left return; an IOException from close is
            // outside the catch.
            inputStream?.close()
        }
    }
}
