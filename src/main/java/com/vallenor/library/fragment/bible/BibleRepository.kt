/*
 * Turns calls to the remote Bible service into Either results for a feed area. loadInitial fetches
 * the book index, makes a BibleBook for each record, sorts the books and stamps the list with the
 * fetch time. loadChapterVerses fetches one chapter's verses and cleans their text. Both pass the
 * same key to the service, which is obtained once when the object initializes. Any exception
 * becomes a Left instead of propagating.
 */
package com.vallenor.library.fragment.bible

import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.area.BibleArea
import com.vallenor.library.model.BibleBook
import com.vallenor.library.model.BibleChapter
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.repository.ListResult
import java.util.Collections
import java.util.Date

/**
 * This object presents an imperative API for storing and retrieving Bible content from different sources.
 */
object BibleRepository : FeedRepository<BibleArea, BibleBook> {

  private val TAG = BibleRepository::class.java.simpleName
  private const val DEBUG = false

  /** API key for [http://dbt.io](http://dbt.io) */
  private const val API_KEY = "YOUR_API_KEY"

  private val app: LibApplication = LibApplication.getInstance()

  /** Data source for the Bible content */
  private val DATA_SERVICE: BibleService = BibleService.getInstance()

  /* ***** ***** ***** ***** ***** ***** ***** *****
   *                    ENTRIES
   * ***** ***** ***** ***** ***** ***** ***** ***** */

  override suspend fun loadInitial(area: BibleArea, lastUpdated:Date?): Either<ErrorResult, ListResult<BibleBook>> {
    try {
      // Each book takes its church from the area and is tagged with area.id; the list is made
      // mutable because Collections.sort sorts in place.
      val entries = DATA_SERVICE.getIndex(API_KEY).map { BibleBook(area.church, it.damId, it.id, it.name, it.order, it.numberOfChapters).apply { areaId = area.id } }.toMutableList()
      Collections.sort(entries, BibleBook.BOOK_COMPARATOR)
      return Either.Right(ListResult(entries, Date()))
    } catch (ex: Exception) {
      ex.printStackTrace()
      return Either.Left(ErrorResult("Network error", ex.localizedMessage))
    }

  }

  override suspend fun loadPage(area: BibleArea, page: Int): Either<ErrorResult, ListResult<BibleBook>> {
    // Paging is not supported, so every call gets a Left rather than an empty page.
    return Either.Left(ErrorResult("Not supported", "This content do not support pagination."))
  }

  suspend fun loadChapterVerses(chapter: BibleChapter): Either<ErrorResult, ListResult<BibleChapter.BibleVerse>> {
    return try {
      val response = DATA_SERVICE.getChapterVerses(API_KEY, "${chapter.book.damId}2ET", chapter.book.id, chapter.id)
      // Runs of tabs and newlines are deleted, not turned into spaces, so "a\nb" becomes "ab".
      val entries = response.map { BibleChapter.BibleVerse(it.verseId, it.text.replace("[\t\n]+".toRegex(), "")) }
      return Either.Right(ListResult(entries, Date()))
    } catch (ex: Exception) {
      ex.printStackTrace()
      Either.Left(ErrorResult("Network error", ex.localizedMessage))
    }
  }

}
