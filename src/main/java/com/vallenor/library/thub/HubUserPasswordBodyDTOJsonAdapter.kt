/*
 * Reads and writes HubUserPasswordBodyDTO as a two-key JSON object with Moshi's streaming API.
 * fromJson maps keys by index into local slots through a shared String adapter and skips unknown
 * keys. It then requires both slots to be set. toJson writes email and then password, and it
 * refuses a null DTO.
 */
package com.vallenor.library.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HubUserPasswordBodyDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<HubUserPasswordBodyDTO>() {

    /**
     * Index 0 is email and 1 is password; the when branches in fromJson depend on this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("email", "password")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "email")

    override fun fromJson(reader: JsonReader): HubUserPasswordBodyDTO {
        var email: String? = null
        var password: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    email = stringAdapter.fromJson(reader)
                    // An explicit JSON null fails at once here, while a missing key fails only
                    // when the DTO is built.
                    if (email == null) throw Util.unexpectedNull("email", "email", reader)
                }
                1 -> {
                    password = stringAdapter.fromJson(reader)
                    if (password == null) throw Util.unexpectedNull("password", "password", reader)
                }
                -1 -> {
                    // Unknown names are not consumed by selectName, so they are skipped together
                    // with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // For example, {"email":"a@b"} reaches this point with password still null and throws
        // missingProperty.
        return HubUserPasswordBodyDTO(
            email = email ?: throw Util.missingProperty("email", "email", reader),
            password = password ?: throw Util.missingProperty("password", "password", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: HubUserPasswordBodyDTO?) {
        // A null value must be handled by wrapping the adapter with nullSafe().
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("email"); stringAdapter.toJson(writer, value_.email)
        writer.name("password"); stringAdapter.toJson(writer, value_.password)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(HubUserPasswordBodyDTO)"
}
