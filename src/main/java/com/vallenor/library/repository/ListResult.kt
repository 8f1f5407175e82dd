/*
 * Successful load result: items (null when unchanged), the feed date, optional total count.
 */
package com.vallenor.library.repository

import java.util.Date

data class ListResult<out I>(
        val items: List<I>?,
        val lastUdated: Date,
        val totalItemsCount: Int? = null
)
