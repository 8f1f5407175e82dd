/*
 * Converts LiveStreamDTO to and from a JSON object with one optional "username" string. The string
 * itself is handled by Moshi's String adapter, and any other keys are passed over.
 */
package com.vallenor.library.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LiveStreamDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LiveStreamDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("username")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "username")

  override fun fromJson(reader: JsonReader): LiveStreamDTO {
    var username: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns 0 for "username" and consumes that name. On -1 the name is left unread,
      // so skipName must run before skipValue to keep the reader aligned.
      when (reader.selectName(options)) {
        0 -> username = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing key and an explicit JSON null both leave username null.
    return LiveStreamDTO(
        username = username
    )
  }

  override fun toJson(writer: JsonWriter, value_: LiveStreamDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("username")
    nullableStringAdapter.toJson(writer, value_.username)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(LiveStreamDTO)"
}
