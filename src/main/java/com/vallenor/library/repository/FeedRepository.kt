/*
 * Contract for loading an area's entries as Either results: loadInitial gets the first page,
 * optionally checked against a last-updated date, and loadPage gets a numbered page.
 */
package com.vallenor.library.repository

import arrow.core.Either
import com.vallenor.library.area.AbstractBasicFeedArea
import com.vallenor.library.model.Entry
import java.io.IOException
import java.util.Date

interface FeedRepository<A : AbstractBasicFeedArea<I>, I : Entry> {
    @Throws(IOException::class)
    suspend fun loadInitial(area: A, lastUpdated: Date? = null): Either<ErrorResult, ListResult<I>>
    suspend fun loadPage(area: A, page: Int): Either<ErrorResult, ListResult<I>>
}
