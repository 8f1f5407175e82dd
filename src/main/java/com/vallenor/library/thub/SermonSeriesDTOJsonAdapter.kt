/*
 * Converts SermonSeriesDTO to and from a JSON object by passing each field to a nested adapter
 * taken from Moshi at construction. fromJson fills local variables key by key and builds the DTO
 * once the object closes. toJson writes both keys and hands null values to the nested adapters.
 */
package com.vallenor.library.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class SermonSeriesDTOJsonAdapter(moshi: Moshi) : JsonAdapter<SermonSeriesDTO>() {
  /**
   * Order matters here: selectName returns 0 for "continue_listening" and 1 for "progress", which
   * matches the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("continue_listening", "progress")

  private val nullableSermonSeriesContinueListeningDTOAdapter:
      JsonAdapter<SermonSeriesContinueListeningDTO?> =
      moshi.adapter(SermonSeriesContinueListeningDTO::class.java, emptySet(), "lastPlayedSermon")

  private val nullableListOfSermonProgressDTOAdapter: JsonAdapter<List<SermonProgressDTO>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SermonProgressDTO::class.java),
      emptySet(), "progress")

  public override fun fromJson(reader: JsonReader): SermonSeriesDTO {
    var lastPlayedSermon: SermonSeriesContinueListeningDTO? = null
    var progress: List<SermonProgressDTO>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key missing from the input leaves its variable null, so {"progress": []} gives
      // lastPlayedSermon = null. If a key appears twice, the last value wins.
      when (reader.selectName(options)) {
        0 -> lastPlayedSermon = nullableSermonSeriesContinueListeningDTOAdapter.fromJson(reader)
        1 -> progress = nullableListOfSermonProgressDTOAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SermonSeriesDTO(
        lastPlayedSermon = lastPlayedSermon,
        progress = progress
    )
  }

  public override fun toJson(writer: JsonWriter, value_: SermonSeriesDTO?): Unit {
    if (value_ == null) {
      // A null DTO is rejected here, but null fields inside a DTO are passed on to the nested
      // adapters.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("continue_listening")
    nullableSermonSeriesContinueListeningDTOAdapter.toJson(writer, value_.lastPlayedSermon)
    writer.name("progress")
    nullableListOfSermonProgressDTOAdapter.toJson(writer, value_.progress)
    writer.endObject()
  }

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("SermonSeriesDTO").append(')')
    }
}
