/*
 * Response envelope carrying one chat message or error text, read with Moshi.
 */
package com.vallenor.library.chats

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatSingleMessageResponseDTO(
    val data: ChatMessageDTO?,
    val error: String?,
    val message: String?,
)
