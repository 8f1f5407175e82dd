/*
 * Reads and writes MediaPlayerDTO as a JSON object whose only known key is "rate". A boxed Float
 * adapter from Moshi keeps null representable, and other keys are skipped.
 */
package com.vallenor.library.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MediaPlayerDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MediaPlayerDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("rate")

  /**
   * javaObjectType requests java.lang.Float rather than primitive float, so this adapter can yield
   * and accept null.
   */
  private val nullableFloatAdapter: JsonAdapter<Float?> =
      moshi.adapter(Float::class.javaObjectType, emptySet(), "rate")

  override fun fromJson(reader: JsonReader): MediaPlayerDTO {
    var rate: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> rate = nullableFloatAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // If "rate" appears twice, the last value read wins; if it is absent, rate stays null.
    reader.endObject()
    return MediaPlayerDTO(
        rate = rate
    )
  }

  override fun toJson(writer: JsonWriter, value_: MediaPlayerDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rate")
    nullableFloatAdapter.toJson(writer, value_.rate)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(MediaPlayerDTO)"
}
