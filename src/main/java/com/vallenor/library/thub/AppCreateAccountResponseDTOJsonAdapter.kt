/*
 * Reads and writes the account-creation reply, an object with status, message and a nested data
 * object. Both strings share one nullable String adapter. data is handed to the adapter Moshi
 * supplies for AppCreateAccountDataDTO, so the nested object is decoded by that type's own
 * adapter. Keys outside options are skipped with their values.
 */
package com.vallenor.library.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AppCreateAccountResponseDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AppCreateAccountResponseDTO>() {

    /**
     * Position sets the index selectName returns: 0 is status, 1 data and 2 message.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "data", "message")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "status")

    /**
     * A JSON null for data yields a null data field rather than an error.
     */
    private val nullableAppCreateAccountDataDTOAdapter: JsonAdapter<AppCreateAccountDataDTO?> =
        moshi.adapter(AppCreateAccountDataDTO::class.java, emptySet(), "data")

    override fun fromJson(reader: JsonReader): AppCreateAccountResponseDTO {
        var status: String? = null
        var data: AppCreateAccountDataDTO? = null
        var message: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key keeps its last value.
                0 -> status = nullableStringAdapter.fromJson(reader)
                1 -> data = nullableAppCreateAccountDataDTOAdapter.fromJson(reader)
                2 -> message = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    // skipValue reads past a whole nested value, such as an array or object under
                    // an unknown key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Every field is nullable, so even an empty object decodes.
        return AppCreateAccountResponseDTO(
            status = status,
            data = data,
            message = message,
        )
    }

    override fun toJson(writer: JsonWriter, value_: AppCreateAccountResponseDTO?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("status"); nullableStringAdapter.toJson(writer, value_.status)
        // data is written through the nested adapter, so its status appears inside an inner
        // object.
        writer.name("data"); nullableAppCreateAccountDataDTOAdapter.toJson(writer, value_.data)
        writer.name("message"); nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AppCreateAccountResponseDTO)"
}
