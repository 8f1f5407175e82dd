/*
 * Turns a group event's JSON object into a GroupEventDetailsDTO and back. fromJson reads each
 * known key through its adapter and clears a bit of mask0 for action_by, action_to and values when
 * present. If all three were present the plain constructor is used; otherwise the synthetic
 * defaults constructor, looked up once and kept in constructorRef, fills in the missing ones.
 * toJson writes the four keys in options order.
 */
package com.vallenor.library.peoplegroups

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Reads and writes GroupEventDetailsDTO by hand. action is required; action_by, action_to and
 * values take the constructor defaults when absent.
 */
class GroupEventDetailsDTOJsonAdapter(moshi: Moshi) : JsonAdapter<GroupEventDetailsDTO>() {

    /**
     * The position of each name here is the index selectName returns, so reordering names means
     * reordering the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("action", "action_by",
        "action_to", "values")

    /**
     * Non-null: an explicit JSON null for action fails with unexpectedNull.
     */
    private val groupEventActionAdapter: JsonAdapter<GroupEventAction> =
        moshi.adapter(GroupEventAction::class.java, emptySet(), "action")

    /**
     * Shared by action_by and action_to; a JSON null for either is stored as null and still clears
     * that key's bit.
     */
    private val nullableGroupEventActionByDTOAdapter: JsonAdapter<GroupEventActionByDTO?> =
        moshi.adapter(GroupEventActionByDTO::class.java, emptySet(), "actionBy")

    /**
     * Only the map as a whole is checked against null, in fromJson; an absent values key leaves
     * the constructor's emptyMap().
     */
    private val mapOfStringNullableStringAdapter: JsonAdapter<Map<String, String?>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            String::class.java), emptySet(), "values")

    /**
     * Filled on first use by the defaults branch; volatile so other threads see the stored
     * constructor, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<GroupEventDetailsDTO>? = null

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("GroupEventDetailsDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): GroupEventDetailsDTO {
        var action: GroupEventAction? = null
        var actionBy: GroupEventActionByDTO? = null
        var actionTo: GroupEventActionByDTO? = null
        var values: Map<String, String?>? = null
        // Each cleared bit marks a defaulted parameter that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // action clears no bit: it has no default, so the synthetic constructor ignores bit 0,
            // and a missing action fails with missingProperty in either branch.
            when (reader.selectName(options)) {
                0 -> action = groupEventActionAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("action", "action", reader)
                1 -> {
                    actionBy = nullableGroupEventActionByDTOAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    actionTo = nullableGroupEventActionByDTOAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    values = mapOfStringNullableStringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("values", "values", reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -15 is -1 with bits 1 to 3 cleared, so every defaulted parameter was read.
        if (mask0 == -15) {
            // Example: an object with all four keys leaves mask0 at -15 and lands here; with
            // values missing, bit 3 stays set, mask0 is -7, and the branch below gives values
            // emptyMap().
            return GroupEventDetailsDTO(
                action = action ?: throw Util.missingProperty("action", "action", reader),
                actionBy = actionBy,
                actionTo = actionTo,
                values = values!!
            )
        } else {
            // Missing parameters fall back to their defaults through the synthetic constructor.
            val localConstructor: Constructor<GroupEventDetailsDTO> = this.constructorRef
                ?: GroupEventDetailsDTO::class.java.getDeclaredConstructor(
                    GroupEventAction::class.java, GroupEventActionByDTO::class.java,
                    GroupEventActionByDTO::class.java, Map::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Arguments follow the types given to getDeclaredConstructor, then mask0 and the
            // marker; a null values passed here is replaced because its bit is still set.
            return localConstructor.newInstance(
                action ?: throw Util.missingProperty("action", "action", reader),
                actionBy,
                actionTo,
                values,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    /**
     * Writes all four keys in options order, defaulted ones included.
     */
    override fun toJson(writer: JsonWriter, value_: GroupEventDetailsDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("action")
        groupEventActionAdapter.toJson(writer, value_.action)
        writer.name("action_by")
        nullableGroupEventActionByDTOAdapter.toJson(writer, value_.actionBy)
        writer.name("action_to")
        nullableGroupEventActionByDTOAdapter.toJson(writer, value_.actionTo)
        writer.name("values")
        mapOfStringNullableStringAdapter.toJson(writer, value_.values)
        writer.endObject()
    }
}
