/*
 * Reads and writes AppsDevicesBodyDTO as JSON with Moshi, one key per constructor property.
 * fromJson walks the object key by key, matches each name against options and stores the value in
 * a nullable local; once the object closes it builds the DTO, throwing for any required key that
 * never appeared. toJson names all thirteen keys in the same fixed order, each through the adapter
 * for its type. The adapters are built once from the Moshi instance given to the constructor.
 */
package com.vallenor.library.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Holds only the options list and the per-type adapters, so one instance keeps no state between
 * reads and writes.
 */
class AppsDevicesBodyDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AppsDevicesBodyDTO>() {

    /**
     * Position sets the index selectName returns, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "action", "device_id", "platform", "version", "application_uid", "device_token",
        "is_custom_app", "push_notifications_enabled", "server_favorites_ids_with_notifications",
        "member_sermons_ids", "session_start", "session_end", "badge_count"
    )

    /**
     * The enum adapter writes and reads the @Json names of the constants.
     */
    private val appsDeviceActionTypeAdapter: JsonAdapter<AppsDeviceActionType> =
        moshi.adapter(AppsDeviceActionType::class.java, emptySet(), "action")

    /**
     * One adapter per type is shared by every field of that type, so the name given is just the
     * first user; this one serves all five required string keys.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "deviceId")

    /**
     * Shared by version and member_sermons_ids, the two string keys that may be absent or null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "version")

    /**
     * Used for both required flags, is_custom_app and push_notifications_enabled.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isCustomApp")

    /**
     * javaObjectType asks Moshi for the boxed Long adapter, which reads a JSON null as null;
     * shared by session_start and session_end.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "sessionStart")

    /**
     * Boxed Int for the same reason, so a null badge_count reads back as null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "badgeCount")

    override fun fromJson(reader: JsonReader): AppsDevicesBodyDTO {
        // A null local means the key has not been seen yet; if a key appears twice, the later
        // value overwrites the earlier one.
        var action: AppsDeviceActionType? = null
        var deviceId: String? = null
        var platform: String? = null
        var version: String? = null
        var applicationUid: String? = null
        var deviceToken: String? = null
        var isCustomApp: Boolean? = null
        var pushNotificationsEnabled: Boolean? = null
        var serverFavoritesIdsWithNotifications: String? = null
        var memberSermonsIds: String? = null
        var sessionStart: Long? = null
        var sessionEnd: Long? = null
        var badgeCount: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the index of the name in options, for example 2 for "platform", or
            // -1 for any other name, which it leaves unread, hence skipName before skipValue.
            when (reader.selectName(options)) {
                // If the adapter yields null for a required key, reading fails here with
                // unexpectedNull, naming both the Kotlin property and the JSON key.
                0 -> action = appsDeviceActionTypeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("action", "action", reader)
                1 -> deviceId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("deviceId", "device_id", reader)
                2 -> platform = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("platform", "platform", reader)
                // Optional key: a null value and an absent key both leave version null.
                3 -> version = nullableStringAdapter.fromJson(reader)
                4 -> applicationUid = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("applicationUid", "application_uid", reader)
                5 -> deviceToken = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("deviceToken", "device_token", reader)
                6 -> isCustomApp = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isCustomApp", "is_custom_app", reader)
                7 -> pushNotificationsEnabled = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("pushNotificationsEnabled", "push_notifications_enabled", reader)
                8 -> serverFavoritesIdsWithNotifications = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("serverFavoritesIdsWithNotifications", "server_favorites_ids_with_notifications", reader)
                9 -> memberSermonsIds = nullableStringAdapter.fromJson(reader)
                // The session times and the badge count stay null unless present, matching the
                // defaults of the DTO.
                10 -> sessionStart = nullableLongAdapter.fromJson(reader)
                11 -> sessionEnd = nullableLongAdapter.fromJson(reader)
                12 -> badgeCount = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys and their values are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Required keys are checked only after the whole object is read, so an absent one throws
        // missingProperty rather than unexpectedNull.
        reader.endObject()

        // The defaulted fields default to null, so absent keys need no constructor mask.
        return AppsDevicesBodyDTO(
            action = action ?: throw Util.missingProperty("action", "action", reader),
            deviceId = deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader),
            platform = platform ?: throw Util.missingProperty("platform", "platform", reader),
            version = version,
            applicationUid = applicationUid ?: throw Util.missingProperty("applicationUid", "application_uid", reader),
            deviceToken = deviceToken ?: throw Util.missingProperty("deviceToken", "device_token", reader),
            isCustomApp = isCustomApp ?: throw Util.missingProperty("isCustomApp", "is_custom_app", reader),
            pushNotificationsEnabled = pushNotificationsEnabled
                ?: throw Util.missingProperty("pushNotificationsEnabled", "push_notifications_enabled", reader),
            serverFavoritesIdsWithNotifications = serverFavoritesIdsWithNotifications
                ?: throw Util.missingProperty("serverFavoritesIdsWithNotifications", "server_favorites_ids_with_notifications", reader),
            member_sermons_ids = memberSermonsIds,
            sessionStart = sessionStart,
            sessionEnd = sessionEnd,
            badgeCount = badgeCount,
        )
    }

    override fun toJson(writer: JsonWriter, value_: AppsDevicesBodyDTO?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        // Null values are dropped by the writer unless serializeNulls is on.
        writer.beginObject()
        // Keys are written in the order of options, so each one reads back through the branch of
        // the same index.
        writer.name("action"); appsDeviceActionTypeAdapter.toJson(writer, value_.action)
        writer.name("device_id"); stringAdapter.toJson(writer, value_.deviceId)
        writer.name("platform"); stringAdapter.toJson(writer, value_.platform)
        writer.name("version"); nullableStringAdapter.toJson(writer, value_.version)
        writer.name("application_uid"); stringAdapter.toJson(writer, value_.applicationUid)
        writer.name("device_token"); stringAdapter.toJson(writer, value_.deviceToken)
        writer.name("is_custom_app"); booleanAdapter.toJson(writer, value_.isCustomApp)
        writer.name("push_notifications_enabled"); booleanAdapter.toJson(writer, value_.pushNotificationsEnabled)
        writer.name("server_favorites_ids_with_notifications"); stringAdapter.toJson(writer, value_.serverFavoritesIdsWithNotifications)
        writer.name("member_sermons_ids"); nullableStringAdapter.toJson(writer, value_.member_sermons_ids)
        writer.name("session_start"); nullableLongAdapter.toJson(writer, value_.sessionStart)
        writer.name("session_end"); nullableLongAdapter.toJson(writer, value_.sessionEnd)
        writer.name("badge_count"); nullableIntAdapter.toJson(writer, value_.badgeCount)
        writer.endObject()
    }

    /**
     * A fixed label with no field values, so printing the adapter shows no device data.
     */
    override fun toString(): String = "GeneratedJsonAdapter(AppsDevicesBodyDTO)"
}
