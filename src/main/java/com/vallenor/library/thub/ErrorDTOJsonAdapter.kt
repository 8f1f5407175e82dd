/*
 * Reads and writes ErrorDTO as a JSON object with the keys error and errorDescription, both
 * required non-null strings handled by one shared String adapter. fromJson skips unknown keys and
 * builds the object only after consuming the whole object. toJson writes both keys in a fixed
 * order.
 */
package com.vallenor.library.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ErrorDTOJsonAdapter(moshi: Moshi) : JsonAdapter<ErrorDTO>() {
    private val options: JsonReader.Options = JsonReader.Options.of("error", "errorDescription")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "reason")

    override fun fromJson(reader: JsonReader): ErrorDTO {
        var reason: String? = null
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is error and index 1 is errorDescription, following the order given to
            // options.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws unexpectedNull here, naming both the property
                    // and the JSON key.
                    reason = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reason",
                        "error", reader)
                }
                1 -> {
                    message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
                        "errorDescription", reader)
                }
            }
        }
        reader.endObject()
        // A missing key throws missingProperty. reason is checked first, so it is the one reported
        // when both keys are absent.
        return ErrorDTO(
            reason = reason ?: throw Util.missingProperty("reason", "error", reader),
            message = message ?: throw Util.missingProperty("message", "errorDescription",
                reader))
    }

    override fun toJson(writer: JsonWriter, value_: ErrorDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        val v = value_
        writer.beginObject()
        writer.name("error")
        stringAdapter.toJson(writer, v.reason)
        writer.name("errorDescription")
        stringAdapter.toJson(writer, v.message)
        writer.endObject()
    }

    /**
     * 30 matches the result's length: 21 for "GeneratedJsonAdapter(", 8 for "ErrorDTO" and 1 for
     * the parenthesis.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("ErrorDTO").append(')')
    }
}
