/*
 * Converts the JSON object for the current user's profile fetch into PeopleProfileMeResponseDTO
 * and back, handing the "data" and "error" values to Moshi adapters that are looked up once in the
 * constructor. fromJson walks the object's keys and records whether "error" appeared. It then
 * picks between the plain constructor and a reflective one that lets the class supply its own
 * value for a missing "error".
 */
package com.vallenor.library.thub

import com.vallenor.library.repository.RepositoryErrorDTO
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PeopleProfileMeResponseDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PeopleProfileMeResponseDTO>() {
    /**
     * Order matters: selectName returns 0 for "data" and 1 for "error", and the when branches in
     * fromJson rely on those indices.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "error")
    private val nullablePeopleUserDTOAdapter: JsonAdapter<PeopleUserDTO?> =
        moshi.adapter(PeopleUserDTO::class.java, emptySet(), "data")
    private val nullableRepositoryErrorDTOAdapter: JsonAdapter<RepositoryErrorDTO?> =
        moshi.adapter(RepositoryErrorDTO::class.java, emptySet(), "error")

    /**
     * Holds the reflectively looked-up constructor after first use; concurrent first calls may
     * each perform the lookup, but every one stores the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<PeopleProfileMeResponseDTO>? = null

    override fun fromJson(reader: JsonReader): PeopleProfileMeResponseDTO {
        var result0: PeopleUserDTO? = null
        var result1: RepositoryErrorDTO? = null
        // Bit 1 is cleared once "error" is read; a set bit makes the constructor use that parameter's default
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> result0 = nullablePeopleUserDTOAdapter.fromJson(reader)
                1 -> {
                    result1 = nullableRepositoryErrorDTOAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0x2.inv() is -3, which is reached only when "error" was present, even as an explicit
        // null; for example {"data":{}} leaves mask0 at -1 and takes the reflective path below.
        if (mask0 == 0x2.inv()) {
            return PeopleProfileMeResponseDTO(
                data = result0,
                error = result1
            )
        }
        val localConstructor = this.constructorRef
            ?: PeopleProfileMeResponseDTO::class.java.getDeclaredConstructor(
                PeopleUserDTO::class.java,
                RepositoryErrorDTO::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The mask tells the constructor which parameters to take from their defaults, and the
        // trailing null fills the marker parameter that separates this constructor from the public
        // one.
        return localConstructor.newInstance(result0, result1, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: PeopleProfileMeResponseDTO?) {
        requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("data")
        // Both keys are written on every call, and null fields go through the nullable adapters as
        // JSON nulls.
        nullablePeopleUserDTOAdapter.toJson(writer, value_.data)
        writer.name("error")
        nullableRepositoryErrorDTOAdapter.toJson(writer, value_.error)
        writer.endObject()
    }

    /**
     * 48 is the exact length of "GeneratedJsonAdapter(PeopleProfileMeResponseDTO)".
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("PeopleProfileMeResponseDTO").append(')')
    }
}
