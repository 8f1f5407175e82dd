package com.vallenor.library.model

/**
 * One emoji reaction on a chat message: how many members reacted with it and whether the current
 * user is one of them.
 */
data class ChatMessageReaction(
    val emoji: String,
    val reactionsCount: Int,
    val meReacted: Boolean
)
