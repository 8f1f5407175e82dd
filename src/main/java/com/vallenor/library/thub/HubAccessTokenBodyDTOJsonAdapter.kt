/*
 * Converts the four-key JSON object to and from HubAccessTokenBodyDTO. While reading, a bit mask
 * records which keys with defaults appeared. When the object closes, the mask decides between two
 * paths: call the primary constructor directly, or call through reflection the constructor that
 * takes the mask and fills in declared defaults for missing keys. An absent session_token has no
 * default and fails as missing. Writing always emits all four keys.
 */
package com.vallenor.library.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HubAccessTokenBodyDTOJsonAdapter(moshi: Moshi) : JsonAdapter<HubAccessTokenBodyDTO>() {
    private val options: JsonReader.Options = JsonReader.Options.of("grant_type", "client_id",
            "session_token", "scope")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "grant_type")

    @Volatile
    private var constructorRef: Constructor<HubAccessTokenBodyDTO>? = null

    override fun fromJson(reader: JsonReader): HubAccessTokenBodyDTO {
        var grantType: String? = null
        var clientId: String? = null
        var sessionToken: String? = null
        var scope: String? = null
        // A value of -1 sets every bit, and a set bit means "use the default". Bits 0, 1 and 3
        // belong to grant_type, client_id and scope. Bit 2 (session_token) is never cleared
        // because that parameter has no default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    grantType = stringAdapter.fromJson(reader)
                    if (grantType == null) {
                        throw Util.unexpectedNull("grant_type", "grant_type", reader)
                    }
                    // Clears bit 0, so the mask goes from -1 to -2 when grant_type is the only
                    // defaulted key seen.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    clientId = stringAdapter.fromJson(reader)
                    if (clientId == null) {
                        throw Util.unexpectedNull("client_id", "client_id", reader)
                    }
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    val _result = stringAdapter.fromJson(reader)
                    if (_result == null) {
                        throw Util.unexpectedNull("sessionToken", "session_token", reader)
                    } else {
                        sessionToken = _result
                    }
                }
                3 -> {
                    scope = stringAdapter.fromJson(reader)
                    if (scope == null) {
                        throw Util.unexpectedNull("scope", "scope", reader)
                    }
                    mask = mask and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -12 is -1 with bits 0, 1 and 3 cleared (0xfffffff4), which means all three defaulted
        // keys were read. The as String casts hold because each of those values was null-checked
        // when it was read.
        return if (mask == -12) {
            // All parameters with defaults were set, so the primary constructor can be called directly
            HubAccessTokenBodyDTO(
                    grantType as String,
                    clientId as String,
                    sessionToken ?: throw Util.missingProperty("sessionToken", "session_token", reader),
                    scope as String
            )
        } else {
            // Example: input with only session_token and client_id leaves the mask at -3. This
            // branch then runs, and the constructor supplies "session_token" for grant_type and
            // "all" for scope.
            val localConstructor: Constructor<HubAccessTokenBodyDTO> = this.constructorRef ?:
            HubAccessTokenBodyDTO::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // The argument order must match the declared constructor: four strings, then the mask,
            // then a null marker.
            localConstructor.newInstance(
                    grantType,
                    clientId,
                    sessionToken ?: throw Util.missingProperty("sessionToken", "session_token", reader),
                    scope,
                    mask,
                    /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: HubAccessTokenBodyDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("grant_type")
        stringAdapter.toJson(writer, value_.grant_type)
        writer.name("client_id")
        stringAdapter.toJson(writer, value_.client_id)
        writer.name("session_token")
        stringAdapter.toJson(writer, value_.sessionToken)
        writer.name("scope")
        stringAdapter.toJson(writer, value_.scope)
        writer.endObject()
    }

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("HubAccessTokenBodyDTO").append(')')
    }
}
