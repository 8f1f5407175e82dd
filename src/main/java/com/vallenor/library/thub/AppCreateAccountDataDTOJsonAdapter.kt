/*
 * Reads and writes the nested data object, whose only field is status. A status that is null or
 * absent decodes as null, so {} and {"status": null} give the same result. toJson writes the
 * status key through the same nullable adapter.
 */
package com.vallenor.library.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AppCreateAccountDataDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AppCreateAccountDataDTO>() {

    private val options: JsonReader.Options = JsonReader.Options.of("status")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "status")

    override fun fromJson(reader: JsonReader): AppCreateAccountDataDTO {
        var status: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The nullable adapter passes JSON null through, so no null check is needed here,
                // unlike the request body's adapter.
                0 -> status = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys and their values are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return AppCreateAccountDataDTO(
            status = status,
        )
    }

    override fun toJson(writer: JsonWriter, value_: AppCreateAccountDataDTO?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("status"); nullableStringAdapter.toJson(writer, value_.status)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AppCreateAccountDataDTO)"
}
