/*
 * Reads and writes the envelope object whose only key, data, holds one ChatMessageReactionDTO. The
 * value is delegated to the reaction adapter from Moshi, and a null or missing data value is
 * rejected.
 */
package com.vallenor.library.chats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [ChatMessageReactionBodyDTO].
 */
public class ChatMessageReactionBodyDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ChatMessageReactionBodyDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val chatMessageReactionDTOAdapter: JsonAdapter<ChatMessageReactionDTO> =
      moshi.adapter(ChatMessageReactionDTO::class.java, emptySet(), "data")

  /**
   * 48 is the exact length of the resulting string.
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("ChatMessageReactionBodyDTO").append(')') }

  override fun fromJson(reader: JsonReader): ChatMessageReactionBodyDTO {
    var data: ChatMessageReactionDTO? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null fails immediately; the error names the property data_ for the JSON key
        // data.
        0 -> data = chatMessageReactionDTOAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_",
            "data", reader)
        -1 -> {
          // Any other key is skipped together with its value.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If data never appeared, the null check here throws missingProperty.
    return ChatMessageReactionBodyDTO(
        data = data ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ChatMessageReactionBodyDTO?) {
    // A null envelope is rejected; wrap this adapter with nullSafe() to allow one.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    chatMessageReactionDTOAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
