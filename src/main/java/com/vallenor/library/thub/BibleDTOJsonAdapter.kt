/*
 * Reads and writes BibleDTO JSON objects for Moshi, mapping the book and chapter keys through
 * delegate String and Int adapters.
 */
package com.vallenor.library.thub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BibleDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BibleDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("book", "chapter")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "book")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "chapter")

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("BibleDTO").append(')')
  }

  override fun fromJson(reader: JsonReader): BibleDTO {
    var book: String? = null
    var chapter: Int? = null
    reader.beginObject()
    // Both fields are nullable and have no defaults, so no mask or reflection is needed: an absent
    // key just leaves its local as null.
    while (reader.hasNext()) {
        when (reader.selectName(options)) {
        0 -> book = nullableStringAdapter.fromJson(reader)
        // Index 1 follows from chapter being second in options; unknown keys return -1 and are
        // skipped together with their values.
        1 -> chapter = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BibleDTO(
        book = book,
        chapter = chapter
    )
  }

  override fun toJson(writer: JsonWriter, value_: BibleDTO?) {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      // Writes both keys for every non-null value, passing null fields on to the delegate
      // adapters.
      writer.beginObject()
      writer.name("book")
      nullableStringAdapter.toJson(writer, value_.book)
      writer.name("chapter")
      nullableIntAdapter.toJson(writer, value_.chapter)
      writer.endObject()
  }
}
