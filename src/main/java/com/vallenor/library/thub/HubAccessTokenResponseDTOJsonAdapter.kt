/*
 * Converts JSON to and from HubAccessTokenResponseDTO, where all three keys are optional. fromJson
 * keeps the last value seen for each known key, skips unknown keys and never throws for absent
 * ones. toJson writes all three keys in a fixed order.
 */
package com.vallenor.library.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class HubAccessTokenResponseDTOJsonAdapter(moshi: Moshi) : JsonAdapter<HubAccessTokenResponseDTO>() {
    private val options: JsonReader.Options = JsonReader.Options.of("access_token", "expires_in",
            "message")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "accessToken")

    /**
     * javaObjectType asks Moshi for the boxed Integer adapter, which accepts JSON null, unlike the
     * primitive int adapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "expiresIn")

    override fun fromJson(reader: JsonReader): HubAccessTokenResponseDTO {
        var accessToken: String? = null
        var expiresIn: Int? = null
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> accessToken = nullableStringAdapter.fromJson(reader)
                // A non-integer number such as 3600.5 makes the Int adapter throw rather than
                // round.
                1 -> expiresIn = nullableIntAdapter.fromJson(reader)
                2 -> message = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // There are no missing-property checks here: an empty object {} gives all three fields
        // null.
        return HubAccessTokenResponseDTO(
                accessToken = accessToken,
                expiresIn = expiresIn,
                message = message
        )
    }

    override fun toJson(writer: JsonWriter, value_: HubAccessTokenResponseDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("access_token")
        // A null field is passed to the writer's null handling, so whether the key appears depends
        // on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.accessToken)
        writer.name("expires_in")
        nullableIntAdapter.toJson(writer, value_.expiresIn)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("HubAccessTokenResponseDTO").append(')')
    }
}
