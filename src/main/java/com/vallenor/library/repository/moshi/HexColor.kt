package com.vallenor.library.repository.moshi

import com.squareup.moshi.JsonQualifier

/**
 * An Int color written in JSON as "#RRGGBB", read and written by [ColorAdapter].
 *
 * No PROPERTY target, so an unqualified use on a Kotlin property lands on its field, where
 * Types.getFieldJsonQualifierAnnotations finds it.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER)
@JsonQualifier
annotation class HexColor
