/*
 * Holds one verse as Moshi reads it from JSON, taken from verse_id and verse_text.
 */
package com.vallenor.library.fragment.bible

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BibleVerseDTO(@Json(name = "verse_id") val verseId: String, @Json(name = "verse_text") val text: String)
