/*
 * Converts ChatSingleMessageResponseDTO to and from JSON with Moshi's streaming JsonReader and
 * JsonWriter. fromJson matches each key by its index in options. It hands data to the
 * ChatMessageDTO adapter and both text fields to one shared nullable String adapter, and skips
 * unknown keys. Keys that are absent stay null, and a key that appears twice keeps its last value.
 * toJson writes data, error and message in that order and throws when given a null value.
 */
package com.vallenor.library.chats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ChatSingleMessageResponseDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ChatSingleMessageResponseDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data", "error", "message")

  private val nullableChatMessageDTOAdapter: JsonAdapter<ChatMessageDTO?> =
      moshi.adapter(ChatMessageDTO::class.java, emptySet(), "data")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "error")

  public override fun fromJson(reader: JsonReader): ChatSingleMessageResponseDTO {
    var data: ChatMessageDTO? = null
    var error: String? = null
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's position in options (0 data, 1 error, 2 message), or -1 for
      // any other name.
      when (reader.selectName(options)) {
        0 -> data = nullableChatMessageDTOAdapter.fromJson(reader)

        1 -> error = nullableStringAdapter.fromJson(reader)

        2 -> message = nullableStringAdapter.fromJson(reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ChatSingleMessageResponseDTO(
        data = data,
        error = error,
        message = message,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ChatSingleMessageResponseDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    nullableChatMessageDTOAdapter.toJson(writer, value_.data)
    writer.name("error")
    nullableStringAdapter.toJson(writer, value_.error)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }

  /**
   * The capacity of 50 only pre-sizes the builder for the fixed label.
   */
  public override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("ChatSingleMessageResponseDTO").append(')') }
}
