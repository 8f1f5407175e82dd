package com.vallenor.library.chats

import com.squareup.moshi.JsonClass

/**
 * Either field is null when its key is absent.
 */
@JsonClass(generateAdapter = true)
data class GetChatsResponseDTO(
    val data: List<ChatDTO>?,
    val error: String?,
)
