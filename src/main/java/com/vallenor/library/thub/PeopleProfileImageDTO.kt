/*
 * Maps the JSON key "file" onto the required string property id.
 */
package com.vallenor.library.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PeopleProfileImageDTO(
	@Json(name = "file") val id: String
)
