/*
 * Converts NotificationsRegisterResponseDTO to and from JSON with the keys data, error and
 * message, none of which is required. The nested data object goes through whatever adapter Moshi
 * resolves for NotificationsRegisterDataDTO, so its own device_id rules apply inside it. Unknown
 * keys are skipped.
 */
package com.vallenor.library.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class NotificationsRegisterResponseDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NotificationsRegisterResponseDTO>() {

    /**
     * The branch numbers in fromJson follow the order of these names.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "error", "message")

    private val nullableNotificationsRegisterDataDTOAdapter:
            JsonAdapter<NotificationsRegisterDataDTO?> =
        moshi.adapter(NotificationsRegisterDataDTO::class.java, emptySet(), "data")

    /**
     * One nullable String adapter handles both error and message.
     */
    private val nullableStringAdapter:
            JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "error")

    override fun fromJson(reader: JsonReader): NotificationsRegisterResponseDTO {
        // Each property starts as null, so a key that never appears leaves its property null.
        var data: NotificationsRegisterDataDTO? = null
        var errorField: String? = null
        var message: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value.
                0 -> data = nullableNotificationsRegisterDataDTOAdapter.fromJson(reader)
                1 -> errorField = nullableStringAdapter.fromJson(reader)
                2 -> message = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return NotificationsRegisterResponseDTO(
            data = data,
            error = errorField,
            message = message
        )
    }

    /**
     * Writes all three keys even when their values are null, handing the nulls to the nullable
     * adapters. Only a null value_ itself throws.
     */
    override fun toJson(writer: JsonWriter, value_: NotificationsRegisterResponseDTO?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()
        writer.name("data")
        nullableNotificationsRegisterDataDTOAdapter.toJson(writer, value_.data)
        writer.name("error")
        nullableStringAdapter.toJson(writer, value_.error)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(NotificationsRegisterResponseDTO)"
}
