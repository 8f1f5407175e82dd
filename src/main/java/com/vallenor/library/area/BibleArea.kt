/*
 * Exposes the Bible as a feed area whose books come from BibleRepository in one page and are
 * indexed by their order number. When the area's XML sets bibleType to youversion, activation
 * hands off to the external YouVersion app and no fragment is produced. Otherwise the normal area
 * activation shows a BibleFragment. Chapter verses are fetched on demand by loadChapter, which
 * fills the passed chapter in place.
 */
package com.vallenor.library.area

import android.os.Bundle
import arrow.core.Either
import arrow.core.left
import arrow.core.right
import com.vallenor.library.ChurchActivity
import com.vallenor.library.externalapps.YouVersionBibleApp
import com.vallenor.library.fragment.bible.BibleFragment
import com.vallenor.library.fragment.bible.BibleRepository
import com.vallenor.library.model.BibleBook
import com.vallenor.library.model.BibleChapter
import com.vallenor.library.model.Church
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.NetworkState
import org.w3c.dom.Element
import java.util.Date
import kotlin.math.max

class BibleArea : AbstractFeedArea<BibleBook, BibleFragment> {

    private val repository = BibleRepository
    /**
     * Filled by fetchPage; a later book with the same order replaces the earlier one.
     */
    private val indexByOrder: MutableMap<Int, BibleBook> = HashMap()

    /**
     * Highest order seen in loaded books, and 0 until a successful load; books with orders 1, 2
     * and 3 leave it at 3.
     */
    var maxOrder: Int = 0
        private set


    private var openYouVersion: Boolean = false

    constructor(church: Church?, id: String) : super(church!!, AREA_TYPE, id, "") {

    }

    override fun activate(activity: ChurchActivity, extras: Bundle?): Boolean {
        // Returning true here skips super.activate, so no in-app screen is shown.
        if (openYouVersion) {
            YouVersionBibleApp.getExternalApp(church).openApp(activity)
            return true
        }
        return super.activate(activity, extras)
    }


    override suspend fun fetchPage(page: Int): List<BibleBook> {
        // Only the first call reaches the repository; later calls return whatever entries already
        // holds.
        if (isLoaded) {
            return entries
        }

        try {
            // Set before the request, so later calls return entries even when this load yields
            // nothing.
            isLoaded = true
            lastUpdate = Date()
            // Only page 0 holds data; the whole book list arrives in one page.
            if (page != 0) {
                return emptyList()
            }

            return repository.loadInitial(this)
                .fold(
                    {
                        // A repository error yields an empty list without changing the network
                        // status, unlike a thrown exception.
                        emptyList()
                    },
                    {
                        val result = it.items as List<BibleBook>
                        for (book in result) {
                            indexByOrder[book.order] = book
                            maxOrder = max(maxOrder, book.order)
                        }
                        result
                    }

                )
        } catch (e: Exception) {
            networkStatusLiveData.value = NetworkState.Status.FAILED
        }
        return emptyList()
    }

    fun getBookByOrder(order: Int): BibleBook? {
        return indexByOrder[order]
    }

    override val fragment: BibleFragment?
        get()
        {
            return if (hasFragment()) BibleFragment.newInstance(arguments) else null
        }


    override fun hasFragment(): Boolean {
        return !openYouVersion
    }

    override fun initFromXML(element: Element) {
        super.initFromXML(element)
        if (element.hasAttribute("bibleType")) {
            // Only the exact lowercase value youversion enables the hand-off; any other value
            // turns it off, and a missing attribute leaves the current setting.
            openYouVersion = "youversion" == element.getAttribute("bibleType")
        }
    }

    override fun buildEntryFromXML(church: Church?, element: Element?): BibleBook? {
        return null
    }

    /**
     * On success the fetched verses are added to the given chapter, which is marked loaded and
     * returned itself; an error result is passed back unchanged.
     */
    suspend fun loadChapter(chapter: BibleChapter): Either<ErrorResult, BibleChapter> {
        return repository.loadChapterVerses(chapter)
            .fold(
                {
                    it.left()
                },
                {
                    val list= it.items as List<BibleChapter.BibleVerse>
                    for (verse in list) {
                        chapter.addVerse(verse)
                    }
                    chapter.isLoaded = true
                    chapter.right()
                }
            )
    }


    override fun showAreaTitle(): Boolean {
        return false
    }

    companion object {

        const val AREA_TYPE = "bible2"
        const val INITIAL_BOOK = "John"
        const val INITIAL_CHAPTER = 1

        private const val DEBUG = false
        private val TAG = BibleArea::class.java.simpleName
    }
}
