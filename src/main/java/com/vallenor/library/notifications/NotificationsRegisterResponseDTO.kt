/*
 * Holds a registration reply in which device data, the error text and the message may each be
 * null.
 */
package com.vallenor.library.notifications

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotificationsRegisterResponseDTO(
    @Json(name = "data") val data: NotificationsRegisterDataDTO?,
    @Json(name = "error") val error: String?,
    @Json(name = "message") val message: String?
)
