/*
 * Reads and writes AddressDTO as a JSON object through Moshi, matching six snake_case keys by
 * index and passing each value to one shared nullable String adapter. While reading, a bit mask
 * records which keys appeared. When all six appeared, the primary constructor is called; otherwise
 * a default-argument constructor is found by reflection, cached and used instead. Writing emits
 * all six keys in a fixed order, and unknown keys are skipped on read.
 */
package com.vallenor.library.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AddressDTOJsonAdapter(moshi: Moshi) : JsonAdapter<AddressDTO>() {

    /**
     * Lazily cached reflective constructor. Two threads may both look it up at once, but each
     * finds the same constructor, and volatile makes the stored reference visible across threads.
     */
    @Volatile
    private var constructorRef: Constructor<AddressDTO>? = null

    /**
     * The order here sets the indexes selectName returns, 0 for line_one through 5 for
     * country_code. It must stay aligned with the when branches and with the bit each branch
     * clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("line_one",
        "line_two",
        "city",
        "state",
        "post_code",
        "country_code"
    )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "lineOne")

    override fun fromJson(reader: JsonReader): AddressDTO {
        reader.beginObject()
        // Each bit still set marks a property absent from the JSON
        var mask0 = -1
        var __lineOne: String? = null
        var __lineTwo: String? = null
        var __city: String? = null
        var __state: String? = null
        var __postCode: String? = null
        var __countryCode: String? = null
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one. A key present
            // with a JSON null still clears its bit.
            when (reader.selectName(options)) {
                0 -> {
                    __lineOne = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    __lineTwo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    __city = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    __state = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    __postCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    __countryCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                -1 -> {
                    // Keys outside options are skipped along with their values, so extra fields do
                    // not cause a failure.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing all six low bits from -1 leaves -64, that is -1 and not 0x3F. If only city
        // appears, the mask ends as -5, because only bit 0x4 is cleared, and the code falls
        // through to the constructor below.
        if (mask0 == -64) {
            return AddressDTO(
                lineOne = __lineOne,
                lineTwo = __lineTwo,
                city = __city,
                state = __state,
                postCode = __postCode,
                countryCode = __countryCode
            )
        }
        // Some properties were absent: use the synthetic constructor that applies the defaults
        val localConstructor: Constructor<AddressDTO> = this.constructorRef
            ?: AddressDTO::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Each bit still set in mask0 makes that parameter take its declared default, null here.
        // The trailing null fills the DEFAULT_CONSTRUCTOR_MARKER slot.
        return localConstructor.newInstance(
            __lineOne,
            __lineTwo,
            __city,
            __state,
            __postCode,
            __countryCode,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: AddressDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null properties also go through the nullable adapter, so whether their keys appear
        // depends on the writer's null handling.
        writer.beginObject()
        writer.name("line_one")
        nullableStringAdapter.toJson(writer, value_.lineOne)
        writer.name("line_two")
        nullableStringAdapter.toJson(writer, value_.lineTwo)
        writer.name("city")
        nullableStringAdapter.toJson(writer, value_.city)
        writer.name("state")
        nullableStringAdapter.toJson(writer, value_.state)
        writer.name("post_code")
        nullableStringAdapter.toJson(writer, value_.postCode)
        writer.name("country_code")
        nullableStringAdapter.toJson(writer, value_.countryCode)
        writer.endObject()
    }

    /**
     * The capacity 32 is the exact length of GeneratedJsonAdapter(AddressDTO): 21 + 10 + 1
     * characters.
     */
    override fun toString(): String = StringBuilder(32).append("GeneratedJsonAdapter(").append("AddressDTO").append(')').toString()
}
