/*
 * Converts AlertsDTO to and from a JSON object with read and archived keys through Moshi, sharing
 * one List-of-String adapter for both. Missing keys stay null and unknown keys are skipped.
 * Neither property has a default, so no presence mask is needed.
 */
package com.vallenor.library.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AlertsDTOJsonAdapter(moshi: Moshi) : JsonAdapter<AlertsDTO>() {

    private val options: JsonReader.Options = JsonReader.Options.of("read",
        "archived"
    )

    /**
     * The parameterized List<String> type lets Moshi build an adapter that reads each element as a
     * String.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "read")

    override fun fromJson(reader: JsonReader): AlertsDTO {
        reader.beginObject()
        var __read: List<String>? = null
        var __archived: List<String>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier list, so the last occurrence wins.
                0 -> __read = nullableListOfStringAdapter.fromJson(reader)
                1 -> __archived = nullableListOfStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The primary constructor takes whatever was read, nulls included, because both parameters
        // accept null.
        return AlertsDTO(
            read = __read,
            archived = __archived
        )
    }

    override fun toJson(writer: JsonWriter, value_: AlertsDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("read")
        nullableListOfStringAdapter.toJson(writer, value_.read)
        writer.name("archived")
        nullableListOfStringAdapter.toJson(writer, value_.archived)
        writer.endObject()
    }

    /**
     * The capacity 31 is the exact length of GeneratedJsonAdapter(AlertsDTO): 21 + 9 + 1
     * characters.
     */
    override fun toString(): String = StringBuilder(31).append("GeneratedJsonAdapter(").append("AlertsDTO").append(')').toString()
}
