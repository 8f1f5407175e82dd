/*
 * Represents one Bible book of a church as a list entry. It creates its chapter objects lazily and
 * caches them, so repeated lookups return the same instance. It finds neighbouring books through
 * the Bible area it resolves from its area id. The area id must be set before `next`, `previous`
 * or `isLast` are read, because those force the resolved area to be non-null.
 */
package com.vallenor.library.model

import android.os.Bundle

import com.vallenor.library.area.BibleArea

import java.util.Comparator
import java.util.Date

class BibleBook(
    override val church: Church,
    val damId: String,
    override val id: String,
    override val title: String,
    val order: Int,
    val numberOfChapters: Int
) :
    Entry {
    private var area: BibleArea? = null

    // Setting the area id also resolves the Bible area it refers to
    override var areaId: String? = null
        set(value) {
            field = value
            // Reads `areaId` back through its getter, which returns the value just stored. The
            // cast fails if the resolved area is not a Bible area.
            area = church.getAreaById(areaId) as BibleArea?
        }
    /**
     * The size is one larger so that the index equals the chapter number. For example, 3 chapters
     * give an array of 4 and use indexes 1 to 3; slot 0 stays empty.
     */
    private val chapters: Array<BibleChapter?> = arrayOfNulls(numberOfChapters + 1)
    //region Interface overrides
    override val summary: String? = null
    override val imageURL: String? = null
    override fun hasImageURL(): Boolean = false
    override val videoURL: String? = null
    override fun hasVideoURL(): Boolean = false
    override val date: Date? = null
    override val statLogParamters: MutableMap<String, String>?
    override val arguments: Bundle
        get() {
            val ret = Bundle()
            ret.putString("com.vallenor.XTRA_ENTRY_ID", id)
            return ret
        }
    //endregion

    fun getChapter(chapterId: Int): BibleChapter? {
        // Chapter numbers outside 1 to `numberOfChapters`, including 0 and negatives, yield null
        // instead of an index error.
        if ((chapterId) < 1 || (chapterId) > numberOfChapters)
            return null

        var chapter: BibleChapter? = chapters[chapterId]
        // The first request builds the chapter and stores it, so verses or flags set on it survive
        // later calls.
        if (chapter == null) {
            chapter = BibleChapter(church, this, chapterId)
            chapters[chapterId] = chapter
        }

        return chapter
    }

    val next:  BibleBook?
        get() {
            if(this.isLast)
                return null
            var nextBook: BibleBook? = null
            var i = order + 1
            // Skips orders that have no book in the area. For example, with order 3, no book at 4
            // and `maxOrder` 5, it returns the book at 5; it returns null if none is found.
            while (i <= area!!.maxOrder && nextBook == null) {
                nextBook = area!!.getBookByOrder(i)
                i++
            }
            return nextBook
        }

    val previous: BibleBook?
        get() {
            if(this.isFirst)
                return null
            var prevBook: BibleBook? = null
            var i = order - 1
            // Scans down to order 1 and never queries order 0.
            while (i > 0 && prevBook == null) {
                prevBook = area!!.getBookByOrder(i)
                i--
            }
            return prevBook
        }

    val isFirst: Boolean
        get() {
            // Only order 1 counts as first. A book whose lowest order is higher scans down in
            // `previous` and gets null.
            return (order == 1)
        }

    val isLast: Boolean
        get() {
            return (order == area!!.maxOrder)
        }

    companion object {
        @Suppress("unused")
        private const val DEBUG = false
        private val TAG = RecentEntry::class.java.simpleName

        /**
         * Sorts books in ascending `order`.
         */
        val BOOK_COMPARATOR: Comparator<BibleBook> = kotlin.Comparator { o1: BibleBook, o2: BibleBook ->
            o1.order - o2.order
        }
    }

    init {
        statLogParamters = HashMap()
    }
}
