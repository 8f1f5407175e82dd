/*
 * Converts the channel_name and socket_id request body to and from JSON with Moshi. fromJson reads
 * the object in a single pass, matching each key against a fixed options list. It builds the DTO
 * only after endObject, so an absent or null field throws instead of yielding a partial object.
 * toJson writes both keys in a fixed order using the same string adapter.
 */
package com.vallenor.library.chats

import com.vallenor.library.chats.AppsChatsService.PusherAutorizationRequestDTO
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class AppsChatsService_PusherAutorizationRequestDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PusherAutorizationRequestDTO>() {
  /**
   * The order fixes what selectName returns: 0 for channel_name, 1 for socket_id, and -1 for any
   * other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("channel_name", "socket_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "channel_name")

  public override fun fromJson(reader: JsonReader): PusherAutorizationRequestDTO {
    // Starting both at null lets the code tell a key that never appeared from one that was read.
    var channel_name: String? = null
    var socket_id: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws here; if a key is repeated, the later value overwrites the
        // earlier one.
        0 -> channel_name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channel_name", "channel_name",
            reader)
        1 -> socket_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("socket_id", "socket_id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both skips are needed, because skipping only the name would leave its value to be read
          // as the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For input {"socket_id":"x"}, channel_name is still null at this point, so missingProperty is
    // thrown for channel_name.
    return PusherAutorizationRequestDTO(
        channel_name = channel_name ?: throw Util.missingProperty("channel_name", "channel_name", reader),
        socket_id = socket_id ?: throw Util.missingProperty("socket_id", "socket_id", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PusherAutorizationRequestDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("channel_name")
    stringAdapter.toJson(writer, value_.channel_name)
    writer.name("socket_id")
    stringAdapter.toJson(writer, value_.socket_id)
    writer.endObject()
  }

  /**
   * The capacity 67 is exactly the text length: 21 characters of prefix, 45 of type name and 1
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(67) {
      append("GeneratedJsonAdapter(").append("AppsChatsService.PusherAutorizationRequestDTO").append(')')
    }
}
