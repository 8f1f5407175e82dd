/*
 * Reads and writes PhoneDTO as a JSON object with "number" and "country_code", both through one
 * nullable String adapter. fromJson records which keys appeared in a bit mask. When both keys
 * appeared it calls the plain constructor; otherwise it calls a cached defaults constructor found
 * by reflection. toJson writes both keys in a fixed order.
 */
package com.vallenor.library.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PhoneDTOJsonAdapter(moshi: Moshi) : JsonAdapter<PhoneDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("number", "country_code")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "number")

  @Volatile
  private var constructorRef: Constructor<PhoneDTO>? = null

  public override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("PhoneDTO").append(')') }

  public override fun fromJson(reader: JsonReader): PhoneDTO {
    var number: String? = null
    var countryCode: String? = null
    // All bits start set, and reading a key clears its bit even when the value is JSON null, so an
    // explicit null replaces the parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          number = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          countryCode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means bits 0 and 1 are both cleared. If only "number" came in, the mask is -2,
    // bit 1 stays set, and the defaults constructor gives countryCode its default.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PhoneDTO(
        number = number,
        countryCode = countryCode
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          PhoneDTO::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      return localConstructor.newInstance(
          number,
          countryCode,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: PhoneDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("number")
    nullableStringAdapter.toJson(writer, value_.number)
    writer.name("country_code")
    nullableStringAdapter.toJson(writer, value_.countryCode)
    writer.endObject()
  }
}
