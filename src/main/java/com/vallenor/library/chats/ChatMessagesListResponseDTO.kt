/*
 * Response body with an optional message list, error text and message text.
 */
package com.vallenor.library.chats

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatMessagesListResponseDTO(
    val data: List<ChatMessageDTO>?,
    val error: String?,
    val message: String?
)
