/*
 * Converts ChatMessageDTO to and from JSON with Moshi, mapping snake_case keys such as chat_id and
 * replay_to onto the Kotlin properties. Each value goes to a per-type adapter obtained once from
 * the Moshi instance at construction. While reading, a bit mask records which defaultable
 * properties appeared. When all of them appeared the primary constructor is called; otherwise a
 * reflected synthetic constructor receives the mask, so Kotlin supplies the defaults. Writing
 * emits the same eleven keys in table order, and nested replies go through the Moshi adapter for
 * ChatMessageDTO itself.
 */
package com.vallenor.library.chats

import com.vallenor.library.peoplegroups.GroupEventDetailsDTO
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
 * [JsonAdapter] for [ChatMessageDTO].
 */
public class ChatMessageDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ChatMessageDTO>() {
  /**
   * Order matters: selectName returns the position in this list, and the when branches in fromJson
   * use it as the field id, so inserting a key shifts every index after it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "message_id",
      "organization_id", "chat_id", "user_id", "text_message", "event", "replay_to", "reactions",
      "created_at", "updated_at")

  /**
   * Shared by id, message_id, organization_id and text_message; the last argument only names the
   * property in error messages.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  /**
   * Non-null adapter for chat_id and user_id, so a JSON null read through it makes fromJson throw
   * unexpectedNull.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "chatId")

  private val nullableGroupEventDetailsDTOAdapter: JsonAdapter<GroupEventDetailsDTO?> =
      moshi.adapter(GroupEventDetailsDTO::class.java, emptySet(), "event")

  /**
   * A reply nests a full ChatMessageDTO, so reading replay_to recurses into an adapter for this
   * same type.
   */
  private val nullableChatMessageDTOAdapter: JsonAdapter<ChatMessageDTO?> = moshi.adapter(
      ChatMessageDTO::class.java, emptySet(), "replyTo")

  private val nullableListOfChatMessageReactionDTOAdapter:
      JsonAdapter<List<ChatMessageReactionDTO>?> = moshi.adapter(Types.newParameterizedType(List::
      class.java, ChatMessageReactionDTO::class.java), emptySet(), "reactions")

  @field:InstantWithMicro
  private val zonedDateTimeAtInstantWithMicroAdapter: JsonAdapter<ZonedDateTime> = moshi.adapter(
      ZonedDateTime::class.java, Types.getFieldJsonQualifierAnnotations(ChatMessageDTOJsonAdapter::class.java, "zonedDateTimeAtInstantWithMicroAdapter"),
      "createdAt")

  /**
   * Same qualifier for updated_at, but this adapter accepts a JSON null.
   */
  @field:InstantWithMicro
  private val nullableZonedDateTimeAtInstantWithMicroAdapter: JsonAdapter<ZonedDateTime?> =
      moshi.adapter(ZonedDateTime::class.java, Types.getFieldJsonQualifierAnnotations(ChatMessageDTOJsonAdapter::class.java, "nullableZonedDateTimeAtInstantWithMicroAdapter"),
      "updatedAt")

  @Volatile
  private var constructorRef: Constructor<ChatMessageDTO>? = null

  /**
   * Capacity 36 is the exact length of GeneratedJsonAdapter(ChatMessageDTO).
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ChatMessageDTO").append(')') }

  override fun fromJson(reader: JsonReader): ChatMessageDTO {
    var id: String? = null
    var message_id: String? = null
    var organizationId: String? = null
    var chatId: String? = null
    var userId: String? = null
    var text: String? = null
    var event: GroupEventDetailsDTO? = null
    var replyTo: ChatMessageDTO? = null
    var reactions: List<ChatMessageReactionDTO>? = null
    var createdAt: ZonedDateTime? = null
    var updatedAt: ZonedDateTime? = null
    // One bit per parameter with a default value; a cleared bit marks a value read from JSON
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x1.inv()
        }
        1 -> {
          message_id = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x2.inv()
        }
        2 -> {
          organizationId = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x4.inv()
        }
        // chat_id has no default bit: an explicit null throws here, while an absent key is caught
        // later by missingProperty.
        3 -> chatId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chatId",
            "chat_id", reader)
        4 -> userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId",
            "user_id", reader)
        5 -> {
          text = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x20.inv()
        }
        6 -> {
          event = nullableGroupEventDetailsDTOAdapter.fromJson(reader)
          mask = mask and 0x40.inv()
        }
        7 -> {
          replyTo = nullableChatMessageDTOAdapter.fromJson(reader)
          mask = mask and 0x80.inv()
        }
        8 -> {
          reactions = nullableListOfChatMessageReactionDTOAdapter.fromJson(reader)
          mask = mask and 0x100.inv()
        }
        9 -> createdAt = zonedDateTimeAtInstantWithMicroAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("createdAt", "created_at", reader)
        // updated_at has no default bit, so when absent it stays null and is passed as null to
        // whichever constructor runs.
        10 -> updatedAt = nullableZonedDateTimeAtInstantWithMicroAdapter.fromJson(reader)
        -1 -> {
          // Unknown names give -1; the name and its whole value, nested or not, are discarded.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -488 is -1 with bits 0x1, 0x2, 0x4, 0x20, 0x40, 0x80 and 0x100 cleared (487 in total). If
    // reactions were absent, its bit would stay set, the mask would be -232, and control would
    // take the reflective path.
    if (mask == -488) {
      // Every parameter with a default was present, so the primary constructor is used
      return ChatMessageDTO(
          id = id,
          message_id = message_id,
          organizationId = organizationId,
          chatId = chatId ?: throw Util.missingProperty("chatId", "chat_id", reader),
          userId = userId ?: throw Util.missingProperty("userId", "user_id", reader),
          text = text,
          event = event,
          replyTo = replyTo,
          reactions = reactions,
          createdAt = createdAt ?: throw Util.missingProperty("createdAt", "created_at", reader),
          updatedAt = updatedAt
      )
    }
    // Otherwise the synthetic defaults constructor fills in the absent values
    val localConstructor: Constructor<ChatMessageDTO> = this.constructorRef
        ?: ChatMessageDTO::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, GroupEventDetailsDTO::class.java, ChatMessageDTO::class.java,
            List::class.java, ZonedDateTime::class.java, ZonedDateTime::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            // Stored so later calls skip the reflective lookup.
            this.constructorRef = it }
    // The eleven values come first, then the mask, with null in the marker slot; set bits tell the
    // synthetic constructor which arguments to replace with defaults. Required values are still
    // checked before the call.
    return localConstructor.newInstance(
        id,
        message_id,
        organizationId,
        chatId ?: throw Util.missingProperty("chatId", "chat_id", reader),
        userId ?: throw Util.missingProperty("userId", "user_id", reader),
        text,
        event,
        replyTo,
        reactions,
        createdAt ?: throw Util.missingProperty("createdAt", "created_at", reader),
        updatedAt,
        mask,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: ChatMessageDTO?) {
    // A null value is rejected rather than written; callers that need null output must wrap this
    // adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys match the options table, including replay_to and text_message, so written output reads
    // back through fromJson.
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("message_id")
    nullableStringAdapter.toJson(writer, value_.message_id)
    writer.name("organization_id")
    nullableStringAdapter.toJson(writer, value_.organizationId)
    writer.name("chat_id")
    stringAdapter.toJson(writer, value_.chatId)
    writer.name("user_id")
    stringAdapter.toJson(writer, value_.userId)
    writer.name("text_message")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.name("event")
    nullableGroupEventDetailsDTOAdapter.toJson(writer, value_.event)
    writer.name("replay_to")
    nullableChatMessageDTOAdapter.toJson(writer, value_.replyTo)
    writer.name("reactions")
    nullableListOfChatMessageReactionDTOAdapter.toJson(writer, value_.reactions)
    writer.name("created_at")
    // created_at goes through the non-null adapter, matching the required createdAt.
    zonedDateTimeAtInstantWithMicroAdapter.toJson(writer, value_.createdAt)
    writer.name("updated_at")
    nullableZonedDateTimeAtInstantWithMicroAdapter.toJson(writer, value_.updatedAt)
    writer.endObject()
  }
}
