/*
 * Reads and writes SermonNotesDTO as a JSON object with a single "email" key through a nullable
 * String adapter. fromJson calls the constructor directly, so a missing email yields null, and
 * toJson rejects a null DTO.
 */
package com.vallenor.library.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class SermonNotesDTOJsonAdapter(moshi: Moshi) :
    JsonAdapter<SermonNotesDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("email")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "email")

  public override fun toString(): String = buildString(36) { append("GeneratedJsonAdapter(").
      append("SermonNotesDTO").append(')') }

  public override fun fromJson(reader: JsonReader): SermonNotesDTO {
    var email: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // selectName returns 0 only for "email", and a repeated key overwrites the earlier value;
        // any other name returns -1 and is skipped.
        0 -> email = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SermonNotesDTO(
        email = email
    )
  }

  public override fun toJson(writer: JsonWriter, value_: SermonNotesDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email")
    // A null email is written or dropped according to the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.email)
    writer.endObject()
  }
}
