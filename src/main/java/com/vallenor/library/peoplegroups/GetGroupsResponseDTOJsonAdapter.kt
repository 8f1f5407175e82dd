/*
 * Converts GetGroupsResponseDTO to and from JSON with Moshi. fromJson matches each key against the
 * options table by index and passes the value to the list adapter or the string adapter, both
 * built from the given Moshi instance. It skips unknown keys. toJson writes all three keys every
 * time, including null ones.
 */
package com.vallenor.library.peoplegroups

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class GetGroupsResponseDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetGroupsResponseDTO>() {
    /**
     * selectName returns index 0, 1 or 2 for data, error and message in this order, so reordering
     * these names breaks the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "error", "message")

    private val nullableListOfGroupDTOAdapter: JsonAdapter<List<GroupDTO>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                GroupDTO::class.java
            ), emptySet(), "data")

    /**
     * The single nullable string adapter reads and writes both error and message.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "error")

    /**
     * The capacity of 42 is the exact output length: 21 + 20 + 1 characters.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("GetGroupsResponseDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): GetGroupsResponseDTO {
        var data: List<GroupDTO>? = null
        var error: String? = null
        var message: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> data = nullableListOfGroupDTOAdapter.fromJson(reader)
                1 -> error = nullableStringAdapter.fromJson(reader)
                2 -> message = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // On an unmatched key, selectName leaves the name unread, so the name and its
                    // value are both skipped to reach the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each field stays null when its key is absent or its value is JSON null.
        return GetGroupsResponseDTO(data, error, message)
    }

    override fun toJson(writer: JsonWriter, value_: GetGroupsResponseDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        // A null list is written as JSON null rather than omitted, so the data key is always
        // present in the output.
        nullableListOfGroupDTOAdapter.toJson(writer, value_.data)
        writer.name("error")
        nullableStringAdapter.toJson(writer, value_.error)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
