/*
 * Wraps an optional progress list read from the JSON key "progress".
 */
package com.vallenor.library.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class SermonsDTO(
    @Json(name = "progress")
    val progress: List<SermonProgressDTO>?,
) {
}
