/*
 * Envelope for the unregister reply, also parsed from 4xx error bodies; a missing field decodes to
 * null.
 */
package com.vallenor.library.notifications

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotificationsUnregisterResponseDTO(
    @Json(name = "data")
    val data: NotificationsUnregisterDataDTO?,
    @Json(name = "error")
    val error: String?,
    @Json(name = "message")
    val message: String?
)
