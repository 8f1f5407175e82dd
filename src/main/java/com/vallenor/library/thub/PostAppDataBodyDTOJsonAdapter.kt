/*
 * Reads and writes PostAppDataBodyDTO as a JSON object with "appData" and "error". appData goes
 * through the Moshi adapter registered for AppDataDTO under the @AsString qualifier, and error
 * goes through the plain ErrorDTO adapter. Only error has a default, so the bit mask tracks only
 * that key. When error is present the constructor is called directly; otherwise a cached defaults
 * constructor is invoked by reflection.
 */
package com.vallenor.library.thub

import com.vallenor.library.repository.moshi.AsString
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class PostAppDataBodyDTOJsonAdapter(moshi: Moshi) :
    JsonAdapter<PostAppDataBodyDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("appData", "error")

  // The qualifier on this field is read back reflectively to build the adapter
  @field:AsString
  private val nullableAppDataDTOAtAsStringAdapter: JsonAdapter<AppDataDTO?> =
      moshi.adapter(AppDataDTO::class.java,
      Types.getFieldJsonQualifierAnnotations(PostAppDataBodyDTOJsonAdapter::class.java,
      "nullableAppDataDTOAtAsStringAdapter"), "appData")

  private val nullableErrorDTOAdapter: JsonAdapter<ErrorDTO?> = moshi.adapter(ErrorDTO::class.java,
      emptySet(), "error")

  @Volatile
  private var constructorRef: Constructor<PostAppDataBodyDTO>? = null

  public override fun toString(): String = buildString(40) { append("GeneratedJsonAdapter(").
      append("PostAppDataBodyDTO").append(')') }

  public override fun fromJson(reader: JsonReader): PostAppDataBodyDTO {
    var appData: AppDataDTO? = null
    var error: ErrorDTO? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // No mask bit is cleared here because appData has no default, and a missing appData key
        // just leaves it null.
        0 -> appData = nullableAppDataDTOAtAsStringAdapter.fromJson(reader)
        1 -> {
          error = nullableErrorDTOAdapter.fromJson(reader)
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
    // 0xfffffffd is -3, with only bit 1 cleared, so this matches only when error was read. Bit 0
    // never changes and is ignored because appData has no default. Without an error key the mask
    // stays -1 and error gets null.
    if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PostAppDataBodyDTO(
        appData = appData,
        error = error
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          PostAppDataBodyDTO::class.java.getDeclaredConstructor(AppDataDTO::class.java,
          ErrorDTO::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).
          also { this.constructorRef = it }
      return localConstructor.newInstance(
          appData,
          error,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: PostAppDataBodyDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("appData")
    nullableAppDataDTOAtAsStringAdapter.toJson(writer, value_.appData)
    writer.name("error")
    nullableErrorDTOAdapter.toJson(writer, value_.error)
    writer.endObject()
  }
}
