/*
 * Holds a username and a list of prayer strings, both nullable and without defaults.
 */
package com.vallenor.library.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PrayerWallDTO(
  @Json(name = "username")
  val username: String?,
  @Json(name = "prayers")
  val prayers: List<String>?,
)
