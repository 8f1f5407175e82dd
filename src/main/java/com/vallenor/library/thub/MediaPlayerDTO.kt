/*
 * Holds an optional playback rate read from the JSON key "rate".
 */
package com.vallenor.library.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MediaPlayerDTO(
	@Json(name = "rate") val rate: Float?,
)
