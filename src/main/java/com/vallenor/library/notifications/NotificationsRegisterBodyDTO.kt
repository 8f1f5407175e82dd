/*
 * Moshi request body for notification registration, whose generated adapter writes snake_case
 * keys. When not given, platform defaults to android and version defaults to the installed app's
 * version, read at construction.
 */
package com.vallenor.library.notifications

import com.vallenor.library.LibApplication
import com.vallenor.library.util.DeviceUtil
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotificationsRegisterBodyDTO(
	@Json(name = "application_uid") val applicationId: String,
	@Json(name = "device_token") val deviceId: String,
	@Json(name = "platform") val platform: String = "android",
    @Json(name = "version") val version: String = DeviceUtil.getAppVersion(LibApplication.getInstance())
)
