/*
 * Turns a group's JSON object into a GroupDTO and back, matching each key through options to one
 * of the typed adapters below. fromJson fills one local per field and clears one bit of mask0 for
 * each defaulted parameter it reads. The final mask picks the plain constructor when all ten
 * defaulted keys were present, or otherwise a synthetic defaults constructor, found by reflection
 * once and kept in constructorRef. toJson writes every key, in options order, from the value's
 * properties.
 */
package com.vallenor.library.peoplegroups

import com.vallenor.library.repository.moshi.HexColor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Reads and writes GroupDTO by hand. Only id and name are required; every other field takes the
 * constructor default when absent (member_count then counts the members read).
 */
class GroupDTOJsonAdapter(moshi: Moshi) : JsonAdapter<GroupDTO>() {

    /**
     * The position of each name here is the index selectName returns and, as in the constructor,
     * the bit of the mask.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "description",
        "avatar_image", "avatar_color", "meeting", "group_chat", "group_access", "status",
        "members", "member_count", "show_in_app")

    /**
     * Shared by id, name and description; it is non-null, so a JSON null in any of them fails with
     * unexpectedNull instead of giving a null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "id")

    /**
     * Used only for avatar_image, where a JSON null is accepted and stored as null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "avatarImage")

    /**
     * The qualifier lookup goes by this field's name, so it must match the string passed here.
     */
    @field:HexColor
    private val intAtHexColorAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        Types.getFieldJsonQualifierAnnotations(GroupDTOJsonAdapter::class.java,
            "intAtHexColorAdapter"),
        "avatarColor"
    )

    /**
     * A JSON null for meeting is stored as null; the key still counts as present and clears bit 5.
     */
    private val nullableGroupMeetingDTOAdapter: JsonAdapter<GroupMeetingDTO?> =
        moshi.adapter(GroupMeetingDTO::class.java, emptySet(), "meeting")

    /**
     * Shared by group_chat and show_in_app; javaObjectType asks for the boxed Boolean, so a JSON
     * null is read as null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "groupChat")

    private val nullableGroupAccessAdapter: JsonAdapter<GroupAccess?> =
        moshi.adapter(GroupAccess::class.java, emptySet(), "groupAccess")

    private val nullableGroupStatusAdapter: JsonAdapter<GroupStatus?> =
        moshi.adapter(GroupStatus::class.java, emptySet(), "status")

    /**
     * The list itself is non-null: an explicit JSON null for members fails, while an absent key
     * leaves the constructor's empty list.
     */
    private val listOfGroupMemberDTOAdapter: JsonAdapter<List<GroupMemberDTO>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, GroupMemberDTO::class.java),
            emptySet(), "members")

    /**
     * Read only when member_count is present; when it is absent the constructor computes the value
     * from members.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "memberCount")

    /**
     * Filled on first use by the defaults branch of fromJson; volatile so a constructor stored by
     * one thread is seen by others, and two threads racing only repeat the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<GroupDTO>? = null

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("GroupDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): GroupDTO {
        var id: String? = null
        var name: String? = null
        var description: String? = null
        var avatarImage: String? = null
        // Placeholders only: while their bits stay set the constructor defaults are used.
        var avatarColor: Int = 0
        var meeting: GroupMeetingDTO? = null
        var groupChat: Boolean? = null
        var groupAccess: GroupAccess? = null
        var status: GroupStatus? = null
        var members: List<GroupMemberDTO>? = null
        var memberCount: Int = 0
        var showInApp: Boolean? = null
        // Starts with all bits set; bit i is cleared when the key at options index i is read. Bits
        // 0 and 1 (id, name) are never cleared, as those parameters have no default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key is read again and overwrites the earlier value; clearing its bit a
            // second time changes nothing.
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                    "name", reader)
                2 -> {
                    description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "description", "description", reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    avatarImage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    avatarColor = intAtHexColorAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("avatarColor", "avatar_color", reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    meeting = nullableGroupMeetingDTOAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    groupChat = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                7 -> {
                    groupAccess = nullableGroupAccessAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
                8 -> {
                    status = nullableGroupStatusAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 8).inv()
                }
                9 -> {
                    members = listOfGroupMemberDTOAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("members", "members", reader)
                    mask0 = mask0 and (1 shl 9).inv()
                }
                // Example: members with 3 entries and no member_count leaves bit 10 set, so the
                // synthetic constructor computes memberCount 3; a member_count of 5 read here is
                // kept as 5 whatever the list size.
                10 -> {
                    memberCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "memberCount", "member_count", reader)
                    mask0 = mask0 and (1 shl 10).inv()
                }
                11 -> {
                    showInApp = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 11).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4093 is -1 with bits 2 to 11 cleared, so every defaulted parameter was read.
        if (mask0 == -4093) {
            // Every defaulted bit was cleared here, so description and members were both read
            // non-null and the !! operators below cannot throw.
            return GroupDTO(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                description = description!!,
                avatarImage = avatarImage,
                avatarColor = avatarColor,
                meeting = meeting,
                groupChat = groupChat,
                groupAccess = groupAccess,
                status = status,
                members = members!!,
                memberCount = memberCount,
                showInApp = showInApp
            )
        } else {
            // Missing parameters fall back to their defaults through the synthetic constructor.
            val localConstructor: Constructor<GroupDTO> = this.constructorRef
                ?: GroupDTO::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, GroupMeetingDTO::class.java,
                    Boolean::class.javaObjectType, GroupAccess::class.java,
                    GroupStatus::class.java, List::class.java, Int::class.javaPrimitiveType,
                    Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Arguments must follow the types passed to getDeclaredConstructor; mask0 tells the
            // constructor which parameters to replace by defaults, so the placeholders passed for
            // still-set bits are ignored. A missing id or name fails in both branches.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                description,
                avatarImage,
                avatarColor,
                meeting,
                groupChat,
                groupAccess,
                status,
                members,
                memberCount,
                showInApp,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    /**
     * Writes all twelve keys in options order, including fields holding defaults, so reading the
     * output back keeps memberCount as written instead of recomputing it.
     */
    override fun toJson(writer: JsonWriter, value_: GroupDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("avatar_image")
        nullableStringAdapter.toJson(writer, value_.avatarImage)
        writer.name("avatar_color")
        // avatarColor goes out through the same HexColor-qualified adapter it is read with.
        intAtHexColorAdapter.toJson(writer, value_.avatarColor)
        writer.name("meeting")
        nullableGroupMeetingDTOAdapter.toJson(writer, value_.meeting)
        writer.name("group_chat")
        nullableBooleanAdapter.toJson(writer, value_.groupChat)
        writer.name("group_access")
        nullableGroupAccessAdapter.toJson(writer, value_.groupAccess)
        writer.name("status")
        nullableGroupStatusAdapter.toJson(writer, value_.status)
        writer.name("members")
        listOfGroupMemberDTOAdapter.toJson(writer, value_.members)
        writer.name("member_count")
        intAdapter.toJson(writer, value_.memberCount)
        writer.name("show_in_app")
        nullableBooleanAdapter.toJson(writer, value_.showInApp)
        writer.endObject()
    }
}
