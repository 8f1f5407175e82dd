/*
 * Converts between JSON objects and GroupJoinRequestDetailDTO with Moshi, including support for
 * the Kotlin default value of avatarColor. fromJson records in a bitmask whether avatar_color
 * appeared. If it did, the public constructor is called directly; otherwise the adapter calls
 * Kotlin's synthetic defaults constructor by reflection and caches the Constructor found. toJson
 * always writes all five keys.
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

public class GroupJoinRequestDetailDTOJsonAdapter(moshi: Moshi) :
    JsonAdapter<GroupJoinRequestDetailDTO>() {
    /**
     * The indices here drive fromJson's when branches, and avatar_color at index 4 corresponds to
     * bit 4 (0x10) of mask0.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("group_name", "first_name",
            "last_name", "avatar_image", "avatar_color")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "groupName")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "avatar")

    @HexColor
    private val intAtHexColorAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            Types.getFieldJsonQualifierAnnotations(GroupJoinRequestDetailDTOJsonAdapter::class.java,
            "intAtHexColorAdapter"), "avatarColor")

    @Volatile
    private var constructorRef: Constructor<GroupJoinRequestDetailDTO>? = null

    public override fun fromJson(reader: JsonReader): GroupJoinRequestDetailDTO {
        var groupName: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var avatar: String? = null
        // This 0 is only a placeholder; when avatar_color is absent, mask0 tells the defaults
        // constructor to use Color.WHITE instead.
        var avatarColor: Int = 0
        // Each set bit means "use the default for this parameter"; the mask starts at -1 (all bits
        // set), and only bit 4 is ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> groupName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "groupName", "group_name", reader)

                1 -> firstName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "firstName", "first_name", reader)

                2 -> lastName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "lastName", "last_name", reader)

                3 -> avatar = nullableStringAdapter.fromJson(reader)

                4 -> {
                    avatarColor = intAtHexColorAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("avatarColor", "avatar_color", reader)
                    // Clearing bit 4 marks avatarColor as supplied, which takes mask0 from -1 to
                    // 0xffffffef, or -17.
                    mask0 = mask0 and 0x10.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, a payload containing avatar_color leaves mask0 at -17 and takes this direct
        // path, while a payload without it keeps -1 and goes through reflection.
        if (mask0 == 0xffffffef.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return GroupJoinRequestDetailDTO(
                groupName = groupName ?: throw Util.missingProperty("groupName", "group_name",
                        reader),
                firstName = firstName ?: throw Util.missingProperty("firstName", "first_name",
                        reader),
                lastName = lastName ?: throw Util.missingProperty("lastName", "last_name", reader),
                avatar = avatar,
                avatarColor = avatarColor
                )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<GroupJoinRequestDetailDTO> =
                    this.constructorRef ?:
                    GroupJoinRequestDetailDTO::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The argument order must match the looked-up signature: four Strings, avatarColor,
            // then mask0 and a null marker; a payload without avatar_color passes mask0 = -1, so
            // the object gets Color.WHITE.
            return localConstructor.newInstance(
                groupName ?: throw Util.missingProperty("groupName", "group_name", reader),
                firstName ?: throw Util.missingProperty("firstName", "first_name", reader),
                lastName ?: throw Util.missingProperty("lastName", "last_name", reader),
                avatar,
                avatarColor,
                mask0,
                null
                )
        }
    }

    /**
     * A null value has to be handled by nullSafe() before it reaches this method.
     */
    public override fun toJson(writer: JsonWriter, value_: GroupJoinRequestDetailDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // avatar_color is always written, even when it holds the default Color.WHITE, and the
        // output passes through the @HexColor adapter.
        writer.beginObject()
        writer.name("group_name")
        stringAdapter.toJson(writer, value_.groupName)
        writer.name("first_name")
        stringAdapter.toJson(writer, value_.firstName)
        writer.name("last_name")
        stringAdapter.toJson(writer, value_.lastName)
        writer.name("avatar_image")
        nullableStringAdapter.toJson(writer, value_.avatar)
        writer.name("avatar_color")
        intAtHexColorAdapter.toJson(writer, value_.avatarColor)
        writer.endObject()
    }

    /**
     * The capacity 47 equals the exact length of
     * "GeneratedJsonAdapter(GroupJoinRequestDetailDTO)", which is 21 + 25 + 1 characters.
     */
    public override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("GroupJoinRequestDetailDTO").append(')')
    }
}
