/*
 * Reads and writes GroupMeetingDTO as a JSON object with the string keys day, time and frequency.
 * fromJson matches each key against a prebuilt options table and parses its value through one
 * shared String adapter. It builds the DTO only after the object closes, and it throws on a JSON
 * null or a missing key for any of the three fields. toJson writes the three keys in a fixed
 * order. The order of names in the options table must match the branch indices in fromJson.
 */
package com.vallenor.library.peoplegroups

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for [GroupMeetingDTO], in the form Moshi's code generator produces.
 */
class GroupMeetingDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GroupMeetingDTO>() {

    /**
     * The positions 0, 1 and 2 here are the numbers fromJson switches on, so reordering these
     * names would send values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "day",
        "time",
        "frequency"
    )

    /**
     * All three fields share this one String adapter.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "day"
    )

    override fun fromJson(reader: JsonReader): GroupMeetingDTO {
        // These stay null until their key is read, so after the loop a null means the key never
        // appeared.
        var day: String? = null
        var time: String? = null
        var frequency: String? = null
        reader.beginObject()
        // If a key is repeated, each read overwrites the earlier value, so the last occurrence
        // wins.
        while (reader.hasNext()) {
            // selectName returns the index of a matched name, or -1 for any other name.
            when (reader.selectName(options)) {
                // A JSON null throws here at once instead of being stored, so it fails differently
                // from a key that is absent.
                0 -> day = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "day",
                    "day",
                    reader
                )
                1 -> time = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "time",
                    "time",
                    reader
                )
                2 -> frequency = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "frequency",
                    "frequency",
                    reader
                )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Key order in the input does not matter because construction waits for the whole object.
        // For example, {"time":"9","day":"Mon"} fails only because frequency is missing.
        return GroupMeetingDTO(
            day = day ?: throw Util.missingProperty("day", "day", reader),
            time = time ?: throw Util.missingProperty("time", "time", reader),
            frequency = frequency ?: throw Util.missingProperty(
                "frequency",
                "frequency",
                reader
            )
        )
    }

    /**
     * This adapter rejects a null value, so nullable values must go through nullSafe(), which
     * handles null before this method runs.
     */
    override fun toJson(writer: JsonWriter, value_: GroupMeetingDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("day")
        stringAdapter.toJson(writer, value_.day)
        writer.name("time")
        stringAdapter.toJson(writer, value_.time)
        writer.name("frequency")
        stringAdapter.toJson(writer, value_.frequency)
        writer.endObject()
    }

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("GroupMeetingDTO").append(')')
    }
}
