/*
 * Converts ChatMessageContentDTO to and from JSON with the keys "text_message" and "event", using
 * a nullable Moshi adapter for each. While reading, a bit mask records which keys appeared. If
 * both appeared, the primary constructor is called. Otherwise a reflective constructor that takes
 * the mask is used, so that the data class supplies defaults for the missing ones. That
 * constructor is looked up on first need and cached in a volatile field.
 */
package com.vallenor.library.chats

import com.vallenor.library.peoplegroups.GroupEventDetailsDTO
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChatMessageContentDTOJsonAdapter(moshi: Moshi) : JsonAdapter<ChatMessageContentDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("text_message", "event")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "text")

  private val nullableGroupEventDetailsDTOAdapter: JsonAdapter<GroupEventDetailsDTO?> =
      moshi.adapter<GroupEventDetailsDTO?>(GroupEventDetailsDTO::class.java, emptySet(), "event")

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ChatMessageContentDTO").append(')') }

  override fun fromJson(reader: JsonReader): ChatMessageContentDTO {
    var text: String? = null
    var event: GroupEventDetailsDTO? = null
    // All bits start set. Bit 0 is cleared by "text_message" and bit 1 by "event", so a bit that
    // is still set marks a parameter that should take its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          text = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          event = nullableGroupEventDetailsDTOAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: when both keys are read, -1 loses bits 0 and 1 and becomes 0xfffffffc, so no
    // defaults are needed. An explicit JSON null still clears its bit.
    if (mask0 == 0xfffffffc.toInt()) {
      return ChatMessageContentDTO(
          text = text,
          event = event
      )
    } else {
      // Concurrent first calls may each look up and store the constructor; @Volatile makes the
      // stored reference visible to other threads.
      val localConstructor: Constructor<ChatMessageContentDTO> = this.constructorRef ?:
          ChatMessageContentDTO::class.java.getDeclaredConstructor(String::class.java,
          GroupEventDetailsDTO::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The trailing null fills the marker parameter that sets this constructor apart from the
      // primary one.
      return localConstructor.newInstance(
          text,
          event,
          mask0,
          null
      )
    }
  }

  @Volatile
  private var constructorRef: Constructor<ChatMessageContentDTO>? = null

  override fun toJson(writer: JsonWriter, value: ChatMessageContentDTO?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("text_message")
    nullableStringAdapter.toJson(writer, value.text)
    writer.name("event")
    nullableGroupEventDetailsDTOAdapter.toJson(writer, value.event)
    writer.endObject()
  }
}
