/*
 * Converts BibleBookDTO to and from JSON with Moshi, using the key names from the DTO's
 * annotations. fromJson collects each field into a nullable local while it scans the object and
 * builds the DTO only at the end, so the keys may come in any order. A JSON null or an absent key
 * throws. toJson writes all six keys in a fixed order through the same two adapters.
 */
package com.vallenor.library.fragment.bible

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BibleBookDTOJsonAdapter(moshi: Moshi) : JsonAdapter<BibleBookDTO>() {
    /**
     * selectName returns positions in this list, so reordering these names changes which branch
     * below reads each key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("dam_id",
        "book_id",
        "book_name",
        "book_order",
        "number_of_chapters",
        "chapters")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "damId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "order")

    override fun fromJson(reader: JsonReader): BibleBookDTO {
        var damId: String? = null
        var id: String? = null
        var name: String? = null
        var order: Int? = null
        var numberOfChapters: Int? = null
        var chapters: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Gives the option index for a known key, or -1 for any other key.
            when (reader.selectName(options)) {
                // A JSON null for a known key fails at once, and the error names both the property
                // and the JSON key.
                0 -> damId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("damId",
                    "dam_id", reader)
                1 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                    "book_id", reader)
                2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                    "book_name", reader)
                3 -> order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order",
                    "book_order", reader)
                4 -> numberOfChapters = intAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("numberOfChapters", "number_of_chapters", reader)
                5 -> chapters = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chapters",
                    "chapters", reader)
                -1 -> {
                    // Unknown keys and their values are skipped, so extra fields in the input are
                    // tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null and raises a missing-property error
        // here; if a key repeats, the last value read wins.
        return BibleBookDTO(
            damId = damId ?: throw Util.missingProperty("damId", "dam_id", reader),
            id = id ?: throw Util.missingProperty("id", "book_id", reader),
            name = name ?: throw Util.missingProperty("name", "book_name", reader),
            order = order ?: throw Util.missingProperty("order", "book_order", reader),
            numberOfChapters = numberOfChapters ?: throw
                Util.missingProperty("numberOfChapters", "number_of_chapters", reader),
            chapters = chapters ?: throw Util.missingProperty("chapters", "chapters", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BibleBookDTO?) {
        // Accepts only non-null values; to write null, callers must wrap this adapter with
        // nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("dam_id")
        stringAdapter.toJson(writer, value_.damId)
        writer.name("book_id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("book_name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("book_order")
        intAdapter.toJson(writer, value_.order)
        writer.name("number_of_chapters")
        intAdapter.toJson(writer, value_.numberOfChapters)
        writer.name("chapters")
        stringAdapter.toJson(writer, value_.chapters)
        writer.endObject()
    }

    override fun toString(): String {
        // 34 is only the initial buffer size; the result reads GeneratedJsonAdapter(BibleBookDTO).
        return buildString(34) {
            append("GeneratedJsonAdapter(")
            append("BibleBookDTO")
            append(')')
        }
    }
}
