/*
 * Converts between JSON objects and ChatDTO instances for Moshi. fromJson matches each name by
 * index against options, reads the value through a per-type delegate adapter, and records in mask0
 * which defaulted parameters appeared. The final mask then picks either the plain constructor or a
 * default-argument constructor found by reflection and cached in constructorRef. toJson writes all
 * seven names back through the same delegates, with last_message_read_at using the
 * InstantWithMicro-qualified delegate.
 */
package com.vallenor.library.chats

import com.vallenor.library.repository.moshi.InstantWithMicro
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.time.ZonedDateTime

/**
 * [JsonAdapter] for the [ChatDTO] data class; the `last_message_read_at` value is read and
 * written with the `@InstantWithMicro` qualified adapter.
 */
class ChatDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ChatDTO>() {
  /**
   * The order of these names fixes the index that selectName returns, so the when branches in
   * fromJson depend on it; a name not listed yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("chat_id", "chat_name",
      "chat_type", "avatar_image", "last_message", "last_message_read_at",
      "unread_message_count")

  /**
   * Shared by the three required properties id, name and type, where a JSON null reaches the
   * unexpectedNull throws in fromJson.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "avatarImage")

  private val nullableChatMessageDTOAdapter: JsonAdapter<ChatMessageDTO?> =
      moshi.adapter(ChatMessageDTO::class.java, emptySet(), "lastMessage")

  /**
   * The qualifier is placed on the backing field so getFieldJsonQualifierAnnotations can read it
   * by field name, which is why the string passed below must match this property's name.
   */
  @field:InstantWithMicro
  private val nullableZonedDateTimeAtInstantWithMicroAdapter: JsonAdapter<ZonedDateTime?> =
      moshi.adapter(ZonedDateTime::class.java, Types.getFieldJsonQualifierAnnotations(
      ChatDTOJsonAdapter::class.java, "nullableZonedDateTimeAtInstantWithMicroAdapter"),
      "lastMessageReadAt")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "unreadMessageCount")

  /**
   * Filled on the first fromJson call that needs default arguments and reused afterwards; Volatile
   * makes a stored value visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<ChatDTO>? = null

  override fun fromJson(reader: JsonReader): ChatDTO {
    var id: String? = null
    var name: String? = null
    var type: String? = null
    var avatarImage: String? = null
    var lastMessage: ChatMessageDTO? = null
    var lastMessageReadAt: ZonedDateTime? = null
    // When unread_message_count is absent, this 0 is not used: bit 6 stays set in the mask and the
    // constructor applies the declared default instead.
    var unreadMessageCount: Int = 0
    // Each cleared bit marks a parameter with a default value that was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("id", "chat_id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("name", "chat_name", reader)
        2 -> type = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("type", "chat_type", reader)
        3 -> {
          avatarImage = nullableStringAdapter.fromJson(reader)
          // Bit 3 matches avatarImage's parameter position; it is cleared even for an explicit
          // JSON null, so null then replaces the default.
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          lastMessage = nullableChatMessageDTOAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          lastMessageReadAt =
              nullableZonedDateTimeAtInstantWithMicroAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          unreadMessageCount = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("unreadMessageCount", "unread_message_count", reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -121 is -1 with bits 3 to 6 cleared (-1 - 8 - 16 - 32 - 64); if only unread_message_count is
    // missing, bit 6 stays set, mask0 is -57 and the else branch runs.
    if (mask0 == -121) {
      // All parameters with default values were present, so the constructor is invoked directly.
      return ChatDTO(
          id = id ?: throw Util.missingProperty("id", "chat_id", reader),
          name = name ?: throw Util.missingProperty("name", "chat_name", reader),
          type = type ?: throw Util.missingProperty("type", "chat_type", reader),
          avatarImage = avatarImage,
          lastMessage = lastMessage,
          lastMessageReadAt = lastMessageReadAt,
          unreadMessageCount = unreadMessageCount
      )
    } else {
      // Missing parameters fall back to their defaults through the synthetic constructor.
      val localConstructor: Constructor<ChatDTO> = this.constructorRef
          ?: ChatDTO::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, ChatMessageDTO::class.java,
          ZonedDateTime::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the parameter order, then the mask whose set bits select defaults, then
      // null for the marker; id, name and type remain required on this path too.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "chat_id", reader),
          name ?: throw Util.missingProperty("name", "chat_name", reader),
          type ?: throw Util.missingProperty("type", "chat_type", reader),
          avatarImage,
          lastMessage,
          lastMessageReadAt,
          unreadMessageCount,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ChatDTO?) {
    // Null is rejected here; writing nullable values requires wrapping this adapter with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Each property is written under the same JSON name that options reads, so output from toJson
    // parses back through fromJson.
    writer.beginObject()
    writer.name("chat_id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("chat_name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("chat_type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("avatar_image")
    nullableStringAdapter.toJson(writer, value_.avatarImage)
    writer.name("last_message")
    nullableChatMessageDTOAdapter.toJson(writer, value_.lastMessage)
    writer.name("last_message_read_at")
    nullableZonedDateTimeAtInstantWithMicroAdapter.toJson(writer, value_.lastMessageReadAt)
    writer.name("unread_message_count")
    intAdapter.toJson(writer, value_.unreadMessageCount)
    writer.endObject()
  }

  override fun toString(): String {
    // The capacity 29 is the exact length of GeneratedJsonAdapter(ChatDTO).
    return buildString(29) {
      append("GeneratedJsonAdapter(").append("ChatDTO").append(')')
    }
  }
}
