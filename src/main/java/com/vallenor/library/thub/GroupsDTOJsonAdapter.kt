/*
 * Converts a JSON object with the string keys id, name and description to and from GroupsDTO.
 * fromJson reads the object once and builds the result only after endObject. It therefore needs
 * all three keys present and non-null. toJson writes the keys back in a fixed order through the
 * one shared string adapter.
 */
package com.vallenor.library.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GroupsDTOJsonAdapter(moshi: Moshi) : JsonAdapter<GroupsDTO>() {
    /**
     * selectName returns a key's position in this list, so the order must match the when branches
     * 0, 1 and 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "description")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "id")

    override fun fromJson(reader: JsonReader): GroupsDTO {
        var id: String? = null
        var name: String? = null
        var description: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    val _result = stringAdapter.fromJson(reader)
                    // A JSON null for id fails here at once, while an absent id fails only after
                    // the loop as a missing property.
                    if (_result == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    } else {
                        // If a key repeats, its later value overwrites the earlier one, so the
                        // last occurrence wins.
                        id = _result
                    }
                }
                1 -> {
                    val _result = stringAdapter.fromJson(reader)
                    if (_result == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    } else {
                        name = _result
                    }
                }
                2 -> {
                    val _result = stringAdapter.fromJson(reader)
                    if (_result == null) {
                        throw Util.unexpectedNull("description", "description", reader)
                    } else {
                        description = _result
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName alone would leave the value unread, so both calls are needed to
                    // move past an unknown entry.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return GroupsDTO(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                description = description ?: throw Util.missingProperty("description",
                        "description", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: GroupsDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.endObject()
    }

    /**
     * The capacity of 31 is the exact length: 21 characters for "GeneratedJsonAdapter(", 9 for the
     * type name and 1 for ")".
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("GroupsDTO").append(')')
    }
}
