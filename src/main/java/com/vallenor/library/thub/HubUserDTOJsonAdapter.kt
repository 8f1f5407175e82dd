/*
 * Converts HubUserDTO to and from a JSON object using Moshi's streaming reader and writer. Reading
 * matches each key by index against a fixed name list and fills local slots through one shared
 * String adapter. Once the object closes, building the DTO checks that all four slots were set.
 * Writing emits the same four keys in a fixed order. Nulls are refused both ways: a JSON null
 * throws when it is read, and a null DTO throws in toJson.
 */
package com.vallenor.library.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HubUserDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<HubUserDTO>() {

    /**
     * The positions 0 to 3 here must line up with the branches in fromJson, or values would land
     * in the wrong fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "first_name", "last_name", "email")

    /**
     * One String adapter is shared by all four fields; the "id" argument is only the field name
     * passed to Moshi's lookup.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): HubUserDTO {
        var id: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var email: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // A key that is present with a JSON null fails here with unexpectedNull, which
                    // differs from an absent key; that case fails later with missingProperty.
                    if (id == null) throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    firstName = stringAdapter.fromJson(reader)
                    if (firstName == null) throw Util.unexpectedNull("first_name", "first_name", reader)
                }
                2 -> {
                    lastName = stringAdapter.fromJson(reader)
                    if (lastName == null) throw Util.unexpectedNull("last_name", "last_name", reader)
                }
                3 -> {
                    email = stringAdapter.fromJson(reader)
                    if (email == null) throw Util.unexpectedNull("email", "email", reader)
                }
                -1 -> {
                    // selectName returns -1 without consuming an unknown name, so both the name
                    // and its value are skipped, and extra fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // An absent key leaves its slot null and throws here. For example,
        // {"id":"7","email":"a@b"} fails on first_name. A repeated key just overwrites the earlier
        // value.
        return HubUserDTO(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            first_name = firstName ?: throw Util.missingProperty("first_name", "first_name", reader),
            last_name = lastName ?: throw Util.missingProperty("last_name", "last_name", reader),
            email = email ?: throw Util.missingProperty("email", "email", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: HubUserDTO?) {
        // Callers that need null output must wrap this adapter with nullSafe().
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("id"); stringAdapter.toJson(writer, value_.id)
        writer.name("first_name"); stringAdapter.toJson(writer, value_.first_name)
        writer.name("last_name"); stringAdapter.toJson(writer, value_.last_name)
        writer.name("email"); stringAdapter.toJson(writer, value_.email)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(HubUserDTO)"
}
