/*
 * Holds four strings sent as JSON; only sessionToken lacks a default, and it uses the key
 * session_token.
 */
package com.vallenor.library.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HubAccessTokenBodyDTO(
    val grant_type: String = "session_token",
    val client_id: String = "app",
    @Json(name = "session_token") val sessionToken: String,
    val scope: String = "all"
)
