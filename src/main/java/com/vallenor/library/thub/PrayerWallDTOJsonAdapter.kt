/*
 * Reads and writes PrayerWallDTO as a JSON object with "username" and "prayers". Neither
 * constructor parameter has a default, so fromJson needs no bit mask or reflection and calls the
 * constructor directly, leaving any missing key null. Unknown keys are skipped, and a repeated key
 * keeps its last value.
 */
package com.vallenor.library.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class PrayerWallDTOJsonAdapter(moshi: Moshi) :
    JsonAdapter<PrayerWallDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("username", "prayers")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "username")

  /**
   * The parameterized List<String> type asks Moshi for a collection adapter, so prayers is read as
   * a JSON array of strings.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "prayers")

  public override fun toString(): String = buildString(35) { append("GeneratedJsonAdapter(").
      append("PrayerWallDTO").append(')') }

  public override fun fromJson(reader: JsonReader): PrayerWallDTO {
    var username: String? = null
    var prayers: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> username = nullableStringAdapter.fromJson(reader)
        1 -> prayers = nullableListOfStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PrayerWallDTO(
        username = username,
        prayers = prayers
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PrayerWallDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("username")
    nullableStringAdapter.toJson(writer, value_.username)
    // Whether a null list is written as null or dropped along with its name depends on the
    // writer's serializeNulls setting.
    writer.name("prayers")
    nullableListOfStringAdapter.toJson(writer, value_.prayers)
    writer.endObject()
  }
}
