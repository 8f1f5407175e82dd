/*
 * Book and chapter pair read from JSON; either may be missing or null.
 */
package com.vallenor.library.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BibleDTO(
    @Json(name = "book")
    val book: String?,
    @Json(name = "chapter")
    val chapter: Int?,
)
