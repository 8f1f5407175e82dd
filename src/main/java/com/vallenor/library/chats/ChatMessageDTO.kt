/*
 * Describes a chat message as exchanged in JSON: its ids, its chat and author, optional text or
 * group event, an optional nested reply of the same type, optional reactions, and its creation and
 * update times.
 */
package com.vallenor.library.chats

import com.vallenor.library.peoplegroups.GroupEventDetailsDTO
import com.vallenor.library.repository.moshi.InstantWithMicro
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.ZonedDateTime

/**
 * chatId, userId and createdAt have no defaults and are non-null, so JSON without them cannot be
 * read. Both timestamps are read through the InstantWithMicro qualifier.
 */
@JsonClass(generateAdapter = true)
data class ChatMessageDTO (
    @Json(name = "id")
    val id: String? = null,

    @Json(name = "message_id")
    val message_id: String? = null,

    @Json(name = "organization_id")
    val organizationId: String? = null,

    @Json(name = "chat_id")
    val chatId: String,

    @Json(name = "user_id")
    val userId: String,

    @Json(name = "text_message")
    val text: String? = null,

    @Json(name = "event")
    val event: GroupEventDetailsDTO? = null,

    @Json(name = "replay_to")
    val replyTo: ChatMessageDTO? = null,

    @Json(name = "reactions")
    val reactions: List<ChatMessageReactionDTO>? = null,

    @Json(name = "created_at") @InstantWithMicro
    val createdAt: ZonedDateTime,

    @Json(name = "updated_at") @InstantWithMicro
    val updatedAt: ZonedDateTime?
)
