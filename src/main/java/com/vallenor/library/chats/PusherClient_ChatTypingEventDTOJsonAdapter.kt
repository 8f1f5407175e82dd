/*
 * Reads and writes PusherClient.ChatTypingEventDTO, mapping the JSON keys chat_id, user_id,
 * timestamp and startedTyping onto chatId, peopleUserId, timestamp and typing. The chat_id and
 * user_id keys share one String adapter, and startedTyping uses a Boolean adapter. The timestamp
 * uses a ZonedDateTime adapter chosen by the InstantWithMicro qualifier, which is read from this
 * class's own field. On read, chatId, peopleUserId and typing are required and throw a Moshi error
 * when null or absent, while timestamp may be missing.
 */
package com.vallenor.library.chats

import com.vallenor.library.repository.moshi.InstantWithMicro
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.time.ZonedDateTime

/**
 * This class is reflection drive, so don't change the name of variable
 */
class PusherClient_ChatTypingEventDTOJsonAdapter(
        moshi: Moshi
) : JsonAdapter<PusherClient.ChatTypingEventDTO>() {
    /**
     * The order matters, because selectName returns 0 to 3 by position in this list and the when
     * branches in fromJson depend on those indices.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("chat_id", "user_id", "timestamp", "startedTyping")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "chatId")

    /**
     * getFieldJsonQualifierAnnotations finds the field by the string name given below, so the
     * qualifier reaches Moshi only while that string and this property name match.
     */
    @field:InstantWithMicro
    private val nullableZonedDateTimeAtInstantWithMicroAdapter: JsonAdapter<ZonedDateTime?> =
        moshi.adapter(
            ZonedDateTime::class.java,
            Types.getFieldJsonQualifierAnnotations(
                PusherClient_ChatTypingEventDTOJsonAdapter::class.java, "nullableZonedDateTimeAtInstantWithMicroAdapter"),
    "timestamp")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "typing")

    /**
     * Capacity 53 is the length of "GeneratedJsonAdapter(PusherClient.ChatTypingEventDTO)".
     */
    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("PusherClient.ChatTypingEventDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): PusherClient.ChatTypingEventDTO {
        var chatId: String? = null
        var peopleUserId: String? = null
        var timestamp: ZonedDateTime? = null
        var typing: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null here throws unexpectedNull, naming both the property and the
                    // JSON key, instead of storing null.
                    chatId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chatId", "chat_id", reader)
                }
                1 -> {
                    peopleUserId = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("peopleUserId", "user_id", reader)
                }
                2 -> {
                    // Unlike the other fields, a null timestamp is accepted and kept as null.
                    timestamp = nullableZonedDateTimeAtInstantWithMicroAdapter.fromJson(reader)
                }
                3 -> {
                    typing = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typing", "startedTyping",
                            reader
                    )
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Keys that were never seen leave their locals null, so absence is caught here by
        // missingProperty. For example, {"chat_id":"a","user_id":"b"} fails on typing, while
        // timestamp simply stays null.
        return PusherClient.ChatTypingEventDTO(
                chatId = chatId ?: throw Util.missingProperty("chatId", "chat_id", reader),
                peopleUserId = peopleUserId ?: throw Util.missingProperty("peopleUserId", "user_id", reader),
                timestamp = timestamp,
                typing = typing ?: throw Util.missingProperty("typing", "startedTyping", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PusherClient.ChatTypingEventDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("chat_id")
        stringAdapter.toJson(writer, value_.chatId)
        writer.name("user_id")
        stringAdapter.toJson(writer, value_.peopleUserId)
        writer.name("timestamp")
        nullableZonedDateTimeAtInstantWithMicroAdapter.toJson(writer, value_.timestamp)
        writer.name("startedTyping")
        booleanAdapter.toJson(writer, value_.typing)
        writer.endObject()
    }
}
