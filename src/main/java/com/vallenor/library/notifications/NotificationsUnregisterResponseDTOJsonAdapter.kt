/*
 * Converts between a JSON object with optional "data", "error" and "message" keys and a
 * NotificationsUnregisterResponseDTO, reading in fromJson and writing in toJson. Both directions
 * share two delegates taken from the Moshi instance at construction: one for the nested data
 * object and one nullable string adapter for both text fields.
 */
package com.vallenor.library.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS", "UNCHECKED_CAST", "USELESS_CAST")
public class NotificationsUnregisterResponseDTOJsonAdapter(moshi: Moshi) :
    JsonAdapter<NotificationsUnregisterResponseDTO>() {
  /**
   * The order of these names sets the indexes that selectName returns: 0 is data, 1 is error and 2
   * is message, and any other name gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "error", "message")

  private val nullableNotificationsUnregisterDataDTOAdapter:
      JsonAdapter<NotificationsUnregisterDataDTO?> =
      moshi.adapter(NotificationsUnregisterDataDTO::class.java, emptySet(), "data")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "error")

  public override fun fromJson(reader: JsonReader): NotificationsUnregisterResponseDTO {
    var data: NotificationsUnregisterDataDTO? = null
    var error: String? = null
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> data = nullableNotificationsUnregisterDataDTOAdapter.fromJson(reader)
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
    // A key missing from the input leaves its field null, and a key repeated in the input keeps
    // its last value.
    return NotificationsUnregisterResponseDTO(
      data = data,
      error = error,
      message = message
    )
  }

  public override fun toJson(writer: JsonWriter, value_: NotificationsUnregisterResponseDTO?):
      Unit {
    // Null values are rejected here, and wrapping the adapter with nullSafe() makes a null value
    // be written as JSON null instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    nullableNotificationsUnregisterDataDTOAdapter.toJson(writer, value_.data)
    writer.name("error")
    nullableStringAdapter.toJson(writer, value_.error)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }

  public override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("NotificationsUnregisterResponseDTO").append(')')
  }
}
