/*
 * Converts GroupEventActionByDTO to and from a JSON object with six snake_case keys. Reading makes
 * one pass over the object and puts each matched value in a local. Required strings fail on null
 * or absence, and the two nullable strings pass through as read. Whether avatar_color appeared is
 * tracked in a bit mask. That mask chooses between the plain constructor and a reflectively found
 * default-filling one, which is cached in constructorRef. Writing emits all six keys in the same
 * order.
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

class GroupEventActionByDTOJsonAdapter(moshi: Moshi) : JsonAdapter<GroupEventActionByDTO>() {

    /**
     * The position of each key here is the index selectName returns, so the cases in fromJson must
     * stay in step with this order.
     */
    private val options = JsonReader.Options.of(
        "first_name",
        "last_name",
        "people_user_id",
        "thub_user_id",
        "avatar_image",
        "avatar_color"
    )

    private val stringAdapter = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "firstName"
    )

    private val nullableStringAdapter = moshi.adapter<String?>(
        String::class.java,
        emptySet(),
        "tHubUserId"
    )

    /**
     * The field target puts HexColor on the backing field, where getFieldJsonQualifierAnnotations
     * reads it back, so Moshi returns the Int adapter registered for that qualifier rather than
     * the plain one.
     */
    @field:HexColor
    private val intAtHexColorAdapter = moshi.adapter<Int>(
        Int::class.javaPrimitiveType,
        Types.getFieldJsonQualifierAnnotations(GroupEventActionByDTOJsonAdapter::class.java,
            "intAtHexColorAdapter"),
        "avatarColor"
    )

    /**
     * 43 is the exact built length: 21 for the prefix, 21 for the class name and one for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("GroupEventActionByDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): GroupEventActionByDTO {
        var firstName: String? = null
        var lastName: String? = null
        var peopleUserId: String? = null
        var tHubtUserId: String? = null
        var avatar: String? = null
        var avatarColor: Int = 0

        // All 32 bits start set, and a set bit marks a constructor parameter that was not read;
        // only bit 5, for avatarColor, is ever cleared.
        var mask0: Int = -1
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit JSON null for a required string throws here at once, while an absent
                // key is reported only after the loop; a repeated key overwrites the earlier
                // value.
                0 -> firstName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("firstName",
                    "first_name",
                    reader)

                1 -> lastName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastName",
                    "last_name",
                    reader)

                2 -> peopleUserId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("peopleUserId",
                    "people_user_id",
                    reader)

                3 -> {
                    tHubtUserId = nullableStringAdapter.fromJson(reader)
                }

                4 -> {
                    avatar = nullableStringAdapter.fromJson(reader)
                }

                5 -> {
                    avatarColor = intAtHexColorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatarColor",
                        "avatar_color",
                        reader)
                    // Clearing bit 5 records that avatarColor was read, so its value is used
                    // instead of a default.
                    mask0 = mask0 and (1 shl 5).inv()
                }
            }
        }
        reader.endObject()

        // 0xffffffdf is -1 with bit 5 cleared, i.e. -33, so the plain constructor runs only when
        // avatar_color was read; if it was absent, mask0 stays -1 and the branch below runs.
        return if (mask0 == 0xffffffdf.toInt()) {
            GroupEventActionByDTO(
                firstName = firstName ?: throw Util.missingProperty("firstName",
                    "first_name",
                    reader),
                lastName = lastName ?: throw Util.missingProperty("lastName",
                    "last_name",
                    reader),
                peopleUserId = peopleUserId ?: throw Util.missingProperty("peopleUserId",
                    "people_user_id",
                    reader),
                tHubUserId = tHubtUserId,
                avatar = avatar,
                avatarColor = avatarColor,
            )
        } else {
            (this.constructorRef ?: run {
                // The signature lists the five String parameters, the Int for avatarColor, then
                // the Int mask and the marker class that Kotlin appends to a constructor with
                // default arguments.
                arrayOfNulls<Class<*>>(8).apply {
                    this[0] = String::class.java
                    this[1] = String::class.java
                    this[2] = String::class.java
                    this[3] = String::class.java
                    this[4] = String::class.java
                    this[5] = Int::class.javaPrimitiveType!!
                    this[6] = Int::class.javaPrimitiveType!!
                    this[7] = Util.DEFAULT_CONSTRUCTOR_MARKER
                }.let { signature ->
                    (GroupEventActionByDTO::class.java.getDeclaredConstructor(*signature))
                        .also {
                            this.constructorRef = it
                        }
                }
            }).newInstance(*Array(8) {
                when (it) {
                    0 -> firstName ?: throw Util.missingProperty("firstName", "first_name", reader)
                    1 -> lastName ?: throw Util.missingProperty("lastName", "last_name", reader)
                    2 -> peopleUserId ?: throw Util.missingProperty("peopleUserId",
                        "people_user_id",
                        reader)

                    3 -> tHubtUserId
                    4 -> avatar
                    5 -> avatarColor
                    6 -> mask0
                    else -> null // DefaultConstructorMarker
                }
            })
        }
    }

    /**
     * This field is filled on the first read that lacks avatar_color. Being volatile, the cached
     * reference is visible to other threads; two racing threads may each look up the constructor.
     */
    @Volatile
    private var constructorRef: Constructor<GroupEventActionByDTO>? = null

    override fun toJson(writer: JsonWriter, value_: GroupEventActionByDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("first_name")
        stringAdapter.toJson(writer, value_.firstName)
        writer.name("last_name")
        stringAdapter.toJson(writer, value_.lastName)
        writer.name("people_user_id")
        stringAdapter.toJson(writer, value_.peopleUserId)
        writer.name("thub_user_id")
        // A null tHubUserId or avatar is written as a JSON null, so the key survives only if the
        // writer serializes nulls.
        nullableStringAdapter.toJson(writer, value_.tHubUserId)
        writer.name("avatar_image")
        nullableStringAdapter.toJson(writer, value_.avatar)
        writer.name("avatar_color")
        intAtHexColorAdapter.toJson(writer, value_.avatarColor)

        writer.endObject()
    }
}
