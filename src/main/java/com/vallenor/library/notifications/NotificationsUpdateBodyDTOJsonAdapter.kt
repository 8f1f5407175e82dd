/*
 * Reads and writes NotificationsUpdateBodyDTO as a JSON object with device_token, platform and
 * version keys, using one non-null string adapter for all three. While reading, fromJson records
 * in a bit mask which defaulted fields were present. If both were present, it calls the
 * constructor directly. Otherwise it reflectively calls the constructor that fills in defaults, so
 * missing fields get their Kotlin default values. That constructor is looked up once and then
 * cached.
 */
package com.vallenor.library.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS", "UNCHECKED_CAST", "USELESS_CAST")
public class NotificationsUpdateBodyDTOJsonAdapter(moshi: Moshi) :
    JsonAdapter<NotificationsUpdateBodyDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("device_token", "platform",
      "version")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "deviceId")

  /**
   * Volatile so that a constructor cached by one thread is seen by the others; if two threads
   * race, the lookup simply runs twice.
   */
  @Volatile
  private var constructorRef: Constructor<NotificationsUpdateBodyDTO>? = null

  public override fun fromJson(reader: JsonReader): NotificationsUpdateBodyDTO {
    var deviceId: String? = null
    var platform: String? = null
    var version: String? = null
    // Starts with every bit set. Reading platform clears bit 0x2 and reading version clears bit
    // 0x4, so a bit that stays set means that field takes its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for any of the three keys throws unexpectedNull instead of falling back to
          // a default.
          deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId",
              "device_token", reader)
        }
        1 -> {
          platform = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("platform",
              "platform", reader)
          mask0 = mask0 and (0x0002.inv())
        }
        2 -> {
          version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
              "version", reader)
          mask0 = mask0 and (0x0004.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff9 is every bit set except 0x2 and 0x4. For example, input with only device_token
    // leaves mask0 at -1, which fails this test and takes the reflective path.
    if (mask0 == 0xfffffff9.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return NotificationsUpdateBodyDTO(
        deviceId = deviceId ?: throw Util.missingProperty("deviceId", "device_token", reader),
        platform = platform as String,
        version = version as String
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<NotificationsUpdateBodyDTO> =
          this.constructorRef ?:
          NotificationsUpdateBodyDTO::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the marker parameter. deviceId has no default, so if it is absent,
      // missingProperty is still thrown here.
      return localConstructor.newInstance(
          deviceId ?: throw Util.missingProperty("deviceId", "device_token", reader),
          platform,
          version,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: NotificationsUpdateBodyDTO?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("device_token")
    stringAdapter.toJson(writer, value_.deviceId)
    writer.name("platform")
    stringAdapter.toJson(writer, value_.platform)
    writer.name("version")
    stringAdapter.toJson(writer, value_.version)
    writer.endObject()
  }

  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("NotificationsUpdateBodyDTO").append(')')
  }
}
