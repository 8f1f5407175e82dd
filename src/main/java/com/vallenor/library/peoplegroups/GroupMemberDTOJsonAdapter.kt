/*
 * Converts a group member's JSON object to GroupMemberDTO and back. fromJson requires id,
 * first_name and last_name, and clears one bit of mask0 for each defaulted key it reads. When all
 * three defaulted keys were present it calls the plain constructor; otherwise it calls a synthetic
 * defaults constructor, looked up once and cached in constructorRef. toJson writes all six keys in
 * options order.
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
 * Reads and writes GroupMemberDTO by hand. avatar_image, avatar_color and is_leader take the
 * constructor defaults when absent.
 */
class GroupMemberDTOJsonAdapter(moshi: Moshi) : JsonAdapter<GroupMemberDTO>() {

    /**
     * The position of each name here is the index selectName returns and the bit of the mask.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "first_name",
        "last_name", "avatar_image", "avatar_color", "is_leader")

    /**
     * Shared by id, first_name and last_name, which are non-null: a JSON null in any of them fails
     * instead of giving a null.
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
        Types.getFieldJsonQualifierAnnotations(GroupMemberDTOJsonAdapter::class.java,
            "intAtHexColorAdapter"),
        "avatarColor"
    )

    /**
     * Boolean::class.java is the primitive boolean, so a JSON null for is_leader fails, while an
     * absent key gives false from the constructor.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "isLeader")

    /**
     * Filled on first use by the defaults branch of fromJson; volatile so other threads see the
     * stored constructor, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<GroupMemberDTO>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("GroupMemberDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): GroupMemberDTO {
        var id: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var avatarImage: String? = null
        // Placeholders only: while their bits stay set the constructor defaults are used.
        var avatarColor: Int = 0
        var isLeader: Boolean = false
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // id, first_name and last_name clear no bit, so bits 0 to 2 stay set; the synthetic
            // constructor ignores them because those parameters have no default.
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                1 -> firstName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "firstName", "first_name", reader)
                2 -> lastName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "lastName", "last_name", reader)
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
                    isLeader = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isLeader", "is_leader", reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -57 is -1 with bits 3 to 5 cleared (8 + 16 + 32 = 56).
        if (mask0 == -57) {
            // Reached only when all three defaulted keys were read; a missing id or name still
            // fails with missingProperty, naming both the property and its JSON key.
            return GroupMemberDTO(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                firstName = firstName ?: throw Util.missingProperty("firstName", "first_name",
                    reader),
                lastName = lastName ?: throw Util.missingProperty("lastName", "last_name", reader),
                avatarImage = avatarImage,
                avatarColor = avatarColor,
                isLeader = isLeader
            )
        } else {
            // Example: an object with the three names and avatar_color only ends with mask0 -17
            // (just bit 4 cleared), so avatarImage becomes null, isLeader false and avatarColor
            // keeps the value read.
            val localConstructor: Constructor<GroupMemberDTO> = this.constructorRef
                ?: GroupMemberDTO::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Arguments must follow the types given to getDeclaredConstructor, then mask0 and the
            // marker; the placeholder avatarColor 0 and isLeader false are replaced whenever their
            // bits are still set.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                firstName ?: throw Util.missingProperty("firstName", "first_name", reader),
                lastName ?: throw Util.missingProperty("lastName", "last_name", reader),
                avatarImage,
                avatarColor,
                isLeader,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    /**
     * Writes every key in options order, including fields that hold defaults, with avatarColor
     * going through the same HexColor-qualified adapter used for reading.
     */
    override fun toJson(writer: JsonWriter, value_: GroupMemberDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("first_name")
        stringAdapter.toJson(writer, value_.firstName)
        writer.name("last_name")
        stringAdapter.toJson(writer, value_.lastName)
        writer.name("avatar_image")
        nullableStringAdapter.toJson(writer, value_.avatarImage)
        writer.name("avatar_color")
        intAtHexColorAdapter.toJson(writer, value_.avatarColor)
        writer.name("is_leader")
        booleanAdapter.toJson(writer, value_.isLeader)
        writer.endObject()
    }
}
