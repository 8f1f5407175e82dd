/*
 * Holds the chat messages of a closed time interval, keyed by creation time, and tests or merges
 * intervals against inclusive bounds.
 */
package com.vallenor.library.chats

import com.vallenor.library.model.ChatMessage
import java.time.ZonedDateTime
import java.util.Date
import java.util.HashMap
import kotlin.math.max
import kotlin.math.min

data class Range(val start: Date, val end: Date) {
    /**
     * A message with an equal createdAt overwrites the earlier one, and because this map is
     * outside the constructor, data-class equals and hashCode ignore it.
     */
    val content = HashMap<ZonedDateTime, ChatMessage>()

    fun addMessages(newMessages: Collection<ChatMessage>) {
        newMessages.forEach {
            content[it.createdAt] = it
        }
    }

    fun includes(date: Date): Boolean {
        return start.time <= date.time && date.time <= end.time
    }

    fun join(other: Range): Range {
        val joinedRange = Range(
            start = Date(min(start.time, other.start.time)),
            end = Date(max(end.time, other.end.time))
        )
        // Messages from other are added first, so on an equal createdAt this range's message wins.
        joinedRange.addMessages(other.content.values)
        joinedRange.addMessages(content.values)

        return joinedRange
    }

    fun overlaps(other: Range): Boolean = overlaps(other.start, other.end)

    fun overlaps(otherStart: Date, otherEnd: Date): Boolean {
        // True if this range's end or start lies inside the other span, or if this range contains
        // it. For example, [10,20] against [15,30] matches on the end.
        return (end.time >= otherStart.time && end.time <= otherEnd.time) ||
                (start.time >= otherStart.time && start.time <= otherEnd.time) ||
                (start.time <= otherStart.time && end.time >= otherEnd.time)
    }
}
