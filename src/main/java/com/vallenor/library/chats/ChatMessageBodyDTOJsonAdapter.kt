/*
 * Converts ChatMessageBodyDTO to and from a JSON object that holds one "data" field. The value of
 * that field is handed to the Moshi adapter for ChatMessageContentDTO, which is looked up once
 * when this adapter is built. When reading, names other than "data" are skipped with their values.
 */
package com.vallenor.library.chats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ChatMessageBodyDTOJsonAdapter(moshi: Moshi) : JsonAdapter<ChatMessageBodyDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val chatMessageContentDTOAdapter: JsonAdapter<ChatMessageContentDTO> =
      moshi.adapter<ChatMessageContentDTO>(ChatMessageContentDTO::class.java, emptySet(),
      "data")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ChatMessageBodyDTO").append(')') }

  override fun fromJson(reader: JsonReader): ChatMessageBodyDTO {
    var data_: ChatMessageContentDTO? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Index 0 is "data", the only entry in options; an explicit JSON null for it throws at
        // once instead of leaving data_ unset.
        0 -> data_ = chatMessageContentDTOAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("data_", "data", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the object never held "data", data_ is still null here and reading fails with a
    // missing-property error.
    return ChatMessageBodyDTO(
        data_ ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ChatMessageBodyDTO?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    chatMessageContentDTOAdapter.toJson(writer, value.data)
    writer.endObject()
  }
}
