/*
 * Models one chat entry, mapping snake_case JSON keys onto properties. Only id, name and type are
 * required, while the other fields fall back to their defaults when absent.
 */
package com.vallenor.library.chats

import com.vallenor.library.repository.moshi.InstantWithMicro
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.time.ZonedDateTime

@JsonClass(generateAdapter = true)
data class ChatDTO(
    @Json(name = "chat_id")
    val id: String,
    @Json(name = "chat_name")
    val name: String,
    @Json(name = "chat_type")
    val type: String,
    @Json(name = "avatar_image")
    val avatarImage: String? = null,
    @Json(name = "last_message")
    val lastMessage: ChatMessageDTO? = null,
    @Json(name = "last_message_read_at")
    @InstantWithMicro
    val lastMessageReadAt: ZonedDateTime? = null,
    @Json(name = "unread_message_count")
    val unreadMessageCount: Int = 0
)
