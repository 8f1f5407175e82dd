/*
 * Converts PlainResponseDTO to and from a JSON object holding three nullable strings: error,
 * result and message. fromJson accepts the names in any order, leaves any absent field null and
 * skips unknown names. toJson emits the three names in a fixed order. A single nullable String
 * adapter from the Moshi instance serves all three fields.
 */
package com.vallenor.library.peoplegroups

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class PlainResponseDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PlainResponseDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("error", "result", "message")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "error")

  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("PlainResponseDTO").append(')')
      }

  public override fun fromJson(reader: JsonReader): PlainResponseDTO {
    var error: String? = null
    var result: String? = null
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives 0 for error, 1 for result, 2 for message and -1 for any other name; if a
      // name repeats, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> error = nullableStringAdapter.fromJson(reader)
        1 -> result = nullableStringAdapter.fromJson(reader)
        2 -> message = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PlainResponseDTO(
        error = error,
        result = result,
        message = message,
    )
  }

  /**
   * A null value throws instead of writing JSON null, so callers that need null output must wrap
   * the adapter with nullSafe().
   */
  public override fun toJson(writer: JsonWriter, value_: PlainResponseDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("error")
    nullableStringAdapter.toJson(writer, value_.error)
    writer.name("result")
    nullableStringAdapter.toJson(writer, value_.result)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
