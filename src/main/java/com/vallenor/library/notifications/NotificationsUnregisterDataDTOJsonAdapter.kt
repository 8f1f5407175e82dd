/*
 * Converts NotificationsUnregisterDataDTO to and from a JSON object whose single key "message"
 * holds the deviceId string. Decoding walks the object's names and hands the matching value to a
 * shared String adapter. It skips every other key, and it throws if the value is null or the key
 * never appears. Encoding writes that one key.
 */
package com.vallenor.library.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class NotificationsUnregisterDataDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NotificationsUnregisterDataDTO>() {
    /**
     * Index 0 of this table is "message", and selectName returns that index on a match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("message")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "deviceId")

    public override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("NotificationsUnregisterDataDTO").append(')')
    }

    public override fun fromJson(reader: JsonReader): NotificationsUnregisterDataDTO {
        var deviceId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated "message" key overwrites the earlier value, so the last one wins.
            when (reader.selectName(options)) {
                0 -> {
                    deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "deviceId",
                        "message",
                        reader
                    )
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return NotificationsUnregisterDataDTO(
            deviceId = deviceId ?: throw Util.missingProperty("deviceId", "message", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: NotificationsUnregisterDataDTO?) {
        if (value_ == null) {
            // Null DTOs are rejected here, so callers that need null output must wrap the adapter
            // with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message")
        stringAdapter.toJson(writer, value_.deviceId)
        writer.endObject()
    }
}
