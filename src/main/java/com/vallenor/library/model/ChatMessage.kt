/*
 * Models one chat message: its kind, optional author, reply target, text, event and reactions; the
 * chat is the only field that can be reassigned.
 */
package com.vallenor.library.model

import com.vallenor.library.peoplegroups.GroupEventDetailsDTO
import java.time.ZonedDateTime
import java.util.Date

data class ChatMessage (val id: String, var chat: Chat, val msgType: CHATMESSAGE_TYPE, val author: PeopleGroupMember? = null,
                        val replyTo: ChatMessage? = null,
                        val replyToMessageId: String? = null, val createdAt: ZonedDateTime, val updatedAt: ZonedDateTime? = null,
                        val text: String? = null, val event: GroupEventDetailsDTO? = null, val reactions: List<ChatMessageReaction> = emptyList()) {

    /**
     * Recomputed on each read by converting the zoned creation instant to a legacy Date.
     */
    val createdAtDate : Date
        get() = Date.from(createdAt.toInstant())
}
