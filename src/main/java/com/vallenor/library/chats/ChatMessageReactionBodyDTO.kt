/*
 * Wraps a single reaction under a data key, with a Moshi-generated adapter.
 */
package com.vallenor.library.chats

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class ChatMessageReactionBodyDTO(
  val data: ChatMessageReactionDTO,
)
