/*
 * Blog feed area that reads entries from a feed URL and adds each entry's author name on top of
 * the base parsing. By default the URL is built from the church id. Selecting an entry logs it and
 * opens its link through the activity's goUrl, carrying the entry id along.
 */
package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.analytics.Stats
import com.vallenor.library.fragment.blogs.BlogFragment
import com.vallenor.library.model.BlogEntry
import com.vallenor.library.model.Church
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.util.XMLUtils
import org.w3c.dom.Element
import org.w3c.dom.Node

class BlogsArea : AbstractStylableFeedArea<BlogEntry, BlogFragment> {
    var isHideDate: Boolean = false
        private set

    /**
     * The default URL is the string resource default_church_blogs_url formatted with the church
     * id.
     */
    constructor(church: Church, id: String?) : super(church, AREA_TYPE, id!!, LibApplication.getInstance().getString(R.string.default_church_blogs_url, church.id))  {
    }

    override fun parseEntryDetails(
        entry: RecentEntry,
        church: Church,
        item: Element,
        areaId: String?,
        keepId: Boolean
    ): RecentEntry? {
        val basicEntry = super.parseEntryDetails(entry, church, item, areaId, keepId)
        if (basicEntry != null) {
            // The cast assumes the base parser returned a BlogEntry.
            val blogEntry = basicEntry as BlogEntry
            val nodeList = item.childNodes
            val num = nodeList.length
            // Only direct children of the item are scanned; for each author element the first
            // nested name element supplies the text, and a later author element overwrites an
            // earlier one.
            for (i in 0 until num) {
                val node = nodeList.item(i)
                if (node.nodeType == Node.ELEMENT_NODE) {
                    val elt = node as Element
                    if (elt.tagName == "author") {
                        val authorNames = elt.getElementsByTagName("name")
                        if (authorNames.length > 0) {
                            blogEntry.author = XMLUtils.getFromXML(authorNames.item(0).textContent)
                        }
                    }
                }
            }
        }
        return basicEntry
    }

    override val fragment: BlogFragment?
        get() {
            // Each access builds a new fragment carrying the area's arguments.
            val blogFragment = BlogFragment()
            blogFragment.arguments = arguments
            return blogFragment
        }


    override fun hasFragment(): Boolean {
        return true
    }

    override fun initFromXML(e: Element) {
        super.initFromXML(e)
        // A missing attribute reads as an empty string, which toBoolean turns into false; only
        // true, in any letter case, hides dates.
        isHideDate = e.getAttribute("hideDate").toBoolean()
    }

    override fun <T : LibAbstractActivity<LibApplication>> activateEntry(
        activity: T,
        entry: BlogEntry?,
        extras: Bundle?
    ) {
        Stats.logItem(activity.church, this, entry)
        val transfer = Bundle()
        // The entry id reaches goUrl under this extra key.
        transfer.putString("com.vallenor.XTRA_ENTRY_ID", entry!!.id)
        activity.goUrl(entry.gotoUrl, entry.areaId, this, entry.title, entry.isUseExternalBrowser, transfer)
    }

    override fun buildEntryFromXML(church: Church?, element: Element?): BlogEntry? {
        return BlogEntry(church)
    }

    companion object {
        private val TAG = BlogsArea::class.java.simpleName

        const val AREA_TYPE = "blog"
        private const val DEBUG = false
    }
}
