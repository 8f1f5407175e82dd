/*
 * Converts between JSON objects and GroupJoinRequestDTO with Moshi, looking up one delegate
 * adapter per property type when the adapter is built. fromJson reads keys in any order into
 * nullable locals and only then builds the DTO. Along the way it rejects explicit nulls and
 * missing keys for every property except userId and updatedAt. toJson writes the same eight keys
 * in a fixed order, and the nested details object goes through the GroupJoinRequestDetailDTO
 * adapter.
 */
package com.vallenor.library.peoplegroups

import com.vallenor.library.repository.moshi.ZonedDate
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.util.Date

public class GroupJoinRequestDTOJsonAdapter(moshi: Moshi) :
    JsonAdapter<GroupJoinRequestDTO>() {
    /**
     * Each name's position here is the index that selectName returns in fromJson, so reordering
     * this list requires renumbering the when branches; note that the JSON key thub_user_id fills
     * userId.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "group_id",
            "people_user_id", "thub_user_id", "status", "details", "created_at", "updated_at")

    /**
     * This single adapter serves every non-null String property; the third argument only names a
     * property for Moshi's error messages if the lookup fails.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "userId")

    private val groupJoinRequestDetailDTOAdapter: JsonAdapter<GroupJoinRequestDetailDTO> =
            moshi.adapter(GroupJoinRequestDetailDTO::class.java, emptySet(), "details")

    @ZonedDate
    private val dateAtZonedDateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java,
            Types.getFieldJsonQualifierAnnotations(GroupJoinRequestDTOJsonAdapter::class.java,
            "dateAtZonedDateAdapter"), "createdAt")

    @ZonedDate
    private val nullableDateAtZonedDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java,
            Types.getFieldJsonQualifierAnnotations(GroupJoinRequestDTOJsonAdapter::class.java,
            "nullableDateAtZonedDateAdapter"), "updatedAt")

    public override fun fromJson(reader: JsonReader): GroupJoinRequestDTO {
        // A local still null after the loop means its key never appeared, which the constructor
        // call below turns into missingProperty.
        var id: String? = null
        var groupId: String? = null
        var peopleUserId: String? = null
        var userId: String? = null
        var status: String? = null
        var details: GroupJoinRequestDetailDTO? = null
        var createdAt: Date? = null
        var updatedAt: Date? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key simply overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                // An explicit JSON null for a required property fails here with unexpectedNull,
                // which is a different error from an absent key.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)

                1 -> groupId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("groupId",
                        "group_id", reader)

                2 -> peopleUserId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "peopleUserId", "people_user_id", reader)

                // userId and updatedAt accept both a JSON null and an absent key, and either case
                // leaves them null.
                3 -> userId = nullableStringAdapter.fromJson(reader)

                4 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
                        "status", reader)

                5 -> details = groupJoinRequestDetailDTOAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("details", "details", reader)

                6 -> createdAt = dateAtZonedDateAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "createdAt", "created_at", reader)

                7 -> updatedAt = nullableDateAtZonedDateAdapter.fromJson(reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required properties are checked in argument order, so if several are missing, the error
        // names the first one in this list.
        return GroupJoinRequestDTO(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                groupId = groupId ?: throw Util.missingProperty("groupId", "group_id", reader),
                peopleUserId = peopleUserId ?: throw Util.missingProperty("peopleUserId",
                        "people_user_id", reader),
                userId = userId,
                status = status ?: throw Util.missingProperty("status", "status", reader),
                details = details ?: throw Util.missingProperty("details", "details", reader),
                createdAt = createdAt ?: throw Util.missingProperty("createdAt", "created_at",
                        reader),
                updatedAt = updatedAt
                )
    }

    /**
     * Nullable values must go through nullSafe(), which handles null before this method is called.
     */
    public override fun toJson(writer: JsonWriter, value_: GroupJoinRequestDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All eight keys are always written, but whether a null userId or updatedAt appears in the
        // output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("group_id")
        stringAdapter.toJson(writer, value_.groupId)
        writer.name("people_user_id")
        stringAdapter.toJson(writer, value_.peopleUserId)
        writer.name("thub_user_id")
        nullableStringAdapter.toJson(writer, value_.userId)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("details")
        groupJoinRequestDetailDTOAdapter.toJson(writer, value_.details)
        writer.name("created_at")
        dateAtZonedDateAdapter.toJson(writer, value_.createdAt)
        writer.name("updated_at")
        nullableDateAtZonedDateAdapter.toJson(writer, value_.updatedAt)
        writer.endObject()
    }

    /**
     * The capacity 41 equals the exact length of "GeneratedJsonAdapter(GroupJoinRequestDTO)",
     * which is 21 + 19 + 1 characters.
     */
    public override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("GroupJoinRequestDTO").append(')')
    }
}
