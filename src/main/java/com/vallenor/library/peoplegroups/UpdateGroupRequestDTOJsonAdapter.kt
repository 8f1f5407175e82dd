/*
 * Reads and writes UpdateGroupRequestDTO, whose one required data field goes through the
 * UpdateGroupDataDTO adapter obtained from Moshi. fromJson skips unknown names, keeps the last
 * value if data repeats, and fails through Util on an explicit null as well as on a missing key.
 * toJson writes an object with just the data key.
 */
package com.vallenor.library.peoplegroups

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class UpdateGroupRequestDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UpdateGroupRequestDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val updateGroupDataDTOAdapter: JsonAdapter<UpdateGroupDataDTO> =
      moshi.adapter(UpdateGroupDataDTO::class.java, emptySet(), "data")

  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("UpdateGroupRequestDTO").append(')')
      }

  public override fun fromJson(reader: JsonReader): UpdateGroupRequestDTO {
    var dataValue: UpdateGroupDataDTO? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null is rejected right away because the data property cannot be null.
          dataValue = updateGroupDataDTOAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_",
              "data", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // dataValue is still null only when no data key was read, so this reports a missing property.
    return UpdateGroupRequestDTO(
        data = dataValue ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: UpdateGroupRequestDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    updateGroupDataDTOAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
