package com.vallenor.library.repository.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * Reads and writes an [AsString] value: the JSON of the value itself is carried as a string. For
 * example {"appData": "{\"version\":2}"} reads appData with the plain adapter of its type from
 * the text {"version":2}. A value sent as a plain object instead of a string is also accepted.
 * Null is written as JSON null.
 */
class AsStringAdapter<T> private constructor(private val delegate: JsonAdapter<T>) : JsonAdapter<T>() {

    companion object {
        /**
         * Handles every type qualified with [AsString]; the value itself is read and written by
         * the next adapter for the unqualified type.
         */
        @JvmField
        val FACTORY: Factory = object : Factory {
            override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
                val delegateAnnotations = Types.nextAnnotations(annotations, AsString::class.java)
                    ?: return null
                val delegate: JsonAdapter<Any> = moshi.nextAdapter(this, type, delegateAnnotations)
                return AsStringAdapter(delegate)
            }
        }
    }

    override fun fromJson(reader: JsonReader): T? {
        return when (reader.peek()) {
            JsonReader.Token.NULL -> reader.nextNull()
            JsonReader.Token.STRING -> delegate.fromJson(reader.nextString())
            else -> delegate.fromJson(reader)
        }
    }

    override fun toJson(writer: JsonWriter, value: T?) {
        if (value == null) {
            writer.nullValue()
        } else {
            writer.value(delegate.toJson(value))
        }
    }

    override fun toString(): String = "$delegate.asString()"
}
