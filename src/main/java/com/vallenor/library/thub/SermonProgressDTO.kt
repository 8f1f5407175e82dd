package com.vallenor.library.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * This data transfer object carries the listening progress of a single
 * sermon media item
 */
@JsonClass(generateAdapter = true)
data class SermonProgressDTO(
    // This is the ID of the media this data was calculated with
    @Json(name = "media_id") val mediaId: Long,

    // This is the URL to the media this data was calculated with
    @Json(name = "media_url") val mediaUrl: String?,

    // This is the number of seconds the user listened to this media
    @Json(name = "listened_seconds") val listenedSeconds: Long?,

    // This is the number of seconds the media has in total
    @Json(name = "total_seconds") val totalSeconds: Long?,

    // This is the area ID that corresponds to the menu item in which
    // this media series is contained
    @Json(name = "area_id") var areaId: String? = null,

    // This is the appFeedID of the sermon series the media belongs to
    @Json(name = "appfeed_id") var appfeedId: Long? = null,

    // This is the sermon series ID for the media
    @Json(name = "series_id") var seriesId: Long? = null,
)
