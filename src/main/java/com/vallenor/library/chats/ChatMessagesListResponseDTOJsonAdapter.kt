/*
 * Reads and writes ChatMessagesListResponseDTO as a JSON object with the keys data, error and
 * message. All three properties are nullable, so absent keys simply stay null and no
 * missing-property or null checks are made. If a key repeats, the last value read wins.
 */
package com.vallenor.library.chats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ChatMessagesListResponseDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ChatMessagesListResponseDTO>() {
  /**
   * selectName returns the position in this list, which the when branches below depend on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "error", "message")

  private val nullableListOfChatMessageDTOAdapter: JsonAdapter<List<ChatMessageDTO>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ChatMessageDTO::class.java),
      emptySet(), "data")

  /**
   * Shared by both error and message.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "error")

  override fun fromJson(reader: JsonReader): ChatMessagesListResponseDTO {
    var data: List<ChatMessageDTO>? = null
    var error: String? = null
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> data = nullableListOfChatMessageDTOAdapter.fromJson(reader)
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
    return ChatMessagesListResponseDTO(
        data = data,
        error = error,
        message = message
    )
  }

  /**
   * All three keys are always named; whether null values appear in the output depends on the
   * writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: ChatMessagesListResponseDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    nullableListOfChatMessageDTOAdapter.toJson(writer, value_.data)
    writer.name("error")
    nullableStringAdapter.toJson(writer, value_.error)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }

  /**
   * 49 is the exact length of the resulting text.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("ChatMessagesListResponseDTO").append(')') }
}
