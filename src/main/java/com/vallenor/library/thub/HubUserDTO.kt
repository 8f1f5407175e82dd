/*
 * Holds a hub user as four required strings, mapped to snake_case JSON keys.
 */
package com.vallenor.library.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HubUserDTO(
    @Json(name = "id") val id: String,
    @Json(name = "first_name") val first_name: String,
    @Json(name = "last_name") val last_name: String,
    @Json(name = "email") val email: String,
)
