package com.vallenor.library.repository.moshi

import com.squareup.moshi.JsonQualifier

/**
 * A Date written in JSON as an ISO 8601 date-time with its zone, such as
 * "2024-01-02T03:04:05.123Z" or "2024-01-02T05:04:05+02:00", read and written by
 * [ZonedDateAdapter].
 *
 * No PROPERTY target, so an unqualified use on a Kotlin property lands on its field, where
 * Types.getFieldJsonQualifierAnnotations finds it.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER)
@JsonQualifier
annotation class ZonedDate
