/*
 * Carries an optional continue-listening entry and an optional progress list, mapped from the JSON
 * keys "continue_listening" and "progress".
 */
package com.vallenor.library.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class SermonSeriesDTO(
    @Json(name = "continue_listening")
    val lastPlayedSermon: SermonSeriesContinueListeningDTO?,
    @Json(name = "progress")
    val progress: List<SermonProgressDTO>?,
) {
}
