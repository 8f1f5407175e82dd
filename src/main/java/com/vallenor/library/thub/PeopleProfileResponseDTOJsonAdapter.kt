/*
 * Reads and writes PeopleProfileResponseDTO as a JSON object with "data", "message" and "errors"
 * keys, passing each value to a Moshi adapter fetched when the adapter is built. Unlike the
 * profile-fetch adapter, it uses no mask and no reflective constructor. Absent keys stay null and
 * are passed explicitly, which matches the class's null defaults.
 */
package com.vallenor.library.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class PeopleProfileResponseDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PeopleProfileResponseDTO>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "message", "errors")
    private val nullablePeopleUserDTOAdapter: JsonAdapter<PeopleUserDTO?> =
        moshi.adapter(PeopleUserDTO::class.java, emptySet(), "data")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "message")
    /**
     * Assigned in init because List<FieldUpdateErrorDTO> needs a parameterized Type built with
     * Types, not a plain Class.
     */
    private val nullableListOfFieldUpdateErrorDTOAdapter: JsonAdapter<List<FieldUpdateErrorDTO>?>
    init {
        val type = Types.newParameterizedType(List::class.java, FieldUpdateErrorDTO::class.java)
        nullableListOfFieldUpdateErrorDTOAdapter = moshi.adapter(type, emptySet(), "errors")
    }

    override fun fromJson(reader: JsonReader): PeopleProfileResponseDTO {
        var result0: PeopleUserDTO? = null
        var result1: String? = null
        var result2: List<FieldUpdateErrorDTO>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and have both name and value skipped, so extra fields are
            // ignored; a repeated key keeps its last value.
            when (reader.selectName(options)) {
                0 -> result0 = nullablePeopleUserDTOAdapter.fromJson(reader)
                1 -> result1 = nullableStringAdapter.fromJson(reader)
                2 -> result2 = nullableListOfFieldUpdateErrorDTOAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PeopleProfileResponseDTO(
            data = result0,
            message = result1,
            errors = result2
        )
    }

    override fun toJson(writer: JsonWriter, value_: PeopleProfileResponseDTO?) {
        // A null top-level value is rejected; callers that may pass null must wrap the adapter
        // with nullSafe().
        requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("data")
        nullablePeopleUserDTOAdapter.toJson(writer, value_.data)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.name("errors")
        nullableListOfFieldUpdateErrorDTOAdapter.toJson(writer, value_.errors)
        writer.endObject()
    }

    /**
     * 46 is the exact length of "GeneratedJsonAdapter(PeopleProfileResponseDTO)".
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("PeopleProfileResponseDTO").append(')')
    }
}
