/*
 * Converts PeopleProfileImageDTO to and from a JSON object in which the key "file" carries the
 * Kotlin property id, which must be a non-null string.
 */
package com.vallenor.library.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PeopleProfileImageDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PeopleProfileImageDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("file")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  override fun fromJson(reader: JsonReader): PeopleProfileImageDTO {
    var id: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null under "file" throws through Util.unexpectedNull, citing property id and key
        // file.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "file", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For input such as {"other":1}, the loop skips the unknown key, id stays null, and
    // missingProperty throws here.
    return PeopleProfileImageDTO(
        id = id ?: throw Util.missingProperty("id", "file", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PeopleProfileImageDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Writing uses the JSON key "file", matching what fromJson reads.
    writer.name("file")
    stringAdapter.toJson(writer, value_.id)

    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(PeopleProfileImageDTO)"
}
