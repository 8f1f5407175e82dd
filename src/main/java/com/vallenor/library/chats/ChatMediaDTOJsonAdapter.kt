/*
 * Reads and writes ChatMediaDTO JSON objects for Moshi. fromJson matches names against options by
 * index, reads both values through one string adapter and builds the DTO only after the object
 * closes. toJson writes the same two names back in order.
 */
package com.vallenor.library.chats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ChatMediaDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ChatMediaDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("url", "type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "url")

  override fun fromJson(reader: JsonReader): ChatMediaDTO {
    var url: String? = null
    var type: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here with unexpectedNull, while an absent name is caught
        // after the loop by missingProperty.
        0 -> url = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("url", "url", reader)
        1 -> type = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("type", "type", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No parameter has a default, so the constructor is called directly; if a name repeats, the
    // last value read is kept.
    return ChatMediaDTO(
        url = url ?: throw Util.missingProperty("url", "url", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ChatMediaDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }

  override fun toString(): String {
    // 34 is the exact length of GeneratedJsonAdapter(ChatMediaDTO).
    return buildString(34) {
      append("GeneratedJsonAdapter(").append("ChatMediaDTO").append(')')
    }
  }
}
