/*
 * Converts HubMeResponseDTO to and from a JSON object with keys "data" and "message". It hands the
 * nested value to Moshi's HubUserDTO adapter and the text to a String adapter. Neither field is
 * checked for null, so a missing key and an explicit null both leave the field null, and unknown
 * keys are skipped. Writing passes each field, null or not, to its adapter after its name.
 */
package com.vallenor.library.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class HubMeResponseDTOJsonAdapter(moshi: Moshi) : JsonAdapter<HubMeResponseDTO>() {
    /**
     * Indices 0 and 1 match "data" and "message" in the when below, so reordering these names
     * means reordering the branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "message")

    private val nullableHubUserDTOAdapter: JsonAdapter<HubUserDTO?> = moshi.adapter(HubUserDTO::class.java,
        emptySet(), "data")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "message")

    override fun fromJson(reader: JsonReader): HubMeResponseDTO {
        reader.beginObject()
        var data: HubUserDTO? = null
        var message: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> data = nullableHubUserDTOAdapter.fromJson(reader)
                1 -> message = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any key absent from the input stays null, so an empty object {} yields
        // HubMeResponseDTO(null, null).
        return HubMeResponseDTO(
            data = data,
            message = message
        )
    }

    override fun toJson(writer: JsonWriter, value_: HubMeResponseDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        nullableHubUserDTOAdapter.toJson(writer, value_.data)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("HubMeResponseDTO").append(')')
    }
}
