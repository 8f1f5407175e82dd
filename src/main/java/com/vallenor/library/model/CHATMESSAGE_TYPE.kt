package com.vallenor.library.model

/**
 * The kinds of rows in a chat room: a text message, a group event (join, leave...) and the day
 * separator added between messages of different days.
 */
enum class CHATMESSAGE_TYPE {
    TEXT,
    EVENT,
    DAY
}
