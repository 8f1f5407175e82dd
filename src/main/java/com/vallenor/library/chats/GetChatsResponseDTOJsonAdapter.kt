/*
 * Maps a JSON object with optional "data" and "error" keys to GetChatsResponseDTO and back,
 * handing the chat list to a Moshi List<ChatDTO> adapter and the message to a String adapter.
 */
package com.vallenor.library.chats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class GetChatsResponseDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetChatsResponseDTO>() {
    /**
     * selectName returns the position of the matching key in this list (0 for "data", 1 for
     * "error") or -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "error")

    private val nullableListOfChatDTOAdapter: JsonAdapter<List<ChatDTO>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ChatDTO::class.java
            ), emptySet(), "data")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "error")

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("GetChatsResponseDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): GetChatsResponseDTO {
        var data: List<ChatDTO>? = null
        var error: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> data = nullableListOfChatDTOAdapter.fromJson(reader)
                1 -> error = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // An unknown key has both its name and its value skipped, so extra fields
                    // don't break parsing, and a repeated known key overwrites the earlier value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appears leaves its local null, so an empty object {} yields
        // GetChatsResponseDTO(null, null).
        return GetChatsResponseDTO(data, error)
    }

    override fun toJson(writer: JsonWriter, value_: GetChatsResponseDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Both names are written even when the value is null, and the nested adapters decide how a
        // null is emitted.
        writer.name("data")
        nullableListOfChatDTOAdapter.toJson(writer, value_.data)
        writer.name("error")
        nullableStringAdapter.toJson(writer, value_.error)
        writer.endObject()
    }
}
