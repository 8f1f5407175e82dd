/*
 * Converts GetGroupEventsResponseDTO to and from a JSON object keyed data, error and message,
 * where data is a list of GroupEventDTO. Delegates are fetched from Moshi once, when the adapter
 * is built. fromJson routes each recognized key to its delegate and skips the rest, and toJson
 * writes the keys back in a fixed order.
 */
package com.vallenor.library.peoplegroups

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class GetGroupEventsResponseDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetGroupEventsResponseDTO>() {
    /**
     * Positions here are the indexes selectName returns and the when in fromJson expects: data 0,
     * error 1, message 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "error", "message")

    /**
     * The parameterized List type makes Moshi supply a list adapter that reads each element with
     * the GroupEventDTO adapter.
     */
    private val nullableListOfGroupEventDTOAdapter: JsonAdapter<List<GroupEventDTO>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                GroupEventDTO::class.java
            ), emptySet(), "data")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "error")

    /**
     * The capacity of 47 is the exact output length: 21 + 25 + 1 characters.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("GetGroupEventsResponseDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): GetGroupEventsResponseDTO {
        var data: List<GroupEventDTO>? = null
        var error: String? = null
        var message: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If data appears twice, the second list replaces the first.
                0 -> data = nullableListOfGroupEventDTOAdapter.fromJson(reader)
                1 -> error = nullableStringAdapter.fromJson(reader)
                2 -> message = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // An unrecognized key such as "page" is dropped with its whole value,
                    // including a nested object or array.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each field stays null when its key is absent or its value is JSON null.
        return GetGroupEventsResponseDTO(data, error, message)
    }

    override fun toJson(writer: JsonWriter, value_: GetGroupEventsResponseDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys go out as data, error, message regardless of the order they were read in.
        writer.beginObject()
        writer.name("data")
        nullableListOfGroupEventDTOAdapter.toJson(writer, value_.data)
        writer.name("error")
        nullableStringAdapter.toJson(writer, value_.error)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
