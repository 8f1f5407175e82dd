package com.vallenor.library.notifications

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Body of every apps-devices request. The session times are in milliseconds and are sent only with
 * ENDSESSION, the badge count only with SETBADGECOUNT; null fields are left out of the JSON.
 */
@JsonClass(generateAdapter = true)
data class AppsDevicesBodyDTO(
    @Json(name = "action") val action: AppsDeviceActionType,
    @Json(name = "device_id") val deviceId: String,
    @Json(name = "platform") val platform: String,
    @Json(name = "version") val version: String?,
    @Json(name = "application_uid") val applicationUid: String,
    @Json(name = "device_token") val deviceToken: String,
    @Json(name = "is_custom_app") val isCustomApp: Boolean,
    @Json(name = "push_notifications_enabled") val pushNotificationsEnabled: Boolean,
    @Json(name = "server_favorites_ids_with_notifications") val serverFavoritesIdsWithNotifications: String,
    @Json(name = "member_sermons_ids") val member_sermons_ids: String?,
    @Json(name = "session_start") val sessionStart: Long? = null,
    @Json(name = "session_end") val sessionEnd: Long? = null,
    @Json(name = "badge_count") val badgeCount: Int? = null,
)
