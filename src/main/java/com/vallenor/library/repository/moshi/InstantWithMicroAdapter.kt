package com.vallenor.library.repository.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.ToJson
import java.time.Instant
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

/**
 * Times qualified with [InstantWithMicro]. Written as the UTC instant with exactly six fraction
 * digits, "2024-01-02T03:04:05.123456Z", whatever the zone of the value. Read from any ISO 8601
 * instant or offset date-time (any number of fraction digits, "Z" or an offset) and returned in
 * the device's zone, so the day of a message is the local day.
 */
class InstantWithMicroAdapter {

    companion object {
        /**
         * The written form; also used for the before/after/at query parameters of the chat
         * service.
         */
        val dateTimeFormatter: DateTimeFormatter =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSX").withZone(ZoneOffset.UTC)
    }

    @ToJson
    fun toJson(@InstantWithMicro dateTime: ZonedDateTime): String {
        return dateTimeFormatter.format(dateTime)
    }

    @FromJson
    @InstantWithMicro
    fun fromJson(text: String): ZonedDateTime {
        try {
            val instant = DateTimeFormatter.ISO_OFFSET_DATE_TIME.parse(text.trim(), Instant::from)
            return instant.atZone(ZoneId.systemDefault())
        } catch (e: DateTimeParseException) {
            throw JsonDataException("Invalid instant: $text", e)
        }
    }
}
