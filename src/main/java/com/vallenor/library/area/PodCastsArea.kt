package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.fragment.podcasts.PodCastDetailFragment
import com.vallenor.library.fragment.podcasts.PodCastsFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.PodCast
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.util.XMLUtils
import org.w3c.dom.Element
import org.w3c.dom.Node

/**
 * A podcast feed: the entries carry an audio and/or a video link, and an author
 * (`<author><name>…</name><email>…</email></author>`). The list can be sorted by date or title;
 * an entry opens in PodCastDetailFragment. The feed address is the element's url attribute.
 *
 * XML attribute hideDate: "true" hides the dates of the list.
 */
class PodCastsArea(church: Church, id: String) :
    AbstractStylableFeedArea<PodCast, PodCastsFragment>(church, AREA_TYPE, id, null),
    AbstractFeedArea.ItemDetailFragmentProvider<PodCastDetailFragment> {

    var isHideDate: Boolean = false
        private set

    override fun buildEntryFromXML(church: Church?, item: Element?): PodCast? {
        return PodCast(church!!)
    }

    override fun parseEntryDetails(
        entry: RecentEntry,
        church: Church,
        parent: Element,
        baseURL: String?,
        checkIgnore: Boolean
    ): RecentEntry? {
        val basicEntry = super.parseEntryDetails(entry, church, parent, baseURL, checkIgnore)
        if (basicEntry is PodCast) {
            parseAuthor(basicEntry, parent)
        }
        return basicEntry
    }

    override val fragment: PodCastsFragment?
        get() = PodCastsFragment.newInstance(arguments)

    override fun hasFragment(): Boolean {
        return true
    }

    override fun getItemDetailFragmentProvider(args: Bundle?): AbstractArea.FragmentProviderArea<PodCastDetailFragment> {
        return PodCastsFragmentProvider(args)
    }

    override fun initFromXML(element: Element) {
        super.initFromXML(element)
        isHideDate = element.getAttribute("hideDate").toBoolean()
    }

    companion object {
        private val TAG = PodCastsArea::class.java.simpleName
        private const val DEBUG = false

        const val AREA_TYPE = "podcast"

        /**
         * Reads the author name and email of a podcast entry from its `author` child elements;
         * the last author element wins.
         */
        @JvmStatic
        fun parseAuthor(podCast: PodCast, item: Element) {
            val nodes = item.childNodes
            for (i in 0 until nodes.length) {
                val node = nodes.item(i)
                if (node.nodeType == Node.ELEMENT_NODE && (node as Element).tagName == "author") {
                    val names = node.getElementsByTagName("name")
                    if (names.length > 0) {
                        podCast.authorName = XMLUtils.getFromXML(names.item(0).textContent)
                    }
                    val emails = node.getElementsByTagName("email")
                    if (emails.length > 0) {
                        podCast.authorEmail = XMLUtils.getFromXML(emails.item(0).textContent)
                    }
                }
            }
        }
    }
}
