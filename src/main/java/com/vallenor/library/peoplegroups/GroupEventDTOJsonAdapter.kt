/*
 * Converts GroupEventDTO to and from JSON for its five keys. Reading matches keys against the
 * options table and hands the nested details object to its own adapter. The two timestamps go to
 * the ZonedDate-qualified Date adapters, and the DTO is then built directly. Every property except
 * updated_at must be present and non-null. Writing emits all five keys in declaration order.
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

class GroupEventDTOJsonAdapter(moshi: Moshi) : JsonAdapter<GroupEventDTO>() {

    /**
     * Each key's position is the index selectName returns, so reordering this list means
     * reordering the cases in fromJson.
     */
    private val options = JsonReader.Options.of("id",
        "group_id",
        "details",
        "created_at",
        "updated_at")

    private val stringAdapter = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "id"
    )

    private val groupEventDetailsDTOAdapter = moshi.adapter<GroupEventDetailsDTO>(
        GroupEventDetailsDTO::class.java,
        emptySet(),
        "details"
    )


    /**
     * The field-level qualifier is read back by getFieldJsonQualifierAnnotations, so Moshi picks
     * the Date adapter registered for ZonedDate.
     */
    @field:ZonedDate
    private val dateAtZonedDateAdapter = moshi.adapter<Date>(
        Date::class.java,
        Types.getFieldJsonQualifierAnnotations(GroupEventDTOJsonAdapter::class.java,
            "dateAtZonedDateAdapter"),
        "createdAt"
    )

    @field:ZonedDate
    private val nullableDateAtZonedDateAdapter = moshi.adapter<Date?>(
        Date::class.java,
        Types.getFieldJsonQualifierAnnotations(
            GroupEventDTOJsonAdapter::class.java,
            "nullableDateAtZonedDateAdapter"
        ),
        "updatedAt"
    )

    /**
     * 35 is exactly the built length: 21 for the prefix, 13 for the class name and one
     * parenthesis.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("GroupEventDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): GroupEventDTO {
        var id: String? = null
        var groupId: String? = null
        var details: GroupEventDetailsDTO? = null
        var createdAt: Date? = null
        var updatedAt: Date? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit null in a required field throws unexpectedNull here, whereas a
                // missing key throws missingProperty after the loop.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> groupId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("groupId", "group_id", reader)
                2 -> details = groupEventDetailsDTOAdapter.fromJson(reader) ?: throw Util.unexpectedNull("details", "details", reader)
                3 -> createdAt = dateAtZonedDateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt", "created_at", reader)
                // updated_at may be null or absent; in both cases updatedAt stays null.
                4 -> updatedAt = nullableDateAtZonedDateAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // No parameter is tracked in a mask, so the constructor is called directly without
        // reflection.
        return GroupEventDTO(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            groupId = groupId ?: throw Util.missingProperty("groupId", "group_id", reader),
            details = details ?: throw Util.missingProperty("details", "details", reader),
            createdAt = createdAt ?: throw Util.missingProperty("createdAt", "created_at", reader),
            updatedAt = updatedAt,
        )
    }

    override fun toJson(writer: JsonWriter, value_: GroupEventDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("group_id")
        stringAdapter.toJson(writer, value_.groupId)
        writer.name("details")
        groupEventDetailsDTOAdapter.toJson(writer, value_.details)
        writer.name("created_at")
        dateAtZonedDateAdapter.toJson(writer, value_.createdAt)
        writer.name("updated_at")
        nullableDateAtZonedDateAdapter.toJson(writer, value_.updatedAt)
        writer.endObject()
    }
}
