/*
 * Reads and writes UpdateGroupDataDTO, whose four fields are all optional. While reading, fromJson
 * records in a bit mask which JSON names appeared, so that absent fields take the data class
 * defaults. If all four names appear, it calls the constructor directly. Otherwise it calls the
 * Kotlin defaults constructor, which it finds by reflection and caches in constructorRef for later
 * calls. toJson writes name, description, group_access and meeting in that order and hands the
 * enum and nested meeting values to adapters obtained from the Moshi instance.
 */
package com.vallenor.library.peoplegroups

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class UpdateGroupDataDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UpdateGroupDataDTO>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("name", "description", "group_access", "meeting")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val nullableGroupAccessAdapter: JsonAdapter<GroupAccess?> =
      moshi.adapter(GroupAccess::class.java, emptySet(), "groupAccess")

  private val nullableGroupMeetingDTOAdapter: JsonAdapter<GroupMeetingDTO?> =
      moshi.adapter(GroupMeetingDTO::class.java, emptySet(), "meeting")

  /**
   * Volatile, so a constructor found on one thread is seen by other threads; two threads may each
   * do the lookup, and the last store stays.
   */
  @Volatile
  private var constructorRef: Constructor<UpdateGroupDataDTO>? = null

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("UpdateGroupDataDTO").append(')')
      }

  public override fun fromJson(reader: JsonReader): UpdateGroupDataDTO {
    var name: String? = null
    var description: String? = null
    var groupAccess: GroupAccess? = null
    var meeting: GroupMeetingDTO? = null
    // Every bit starts set, and each field read clears its own bit: bit 0 name, bit 1 description,
    // bit 2 group_access, bit 3 meeting. For example, if only name and meeting arrive, -1 and not
    // 1 and not 8 gives 0xfffffff6.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          name = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the JSON value is an explicit null, so the constructor
          // receives that null rather than the default.
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          description = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          groupAccess = nullableGroupAccessAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          meeting = nullableGroupMeetingDTOAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff0 means all four low bits were cleared, so every field was present in the JSON.
    if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return UpdateGroupDataDTO(
          name = name,
          description = description,
          groupAccess = groupAccess,
          meeting = meeting
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<UpdateGroupDataDTO> = this.constructorRef ?:
          UpdateGroupDataDTO::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          GroupAccess::class.java, GroupMeetingDTO::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // A set bit in mask0 tells the defaults constructor to use that parameter's default and
      // ignore the argument passed for it; the trailing null fills the marker parameter.
      return localConstructor.newInstance(
          name,
          description,
          groupAccess,
          meeting,
          mask0,
          null
      )
    }
  }

  /**
   * A null value throws; callers wanting JSON null must use nullSafe().
   */
  public override fun toJson(writer: JsonWriter, value_: UpdateGroupDataDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("group_access")
    nullableGroupAccessAdapter.toJson(writer, value_.groupAccess)
    writer.name("meeting")
    nullableGroupMeetingDTOAdapter.toJson(writer, value_.meeting)
    writer.endObject()
  }
}
