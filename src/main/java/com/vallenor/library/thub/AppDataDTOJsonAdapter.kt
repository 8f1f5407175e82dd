/*
 * Converts AppDataDTO to and from a JSON object for Moshi, routing every property value through a
 * delegate adapter that Moshi supplies when the adapter is built. fromJson matches keys by index
 * into local variables and rejects a missing or null home_chuch_id or favorites. It also records
 * in a bitmask whether data and notes were seen. That mask decides between calling the constructor
 * directly and calling a defaults constructor that is looked up by reflection once and then
 * cached.
 */
package com.vallenor.library.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class AppDataDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppDataDTO>() {
    /**
     * Key order here fixes the indices returned by selectName, so it must match the when branches
     * in fromJson: version is 0 and notes is 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("version", "updated",
            "home_chuch_id", "favorites", "global_notifications_enabled", "data", "notes")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "version")

    private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(),
        "date")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "homeChurchId")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "favorites")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "globalNotificationsEnabled")

    private val nullableListOfChurchDataDTOAdapter:
            JsonAdapter<List<ChurchDataDTO>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ChurchDataDTO::class.java),
            emptySet(), "churches")

    private val nullableListOfNotesDTOAdapter:
            JsonAdapter<List<NotesDTO>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, NotesDTO::class.java),
            emptySet(), "notes")

    @Volatile
    private var constructorRef: Constructor<AppDataDTO>? = null

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("AppDataDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): AppDataDTO {
        var version: Int? = null
        var date: Date? = null
        var homeChurchId: String? = null
        var favorites: List<String>? = null
        var globalNotificationsEnabled: Boolean? = null
        var churches: List<ChurchDataDTO>? = null
        var notes: List<NotesDTO>? = null

        reader.beginObject()

        // Starts with every bit set; bit 5 stands for churches and bit 6 for notes, and a bit left
        // set tells the defaults constructor to use that parameter's default.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> version = nullableIntAdapter.fromJson(reader)
                1 -> date = nullableDateAdapter.fromJson(reader)
                // An explicit JSON null here fails at once with unexpectedNull, while an absent
                // key is only caught after the loop by missingProperty.
                2 -> homeChurchId = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("homeChurchId", "home_chuch_id",
                                reader)
                3 -> favorites = listOfStringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("favorites", "favorites", reader)
                4 -> globalNotificationsEnabled = nullableBooleanAdapter.fromJson(reader)
                5 -> {
                    churches = nullableListOfChurchDataDTOAdapter.fromJson(reader)
                    // Clearing bit 5 (value 32) marks data as present even when its JSON value is
                    // null, so that null is passed instead of the default.
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    notes = nullableListOfNotesDTOAdapter.fromJson(reader)
                    // Clearing bit 6 (value 64) does the same for notes.
                    mask0 = mask0 and 0xFFFFFFBF.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFF9F is -1 with bits 5 and 6 cleared. Example: JSON with data but no notes leaves
        // mask0 at 0xFFFFFFDF, so the else branch runs with bit 6 still set and notes takes its
        // default.
        if (mask0 == 0xFFFFFF9F.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return AppDataDTO(
                version = version,
                date = date,
                homeChurchId = homeChurchId ?: throw Util.missingProperty("homeChurchId",
                        "home_chuch_id", reader),
                favorites = favorites ?: throw Util.missingProperty("favorites", "favorites",
                        reader),
                globalNotificationsEnabled = globalNotificationsEnabled,
                churches = churches,
                notes = notes
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("DEPRECATION")
            val localConstructor: Constructor<AppDataDTO> = this.constructorRef ?:
                    AppDataDTO::class.java.getDeclaredConstructor(Integer::class.java,
                    Date::class.java, String::class.java, List::class.java,
                    Boolean::class.javaObjectType, List::class.java, List::class.java,
                    Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // Arguments follow the declared parameter order, then mask0 and null for the marker
            // parameter; the two required fields are checked here as well, before the call.
            return localConstructor.newInstance(
            version,
            date,
            homeChurchId ?: throw Util.missingProperty("homeChurchId", "home_chuch_id",
                    reader),
            favorites ?: throw Util.missingProperty("favorites", "favorites", reader),
            globalNotificationsEnabled,
            churches,
            notes,
            mask0,
            null
        )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AppDataDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Writes all seven keys in the same order as the options list, each value going through
        // the delegate adapter that reads it.
        writer.beginObject()
        writer.name("version")
        nullableIntAdapter.toJson(writer, value_.version)

        writer.name("updated")
        nullableDateAdapter.toJson(writer, value_.date)

        writer.name("home_chuch_id")
        stringAdapter.toJson(writer, value_.homeChurchId)

        writer.name("favorites")
        listOfStringAdapter.toJson(writer, value_.favorites)

        writer.name("global_notifications_enabled")
        nullableBooleanAdapter.toJson(writer, value_.globalNotificationsEnabled)

        // churches is written under the key data, matching how fromJson reads it back.
        writer.name("data")
        nullableListOfChurchDataDTOAdapter.toJson(writer, value_.churches)

        writer.name("notes")
        nullableListOfNotesDTOAdapter.toJson(writer, value_.notes)

        writer.endObject()
    }
}
