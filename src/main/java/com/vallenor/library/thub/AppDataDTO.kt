/*
 * Data shape for app settings exchanged as JSON, with each property bound to the key in its @Json
 * annotation.
 */
package com.vallenor.library.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * homeChurchId and favorites are non-null with no default, so the JSON must supply both.
 */
@JsonClass(generateAdapter = true)
data class AppDataDTO(
    @Json(name = "version")
    val version: Int?,
    @Json(name = "updated")
    val date: Date?,
    @Json(name = "home_chuch_id")
    val homeChurchId: String,
    @Json(name = "favorites")
    val favorites: List<String>,
    @Json(name = "global_notifications_enabled")
    var globalNotificationsEnabled: Boolean?,
    @Json(name = "data")
    var churches: List<ChurchDataDTO>? = null,
    @Json(name = "notes")
    var notes: List<NotesDTO>? = null
)
