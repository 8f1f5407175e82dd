/*
 * Reads and writes SermonsDTO as a JSON object whose only recognized key is "progress". The list
 * is decoded through a List<SermonProgressDTO> adapter taken from Moshi at construction.
 */
package com.vallenor.library.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class SermonsDTOJsonAdapter(moshi: Moshi) : JsonAdapter<SermonsDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("progress")

  /**
   * Types.newParameterizedType keeps the element type, so Moshi resolves an adapter for
   * SermonProgressDTO items instead of for a raw List.
   */
  private val nullableListOfSermonProgressDTOAdapter: JsonAdapter<List<SermonProgressDTO>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SermonProgressDTO::class.java),
      emptySet(), "progress")

  public override fun fromJson(reader: JsonReader): SermonsDTO {
    var progress: List<SermonProgressDTO>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // For {"other": 1, "progress": []}, the first key is skipped and progress becomes an empty
        // list. Without a "progress" key, progress stays null.
        0 -> progress = nullableListOfSermonProgressDTOAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SermonsDTO(
        progress = progress
    )
  }

  public override fun toJson(writer: JsonWriter, value_: SermonsDTO?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("progress")
    nullableListOfSermonProgressDTOAdapter.toJson(writer, value_.progress)
    writer.endObject()
  }

  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("SermonsDTO").append(')')
    }
}
