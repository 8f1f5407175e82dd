package com.vallenor.library.repository.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.ToJson
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Date

/**
 * Dates qualified with [ZonedDate]: read from an ISO 8601 date-time with its zone, as
 * "2024-01-02T03:04:05Z", "2024-01-02T03:04:05.123456Z" or "2024-01-02T05:04:05+02:00"; written
 * in UTC with the milliseconds when there are any, as "2024-01-02T03:04:05.123Z".
 */
class ZonedDateAdapter {

    @ToJson
    fun toJson(@ZonedDate date: Date): String {
        return DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(date.toInstant().atOffset(ZoneOffset.UTC))
    }

    @FromJson
    @ZonedDate
    fun fromJson(text: String): Date {
        try {
            return Date.from(DateTimeFormatter.ISO_DATE_TIME.parse(text.trim(), Instant::from))
        } catch (e: DateTimeParseException) {
            throw JsonDataException("Invalid date-time: $text", e)
        } catch (e: java.time.DateTimeException) {
            throw JsonDataException("Date-time without a zone: $text", e)
        }
    }
}
