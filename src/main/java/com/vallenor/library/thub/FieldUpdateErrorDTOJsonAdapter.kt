/*
 * Converts FieldUpdateErrorDTO to and from JSON objects for Moshi. fromJson matches each key
 * against a precomputed options table and stores its value in a local. It then builds the DTO,
 * failing when name or code is missing or null. toJson writes all six keys in a fixed order and
 * passes each optional field, even when null, to the nullable adapter.
 */
package com.vallenor.library.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FieldUpdateErrorDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FieldUpdateErrorDTO>() {
    /**
     * Option indices 0 to 5 follow this key order, and the when branches in fromJson depend on it,
     * so reordering keys means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "code", "value", "in",
        "type", "format")

    /**
     * Used only for the required name and code; a JSON null read through it is turned into an
     * error by the caller.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "fieldName")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "value")

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("FieldUpdateErrorDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): FieldUpdateErrorDTO {
        var fieldName: String? = null
        var code: String? = null
        var value: String? = null
        var inField: String? = null
        var type: String? = null
        var format: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A result of -1 means the key is not in options; both the name and its value are
            // skipped, so unknown keys are ignored.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for a required key fails here, at once: {"name": null} throws
                // unexpectedNull before the object is finished.
                0 -> fieldName = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("fieldName", "name", reader)
                1 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code",
                    "code", reader)
                2 -> value = nullableStringAdapter.fromJson(reader)
                3 -> inField = nullableStringAdapter.fromJson(reader)
                4 -> type = nullableStringAdapter.fromJson(reader)
                5 -> format = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Keys never seen leave their locals null, so a missing name or code throws
        // missingProperty, while missing optional keys simply become null.
        return FieldUpdateErrorDTO(
            fieldName = fieldName ?: throw Util.missingProperty("fieldName", "name", reader),
            code = code ?: throw Util.missingProperty("code", "code", reader),
            value = value,
            inField = inField,
            type = type,
            format = format
        )
    }

    /**
     * Null input is rejected instead of being written as a JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: FieldUpdateErrorDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.fieldName)
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.name("value")
        nullableStringAdapter.toJson(writer, value_.value)
        writer.name("in")
        nullableStringAdapter.toJson(writer, value_.inField)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("format")
        nullableStringAdapter.toJson(writer, value_.format)
        writer.endObject()
    }
}
