/*
 * Converts NotificationsRegisterDataDTO to and from a JSON object whose single key, device_id, is
 * required and must not be null.
 */
package com.vallenor.library.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NotificationsRegisterDataDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NotificationsRegisterDataDTO>() {

    private val options: JsonReader.Options = JsonReader.Options.of("device_id")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "deviceId")

    override fun fromJson(reader: JsonReader): NotificationsRegisterDataDTO {
        var deviceId: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for device_id throws at once, while a missing key throws only after
                // the object is closed.
                0 -> deviceId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("deviceId", "device_id", reader)
                -1 -> {
                    // Unknown names are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A repeated device_id key keeps its last value.
        return NotificationsRegisterDataDTO(
            deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader)
        )
    }

    /**
     * Always writes device_id. A null value_ throws here, so writing a nullable value needs the
     * nullSafe() wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: NotificationsRegisterDataDTO?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()
        writer.name("device_id")
        stringAdapter.toJson(writer, value_.deviceId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(NotificationsRegisterDataDTO)"
}
