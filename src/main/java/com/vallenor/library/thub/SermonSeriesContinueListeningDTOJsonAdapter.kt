/*
 * Converts SermonSeriesContinueListeningDTO to and from a JSON object with three required numeric
 * keys. fromJson reads the keys in any order into nullable locals and skips unknown ones. No
 * property has a default, so it builds the object with a direct constructor call. toJson writes
 * the three keys back in a fixed order, and one non-null Long adapter serves all three fields.
 */
package com.vallenor.library.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SermonSeriesContinueListeningDTOJsonAdapter(moshi: Moshi) :
        JsonAdapter<SermonSeriesContinueListeningDTO>() {
    private val options: JsonReader.Options = JsonReader.Options.of("media_id", "appfeed_id",
            "series_id")

    /**
     * Serves all three keys, even though it is requested under the mediaId name.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "mediaId")

    override fun fromJson(reader: JsonReader): SermonSeriesContinueListeningDTO {
        reader.beginObject()
        var mediaId: Long? = null
        var appfeedId: Long? = null
        var seriesId: Long? = null
        // A JSON null for any key throws unexpectedNull at once. A key that never appears leaves
        // its local null, which then throws missingProperty when the object is built.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unrecognized keys are skipped together with their values, so extra fields do
                    // not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> mediaId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mediaId",
                        "media_id", reader)
                1 -> appfeedId = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("appfeedId", "appfeed_id", reader)
                2 -> seriesId = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("seriesId", "series_id", reader)
            }
        }
        reader.endObject()
        return SermonSeriesContinueListeningDTO(
                mediaId = mediaId ?: throw Util.missingProperty("mediaId", "media_id", reader),
                appfeedId = appfeedId ?: throw Util.missingProperty("appfeedId", "appfeed_id",
                        reader),
                seriesId = seriesId ?: throw Util.missingProperty("seriesId", "series_id", reader),
        )
    }

    /**
     * Null input throws; wrap the adapter with nullSafe() to allow null.
     */
    override fun toJson(writer: JsonWriter, value_: SermonSeriesContinueListeningDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The keys are written in constructor order, each with a non-null number.
        writer.beginObject()
        writer.name("media_id")
        longAdapter.toJson(writer, value_.mediaId)

        writer.name("appfeed_id")
        longAdapter.toJson(writer, value_.appfeedId)

        writer.name("series_id")
        longAdapter.toJson(writer, value_.seriesId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SermonSeriesContinueListeningDTO)"
}
