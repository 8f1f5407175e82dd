package com.vallenor.library.notifications

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Unregister models for the NotificationsHub endpoint
 * - raw network
 */

@JsonClass(generateAdapter = true)
data class NotificationsUnregisterDataDTO(
    @Json(name = "message")
    val deviceId: String,
)
