package com.vallenor.library.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * This data transfer object identifies the media to continue listening
 * to within a sermon series
 */
@JsonClass(generateAdapter = true)
data class SermonSeriesContinueListeningDTO(
    // This is the ID of the media this data was calculated with
    @Json(name = "media_id") val mediaId: Long,
    @Json(name = "appfeed_id") val appfeedId: Long,
    @Json(name = "series_id") val seriesId: Long,
)
