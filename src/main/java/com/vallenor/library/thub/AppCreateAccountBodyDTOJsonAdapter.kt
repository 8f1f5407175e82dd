/*
 * Reads and writes the account-creation request body as a JSON object with the keys first_name,
 * last_name, email, password and pin. fromJson walks the object once. It matches each key against
 * options by position and decodes its value with the one shared String adapter. A null value fails
 * at once, and a missing key fails after the object ends. toJson writes all five keys in a fixed
 * order.
 */
package com.vallenor.library.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AppCreateAccountBodyDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AppCreateAccountBodyDTO>() {

    /**
     * Position sets the index selectName returns, matching the when branches below.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("first_name", "last_name", "email", "password", "pin")

    /**
     * One String adapter serves all five fields; nulls are caught by the checks after each read.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "firstName")

    override fun fromJson(reader: JsonReader): AppCreateAccountBodyDTO {
        var firstName: String? = null
        var lastName: String? = null
        var email: String? = null
        var password: String? = null
        var pin: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For {"first_name": null} this throws a JsonDataException naming both the
                // property and the JSON key; a repeated key overwrites the earlier value.
                0 -> firstName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("firstName", "first_name", reader)
                1 -> lastName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("lastName", "last_name", reader)
                2 -> email = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("email", "email", reader)
                3 -> password = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("password", "password", reader)
                4 -> pin = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("pin", "pin", reader)
                -1 -> {
                    // selectName leaves an unmatched name unread, so skipName must come before
                    // skipValue; an extra key such as "id" is then dropped with its whole value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Keys never seen in the object are still null here and throw missingProperty.
        return AppCreateAccountBodyDTO(
            firstName = firstName ?: throw Util.missingProperty("firstName", "first_name", reader),
            lastName = lastName ?: throw Util.missingProperty("lastName", "last_name", reader),
            email = email ?: throw Util.missingProperty("email", "email", reader),
            password = password ?: throw Util.missingProperty("password", "password", reader),
            pin = pin ?: throw Util.missingProperty("pin", "pin", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: AppCreateAccountBodyDTO?) {
        // Without nullSafe this adapter rejects a null body instead of writing JSON null.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        // The keys are written in this order whatever order they were read in.
        writer.name("first_name"); stringAdapter.toJson(writer, value_.firstName)
        writer.name("last_name"); stringAdapter.toJson(writer, value_.lastName)
        writer.name("email"); stringAdapter.toJson(writer, value_.email)
        writer.name("password"); stringAdapter.toJson(writer, value_.password)
        writer.name("pin"); stringAdapter.toJson(writer, value_.pin)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AppCreateAccountBodyDTO)"
}
