/*
 * Carries two nullable string lists, read and archived, exchanged as JSON under the same key
 * names.
 */
package com.vallenor.library.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AlertsDTO(
    @Json(name = "read") val read: List<String>?,
    @Json(name = "archived") val archived: List<String>?,
)
