/*
 * Converts NotificationsRegisterBodyDTO to and from a JSON object with the keys application_uid,
 * device_token, platform and version. fromJson accepts the keys in any order, rejects a JSON null
 * for each of them and skips unknown keys. If both platform and version appeared, it calls the
 * class constructor directly; otherwise it uses the cached default-argument constructor. The only
 * state kept between calls is that reflected constructor.
 */
package com.vallenor.library.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NotificationsRegisterBodyDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NotificationsRegisterBodyDTO>() {

    /**
     * The position of each name here is the branch number that selectName returns in fromJson, so
     * any reordering must be matched there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "application_uid",
        "device_token",
        "platform",
        "version"
    )

    /**
     * A single non-null String adapter serves all four properties in both directions.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "applicationId")

    @Volatile
    private var constructorRef: Constructor<NotificationsRegisterBodyDTO>? = null

    override fun fromJson(reader: JsonReader): NotificationsRegisterBodyDTO {
        var applicationId: String? = null
        var deviceId: String? = null
        var platform: String? = null
        var version: String? = null
        // Starts with every bit set. Clearing the bit worth 4 records that platform was read, and
        // clearing 8 records that version was read. The two required keys leave the mask alone
        // because their absence throws instead.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    applicationId = stringAdapter.fromJson(reader)
                    // An explicit JSON null throws for every key, even for platform and version,
                    // which may be absent.
                    if (applicationId == null) throw Util.unexpectedNull(
                        "applicationId",
                        "application_uid",
                        reader
                    )
                }
                1 -> {
                    deviceId = stringAdapter.fromJson(reader)
                    if (deviceId == null) throw Util.unexpectedNull(
                        "deviceId",
                        "device_token",
                        reader
                    )
                }
                2 -> {
                    platform = stringAdapter.fromJson(reader)
                    if (platform == null) throw Util.unexpectedNull(
                        "platform",
                        "platform",
                        reader
                    )
                    mask = mask and 4.inv()
                }
                3 -> {
                    version = stringAdapter.fromJson(reader)
                    if (version == null) throw Util.unexpectedNull(
                        "version",
                        "version",
                        reader
                    )
                    mask = mask and 8.inv()
                }
                -1 -> {
                    // Names not in options come back as -1, and both the name and its whole value
                    // are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with the bits 4 and 8 cleared is -13, so this branch runs only when both platform and
        // version were read and set non-null. Reading only platform leaves -5, which goes to the
        // else branch.
        return if (mask == -13) {
            NotificationsRegisterBodyDTO(
                applicationId ?: throw Util.missingProperty(
                    "applicationId",
                    "application_uid",
                    reader
                ),
                deviceId ?: throw Util.missingProperty("deviceId", "device_token", reader),
                platform!!,
                version!!
            )
        } else {
            // This constructor takes the four values, the mask and a marker. Each bit still set in
            // the mask makes the class use its own default for that parameter in place of the null
            // passed for it.
            val constructor =
                constructorRef
                    ?: NotificationsRegisterBodyDTO::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also {
                        constructorRef = it
                    }
            constructor.newInstance(
                applicationId ?: throw Util.missingProperty(
                    "applicationId",
                    "application_uid",
                    reader
                ),
                deviceId ?: throw Util.missingProperty("deviceId", "device_token", reader),
                platform, version, mask, null
            )
        }
    }

    /**
     * Always writes all four keys in this order, including platform and version.
     */
    override fun toJson(writer: JsonWriter, value_: NotificationsRegisterBodyDTO?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()
        writer.name("application_uid")
        stringAdapter.toJson(writer, value_.applicationId)
        writer.name("device_token")
        stringAdapter.toJson(writer, value_.deviceId)
        writer.name("platform")
        stringAdapter.toJson(writer, value_.platform)
        writer.name("version")
        stringAdapter.toJson(writer, value_.version)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(NotificationsRegisterBodyDTO)"
}
