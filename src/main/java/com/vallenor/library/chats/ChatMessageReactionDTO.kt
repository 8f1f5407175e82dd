/*
 * Holds one reaction: an emoji, optional ids of reacting users and an optional creation time read
 * through the InstantWithMicro-qualified adapter. Both optional fields default to null when
 * absent.
 */
package com.vallenor.library.chats

import com.vallenor.library.repository.moshi.InstantWithMicro
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.ZonedDateTime

@JsonClass(generateAdapter = true)
public data class ChatMessageReactionDTO(
  @Json(name = "emoji")
  val emoji: String,
  @Json(name = "user_ids")
  val userIds: List<String>? = null,
  @Json(name = "created_at")
  @InstantWithMicro
  val createdAt: ZonedDateTime? = null,
)
