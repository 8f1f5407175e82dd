/*
 * Holds a chat message's payload: an optional text string and an optional group event, each null
 * when its key is absent.
 */
package com.vallenor.library.chats

import com.vallenor.library.peoplegroups.GroupEventDetailsDTO
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatMessageContentDTO (
    @Json(name = "text_message")
    val text: String? = null,

    @Json(name = "event")
    val event: GroupEventDetailsDTO? = null
)
