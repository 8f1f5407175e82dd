package com.vallenor.library.repository.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.ToJson
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Date

/**
 * Days qualified with [OnlyDate], such as birth dates: written as "yyyy-MM-dd", the day of the
 * Date in the device's zone, and read back as that day's midnight in the device's zone, so a day
 * survives the round trip (the same rule PeopleProfileRepository uses for its LocalDates).
 */
class OnlyDateAdapter {

    @ToJson
    fun toJson(@OnlyDate date: Date): String {
        return DateTimeFormatter.ISO_LOCAL_DATE.format(date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate())
    }

    @FromJson
    @OnlyDate
    fun fromJson(text: String): Date {
        try {
            // Only the day is read, so "2024-01-02T00:00:00Z" also gives January 2.
            val day = LocalDate.parse(text.trim().take(10), DateTimeFormatter.ISO_LOCAL_DATE)
            return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant())
        } catch (e: DateTimeParseException) {
            throw JsonDataException("Invalid date: $text", e)
        }
    }
}
