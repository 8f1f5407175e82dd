/*
 * Holds the device identifier read from the device_id JSON key.
 */
package com.vallenor.library.notifications

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotificationsRegisterDataDTO(
    @Json(name = "device_id") val deviceId: String
)
