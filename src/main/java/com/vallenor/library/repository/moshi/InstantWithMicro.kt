package com.vallenor.library.repository.moshi

import com.squareup.moshi.JsonQualifier

/**
 * A ZonedDateTime written in JSON as a UTC instant with microseconds,
 * "2024-01-02T03:04:05.123456Z", read and written by [InstantWithMicroAdapter].
 *
 * No PROPERTY target, so an unqualified use on a Kotlin property lands on its field, where
 * Types.getFieldJsonQualifierAnnotations finds it.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER)
@JsonQualifier
annotation class InstantWithMicro
