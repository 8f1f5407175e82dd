/*
 * Request body holding a device token, a platform and an app version. Only the token has no
 * default: platform defaults to "android" and version to what DeviceUtil reports for the
 * application instance.
 */
package com.vallenor.library.notifications

import com.vallenor.library.LibApplication
import com.vallenor.library.util.DeviceUtil
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class NotificationsUpdateBodyDTO(
  @Json(name = "device_token")
  val deviceId: String,
  @Json(name = "platform")
  val platform: String = "android",
  @Json(name = "version") val version: String = DeviceUtil.getAppVersion(LibApplication.getInstance())
)
