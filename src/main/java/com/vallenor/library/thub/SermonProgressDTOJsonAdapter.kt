/*
 * Reads and writes SermonProgressDTO as a JSON object through Moshi. fromJson matches each key
 * against a fixed options table and collects the values into locals. It records in localMask which
 * of the three defaulted properties appeared. It then builds the object directly, or through a
 * cached reflective constructor that applies Kotlin defaults for the absent ones. toJson emits all
 * seven keys in a fixed order, and both directions hand value handling to adapters taken from
 * Moshi at construction.
 */
package com.vallenor.library.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class SermonProgressDTOJsonAdapter(moshi: Moshi) : JsonAdapter<SermonProgressDTO>() {
    /**
     * selectName returns a name's index in this table, so the order must match the when branches
     * in fromJson; reordering it would send values to the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "media_id", "media_url", "listened_seconds", "total_seconds", "area_id",
        "appfeed_id", "series_id"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "mediaId")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "mediaUrl")

    /**
     * Uses the boxed Long type so that a JSON null can be read and written for the optional
     * numeric fields.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "listenedSeconds")

    @Volatile
    private var constructorRef: Constructor<SermonProgressDTO>? = null

    override fun fromJson(reader: JsonReader): SermonProgressDTO {
        reader.beginObject()
        var mediaId: Long? = null
        var mediaUrl: String? = null
        var listenedSeconds: Long? = null
        var totalSeconds: Long? = null
        var areaId: String? = null
        var appfeedId: Long? = null
        var seriesId: Long? = null
        // Starts with all bits set; a set bit tells the defaults constructor to use the
        // parameter's default. Bits 0x10, 0x20 and 0x40 stand for the fifth to seventh parameters:
        // areaId, appfeedId and seriesId.
        var localMask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A media_id that is present but null fails here; a media_id that is absent fails
                // later with missingProperty.
                0 -> mediaId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mediaId",
                        "media_id", reader)
                1 -> mediaUrl = nullableStringAdapter.fromJson(reader)
                2 -> listenedSeconds = nullableLongAdapter.fromJson(reader)
                3 -> totalSeconds = nullableLongAdapter.fromJson(reader)
                // An explicit JSON null still clears the bit, so null is passed in place of the
                // default; for these fields both are null.
                4 -> {
                    areaId = nullableStringAdapter.fromJson(reader)

                    // Reset the mask for this argument
                    localMask = localMask and 0x10.inv()
                }
                5 -> {
                    appfeedId = nullableLongAdapter.fromJson(reader)

                    // Reset the mask for this argument
                    localMask = localMask and 0x20.inv()
                }
                6 -> {
                    seriesId = nullableLongAdapter.fromJson(reader)

                    // Reset the mask for this argument
                    localMask = localMask and 0x40.inv()
                }
            }
        }
        reader.endObject()
        // All defaulted arguments were read, so the primary constructor can be used
        if (localMask == 0xFFFFFF8F.toInt()) {
            // Reached only when all three defaulted keys appeared, because -1 with 0x10, 0x20 and
            // 0x40 cleared equals 0xFFFFFF8F.
            return SermonProgressDTO(
                    mediaId = mediaId ?: throw Util.missingProperty("mediaId", "media_id", reader),
                    mediaUrl = mediaUrl,
                    listenedSeconds = listenedSeconds,
                    totalSeconds = totalSeconds,
                    areaId = areaId,
                    appfeedId = appfeedId,
                    seriesId = seriesId,
            )
        } else {
            // Example: JSON without appfeed_id leaves the mask at 0xFFFFFFAF, so this branch runs,
            // and the set 0x20 bit makes appfeedId take its default.
            val localConstructor: Constructor<SermonProgressDTO> =
                    this.constructorRef ?: SermonProgressDTO::class.java.getDeclaredConstructor(
                            Long::class.javaPrimitiveType,
                            String::class.java,
                            Long::class.javaObjectType,
                            Long::class.javaObjectType,
                            String::class.java,
                            Long::class.javaObjectType,
                            Long::class.javaObjectType,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this.constructorRef = it }

            // The defaults constructor's signature requires the mask and a null marker as its
            // final two arguments.
            return localConstructor.newInstance(
                mediaId ?: throw Util.missingProperty("mediaId", "media_id", reader),
                mediaUrl,
                listenedSeconds,
                totalSeconds,
                areaId,
                appfeedId,
                seriesId,
                localMask,
                null
            )
        }
    }

    /**
     * Null input throws instead of being written; callers that need nullable output wrap the
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: SermonProgressDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written on each call, whichever keys were present when the object was read.
        writer.beginObject()
        writer.name("media_id")
        longAdapter.toJson(writer, value_.mediaId)

        writer.name("media_url")
        nullableStringAdapter.toJson(writer, value_.mediaUrl)

        writer.name("listened_seconds")
        nullableLongAdapter.toJson(writer, value_.listenedSeconds)

        writer.name("total_seconds")
        nullableLongAdapter.toJson(writer, value_.totalSeconds)

        writer.name("area_id")
        nullableStringAdapter.toJson(writer, value_.areaId)

        writer.name("appfeed_id")
        nullableLongAdapter.toJson(writer, value_.appfeedId)

        writer.name("series_id")
        nullableLongAdapter.toJson(writer, value_.seriesId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SermonProgressDTO)"
}
