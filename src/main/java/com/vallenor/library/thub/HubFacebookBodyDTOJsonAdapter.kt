/*
 * Converts a HubFacebookBodyDTO to and from a JSON object holding one "token" string, using a name
 * table and a String adapter taken from the Moshi instance passed in. Reading requires "token" to
 * be present and non-null, and writing requires a non-null DTO.
 */
package com.vallenor.library.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HubFacebookBodyDTOJsonAdapter(moshi: Moshi) : JsonAdapter<HubFacebookBodyDTO>() {
    /**
     * selectName returns 0 when the key is "token" and -1 for any other key, which the when below
     * relies on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("token")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "token")

    override fun fromJson(reader: JsonReader): HubFacebookBodyDTO {
        reader.beginObject()
        var token: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for "token" fails here, while an absent key fails later
                // when the DTO is built.
                0 -> token = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("token", "token", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If the object never contained "token", the variable stays null and missingProperty is
        // thrown.
        return HubFacebookBodyDTO(
            token = token ?: throw Util.missingProperty("token", "token", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: HubFacebookBodyDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("HubFacebookBodyDTO").append(')')
    }
}
