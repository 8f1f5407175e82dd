/*
 * Carries a note text and its key, both required non-null strings.
 */
package com.vallenor.library.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotesDTO(
	@Json(name = "key") val key: String,
	@Json(name = "notes") val notes: String,
)
