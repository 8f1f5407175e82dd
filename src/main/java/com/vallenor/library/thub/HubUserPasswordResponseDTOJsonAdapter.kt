/*
 * Reads and writes HubUserPasswordResponseDTO as a JSON object with optional token and message
 * keys. fromJson stores whatever the String adapter returns, null included, and skips unknown
 * keys. Unlike the request adapters, it never checks for missing or null fields, so any JSON
 * object parses. toJson writes token and then message, and it refuses a null DTO.
 */
package com.vallenor.library.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class HubUserPasswordResponseDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<HubUserPasswordResponseDTO>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("token", "message")

    /**
     * Typed as a non-null String adapter, but its results go into nullable slots without a null
     * check.
     */
    private val nullableStringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "token")

    override fun fromJson(reader: JsonReader): HubUserPasswordResponseDTO {
        var token: String? = null
        var message: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null or a repeated key simply replaces the stored value, with no error.
                0 -> token = nullableStringAdapter.fromJson(reader)
                1 -> message = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Missing keys stay null, so an empty object {} gives a DTO with both fields null.
        return HubUserPasswordResponseDTO(
            token = token,
            message = message,
        )
    }

    override fun toJson(writer: JsonWriter, value_: HubUserPasswordResponseDTO?) {
        // Null DTOs are refused; wrap the adapter with nullSafe() to allow them.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("token"); nullableStringAdapter.toJson(writer, value_.token)
        writer.name("message"); nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(HubUserPasswordResponseDTO)"
}
