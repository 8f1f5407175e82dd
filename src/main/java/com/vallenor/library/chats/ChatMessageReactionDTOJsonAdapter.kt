/*
 * Converts ChatMessageReactionDTO to and from a JSON object with the keys emoji, user_ids and
 * created_at, passing each value to a Moshi adapter resolved once at construction. fromJson
 * collects the values while a bitmask records which optional keys appeared. If both appeared it
 * calls the primary constructor; otherwise it calls a reflective defaults constructor, cached in
 * constructorRef after first use.
 */
package com.vallenor.library.chats

import com.vallenor.library.repository.moshi.InstantWithMicro
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.time.ZonedDateTime
import java.lang.reflect.Constructor

class ChatMessageReactionDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ChatMessageReactionDTO>() {
  /**
   * Filled on first need by fromJson; volatile so other threads see the stored constructor, and a
   * race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ChatMessageReactionDTO>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("emoji",
      "user_ids", "created_at")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "emoji")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "userIds")

  /**
   * getFieldJsonQualifierAnnotations reads the qualifier back from this field by its name, so
   * renaming the field or dropping the annotation changes which ZonedDateTime adapter Moshi
   * returns.
   */
  @field:InstantWithMicro
  private val nullableZonedDateTimeAtInstantWithMicroAdapter: JsonAdapter<ZonedDateTime?> =
      moshi.adapter<ZonedDateTime?>(ZonedDateTime::class.java,
      Types.getFieldJsonQualifierAnnotations(ChatMessageReactionDTOJsonAdapter::class.java,
      "nullableZonedDateTimeAtInstantWithMicroAdapter"), "createdAt")

  override fun fromJson(reader: JsonReader): ChatMessageReactionDTO {
    var emoji: String? = null
    var userIds: List<String>? = null
    var createdAt: ZonedDateTime? = null
    // Bits still set mark optional properties that were absent and take their defaults.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null here fails at once, while a missing emoji key fails later with
        // missingProperty.
        0 -> emoji = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("emoji", "emoji",
            reader)
        1 -> {
          userIds = nullableListOfStringAdapter.fromJson(reader)
          // Cleared even for a null value, so an explicit null is kept rather than replaced by the
          // default.
          mask = mask and 2.inv()
        }
        2 -> {
          createdAt = nullableZonedDateTimeAtInstantWithMicroAdapter.fromJson(reader)
          mask = mask and 4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -1 with bits 2 and 4 cleared is -7, meaning both optional keys were present and no defaults
    // apply.
    if (mask == -7) {
      return ChatMessageReactionDTO(
          emoji = emoji ?: throw Util.missingProperty("emoji", "emoji", reader),
          userIds = userIds,
          createdAt = createdAt
      )
    }
    val localConstructor: Constructor<ChatMessageReactionDTO> = this.constructorRef
        ?: ChatMessageReactionDTO::class.java.getDeclaredConstructor(String::class.java,
            List::class.java, ZonedDateTime::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The Int argument carries the mask so the constructor fills defaults for still-set bits; the
    // last slot is the marker, passed as null.
    return localConstructor.newInstance(
        emoji ?: throw Util.missingProperty("emoji", "emoji", reader),
        userIds,
        createdAt,
        mask,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: ChatMessageReactionDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("emoji")
    stringAdapter.toJson(writer, value_.emoji)
    writer.name("user_ids")
    nullableListOfStringAdapter.toJson(writer, value_.userIds)
    writer.name("created_at")
    nullableZonedDateTimeAtInstantWithMicroAdapter.toJson(writer, value_.createdAt)
    writer.endObject()
  }

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("ChatMessageReactionDTO").append(')') }
}
