/*
 * Holds a live stream's optional username, read from the JSON key username.
 */
package com.vallenor.library.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LiveStreamDTO(
    @Json(name = "username") val username: String?,
)
