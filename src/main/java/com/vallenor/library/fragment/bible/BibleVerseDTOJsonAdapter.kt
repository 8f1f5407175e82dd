/*
 * Converts BibleVerseDTO to and from a JSON object with the keys verse_id and verse_text, and uses
 * one shared String adapter for both fields. When reading, each field goes into a nullable local,
 * unknown keys are skipped, and the DTO is built only after the object closes. When writing, both
 * keys are emitted in a fixed order.
 */
package com.vallenor.library.fragment.bible

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BibleVerseDTOJsonAdapter (moshi : Moshi) : JsonAdapter<BibleVerseDTO>() {
    /**
     * The index order here matches the when branches in fromJson: 0 is verse_id and 1 is
     * verse_text.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("verse_id", "verse_text")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "verseId")
    override fun fromJson(reader: JsonReader): BibleVerseDTO {
        var verseId: String? = null
        var text: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for either key fails at once instead of leaving the local null, and
                // a repeated key overwrites the earlier value.
                0 -> verseId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("verseId", "verse_id", reader)
                1 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "verse_text", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key missing from the object fails here, after the whole object has already been
        // consumed.
        return BibleVerseDTO(
            verseId = verseId ?: throw Util.missingProperty("verseId", "verse_id", reader),
            text = text ?: throw Util.missingProperty("text", "verse_text", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BibleVerseDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("verse_id")
        stringAdapter.toJson(writer, value_.verseId)
        writer.name("verse_text")
        stringAdapter.toJson(writer, value_.text)
        writer.endObject()
    }

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("BibleVerseDTO").append(')')
    }
}
