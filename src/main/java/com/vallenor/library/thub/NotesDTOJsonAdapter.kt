/*
 * Parses and writes NotesDTO as a JSON object with required "key" and "notes" strings, failing
 * when either is null or missing. One String adapter serves both fields.
 */
package com.vallenor.library.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NotesDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NotesDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("key", "notes")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "key")

  override fun fromJson(reader: JsonReader): NotesDTO {
    var key: String? = null
    var notes: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Util.unexpectedNull throws as soon as a present key holds JSON null, naming the property
        // and the JSON key.
        0 -> key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "key", reader)
        1 -> notes = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("notes", "notes", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Absence is checked only after the whole object is read, so {"key":"a"} gets this far and
    // then fails on notes through Util.missingProperty.
    reader.endObject()
    return NotesDTO(
        key = key ?: throw Util.missingProperty("key", "key", reader),
        notes = notes ?: throw Util.missingProperty("notes", "notes", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: NotesDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Both fields are non-null, so each name is always followed by a string value.
    writer.beginObject()
    writer.name("key")
    stringAdapter.toJson(writer, value_.key)

    writer.name("notes")
    stringAdapter.toJson(writer, value_.notes)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(NotesDTO)"
}
