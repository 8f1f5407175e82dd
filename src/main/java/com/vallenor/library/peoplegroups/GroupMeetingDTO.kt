/*
 * Carries one meeting's day, time and frequency as required strings, which Moshi maps to JSON keys
 * of the same names.
 */
package com.vallenor.library.peoplegroups

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GroupMeetingDTO(
    @Json(name = "day")
    val day: String,
    @Json(name = "time")
    val time: String,
    @Json(name = "frequency")
    val frequency: String
)
