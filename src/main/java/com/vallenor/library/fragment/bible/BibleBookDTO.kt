/*
 * Holds one Bible book parsed from JSON and maps each snake_case key to a property; all six fields
 * are required and non-null.
 */
package com.vallenor.library.fragment.bible

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BibleBookDTO(
    @Json(name = "dam_id") val damId: String,
    @Json(name = "book_id") val id: String,
    @Json(name = "book_name") val name: String,
    @Json(name = "book_order") val order: Int,
    @Json(name = "number_of_chapters") val numberOfChapters: Int,
    @Json(name = "chapters") val chapters: String
)
