/*
 * Wraps a chat message's content under a single required JSON key, "data".
 */
package com.vallenor.library.chats

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatMessageBodyDTO(val data: ChatMessageContentDTO)
