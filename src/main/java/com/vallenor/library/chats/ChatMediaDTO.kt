/*
 * Holds a chat media item's url and type, both required JSON strings.
 */
package com.vallenor.library.chats

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatMediaDTO(
  @Json(name = "url") val url: String,
  @Json(name = "type") val type: String
)
