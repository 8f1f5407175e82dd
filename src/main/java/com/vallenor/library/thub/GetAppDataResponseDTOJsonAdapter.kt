/*
 * Reads and writes GetAppDataResponseDTO for Moshi and hands nested data and error objects to
 * their own adapters. fromJson uses a bit mask to record whether the defaulted error key was seen.
 * If it was, fromJson calls the primary constructor. Otherwise it uses the Kotlin synthetic
 * default constructor through reflection, so the declared default applies. That constructor is
 * cached in a volatile field shared across calls.
 */
package com.vallenor.library.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GetAppDataResponseDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetAppDataResponseDTO>() {
    private val options: JsonReader.Options = JsonReader.Options.of("success", "message", "data",
        "error")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "success")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "message")

    private val nullablePostAppDataBodyDTOAdapter: JsonAdapter<PostAppDataBodyDTO?> =
        moshi.adapter(PostAppDataBodyDTO::class.java, emptySet(), "data")

    private val nullableErrorDTOAdapter: JsonAdapter<ErrorDTO?> = moshi.adapter(ErrorDTO::class.java,
        emptySet(), "error")

    /**
     * Lazily filled cache: concurrent first calls may each look up the constructor, but each
     * stores an equivalent one.
     */
    @Volatile
    private var constructorRef: Constructor<GetAppDataResponseDTO>? = null

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("GetAppDataResponseDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): GetAppDataResponseDTO {
        var success: Boolean? = null
        var message: String? = null
        var data: PostAppDataBodyDTO? = null
        var error: ErrorDTO? = null
        // All bits start set, meaning "use the default"; bit 3 (0x8) belongs to error, the fourth
        // constructor parameter.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> success = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("success", "success", reader)
                1 -> message = nullableStringAdapter.fromJson(reader)
                2 -> data = nullablePostAppDataBodyDTOAdapter.fromJson(reader)
                3 -> {
                    error = nullableErrorDTOAdapter.fromJson(reader)
                    // The bit is cleared even when error is JSON null, so an explicit null counts
                    // as supplied rather than defaulted.
                    mask = mask and 0x00000008.inv()
                }
            }
        }
        reader.endObject()
        // Example: with an "error" key the mask becomes 0xFFFFFFF7, equal to ~8, so the plain
        // constructor is used; without that key the mask stays -1 and the default path runs.
        if (mask == 0x00000008.inv()) {
            return GetAppDataResponseDTO(
                success = success ?: throw Util.missingProperty("success", "success", reader),
                message = message,
                data = data,
                error = error
            )
        } else {
            // The signature is the four properties, then the int mask, then a
            // DefaultConstructorMarker slot that is passed as null below.
            val localConstructor: Constructor<GetAppDataResponseDTO> =
                this.constructorRef ?: GetAppDataResponseDTO::class.java.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType, String::class.java,
                    PostAppDataBodyDTO::class.java, ErrorDTO::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // success is still required on this path, and a missing success throws before
            // reflection creates the object.
            return localConstructor.newInstance(
                success ?: throw Util.missingProperty("success", "success", reader),
                message,
                data,
                error,
                mask,
                null
            )
        }
    }

    /**
     * Null input is rejected, and all four keys are then written in a fixed order with no check
     * against defaults.
     */
    override fun toJson(writer: JsonWriter, value_: GetAppDataResponseDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.name("data")
        nullablePostAppDataBodyDTOAdapter.toJson(writer, value_.data)
        writer.name("error")
        nullableErrorDTOAdapter.toJson(writer, value_.error)
        writer.endObject()
    }
}
