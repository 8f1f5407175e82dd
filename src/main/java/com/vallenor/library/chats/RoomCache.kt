package com.vallenor.library.chats

import com.vallenor.library.model.ChatMessage
import java.util.ArrayList
import java.util.Date

class RoomCache {
    private val storedRanges: ArrayList<Range> = ArrayList()

    fun addMessagesInRange(start: Date, end: Date, messages: Collection<ChatMessage>) {
        // An empty storedRanges is checked first, since first() and last() throw NoSuchElementException on it.
        if (storedRanges.isEmpty() || storedRanges.first().start > end || storedRanges.last().end < start) {
            // No ranges between start and end
            return
        }

        var overlappingRangeIndex = 0
        // Stops at the first overlapping range, and if none overlaps the index ends equal to
        // storedRanges.size.
        while (overlappingRangeIndex < storedRanges.size &&
            !storedRanges[overlappingRangeIndex].overlaps(start, end)
        ) {
            overlappingRangeIndex++
        }
        if (overlappingRangeIndex == 0) {
            storedRanges[1].includes(end)
        } else if (overlappingRangeIndex !in 1 until storedRanges.size) {
            storedRanges.size
        }
    }

    companion object {
        private const val MAX_CAPACITY: Int = 1000
    }
}
