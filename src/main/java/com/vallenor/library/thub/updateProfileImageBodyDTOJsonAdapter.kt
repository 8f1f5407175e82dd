/*
 * Converts updateProfileImageBodyDTO to and from a JSON object with the single key "data". The
 * nested value goes through a PeopleProfileImageDTO adapter taken from Moshi.
 */
package com.vallenor.library.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class updateProfileImageBodyDTOJsonAdapter(moshi: Moshi) : JsonAdapter<updateProfileImageBodyDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val nullablePeopleProfileImageDTOAdapter: JsonAdapter<PeopleProfileImageDTO?> =
      moshi.adapter(PeopleProfileImageDTO::class.java, emptySet(), "data")

  public override fun fromJson(reader: JsonReader): updateProfileImageBodyDTO {
    var data: PeopleProfileImageDTO? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // The nested adapter's result is stored as is, even when null. Without a "data" key, the
        // DTO gets data = null.
        0 -> data = nullablePeopleProfileImageDTOAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole unknown value, including nested objects or arrays, so the
          // loop resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return updateProfileImageBodyDTO(
        data = data
    )
  }

  public override fun toJson(writer: JsonWriter, value_: updateProfileImageBodyDTO?): Unit {
    if (value_ == null) {
      // Callers that may pass null must wrap the adapter with nullSafe(), which writes JSON null
      // instead of reaching this check.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    nullablePeopleProfileImageDTOAdapter.toJson(writer, value_.data)
    writer.endObject()
  }

  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("updateProfileImageBodyDTO").append(')')
    }
}
