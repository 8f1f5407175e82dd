package com.vallenor.library.repository.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.ToJson
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

/**
 * LocalDate values, written as a day, "yyyy-MM-dd". Read from a day or from a full date-time: a
 * date-time with a zone gives its day in the device's zone, one without a zone its own day.
 */
class LocalDateAsDateAdapter {

    @ToJson
    fun toJson(date: LocalDate): String {
        return DateTimeFormatter.ISO_LOCAL_DATE.format(date)
    }

    @FromJson
    fun fromJson(text: String): LocalDate {
        val value = text.trim()
        try {
            if (value.length <= 10) {
                return LocalDate.parse(value, DateTimeFormatter.ISO_LOCAL_DATE)
            }
            val parsed = DateTimeFormatter.ISO_DATE_TIME.parseBest(
                value,
                java.time.ZonedDateTime::from,
                java.time.LocalDateTime::from
            )
            return when (parsed) {
                is java.time.ZonedDateTime -> parsed.withZoneSameInstant(ZoneId.systemDefault()).toLocalDate()
                is java.time.LocalDateTime -> parsed.toLocalDate()
                else -> throw JsonDataException("Invalid date: $text")
            }
        } catch (e: DateTimeParseException) {
            throw JsonDataException("Invalid date: $text", e)
        }
    }
}
