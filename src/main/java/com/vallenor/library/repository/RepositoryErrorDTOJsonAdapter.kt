/*
 * Converts RepositoryErrorDTO to and from a JSON object with a required string "reason" and an
 * optional "message", using Moshi's streaming reader and writer. Keys are matched by index against
 * a prebuilt options table. Values are passed to string adapters taken from the Moshi instance.
 * Unknown keys are skipped, so extra fields do not fail parsing.
 */
package com.vallenor.library.repository

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Objects

class RepositoryErrorDTOJsonAdapter(moshi: Moshi) : JsonAdapter<RepositoryErrorDTO>() {
    /**
     * Order matters: selectName returns 0 for "reason" and 1 for "message", which the when
     * branches in fromJson depend on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of( "reason", "message" )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "reason" )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "message"
    )

    override fun fromJson(reader: JsonReader): RepositoryErrorDTO {
        var reason: String? = null
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    reason = stringAdapter.fromJson(reader)
                    // An explicit JSON null for reason fails here, at once, while a reason that is
                    // absent fails only after the whole object has been read, when the DTO is
                    // built.
                    reason ?: throw Util.unexpectedNull("reason", "reason", reader)
                }
                1 -> message = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RepositoryErrorDTO(
            reason = reason ?: throw Util.missingProperty("reason", "reason", reader),
            message = message
        )
    }

    /**
     * Always writes both keys, so a null message is emitted as "message": null rather than being
     * omitted.
     */
    override fun toJson(writer: JsonWriter, value_: RepositoryErrorDTO?) {
        val value = Objects.requireNonNull<RepositoryErrorDTO>(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()

        writer.name("reason")
        stringAdapter.toJson(writer, value.reason)

        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)

        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(40)
            .append("GeneratedJsonAdapter(")
            .append("RepositoryErrorDTO")
            .append(')')
            .toString()
    }
}
