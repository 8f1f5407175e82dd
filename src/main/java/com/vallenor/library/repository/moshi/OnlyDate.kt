package com.vallenor.library.repository.moshi

import com.squareup.moshi.JsonQualifier

/**
 * A Date written in JSON as a calendar day, "yyyy-MM-dd", read and written by
 * [OnlyDateAdapter].
 *
 * No PROPERTY target, so an unqualified use on a Kotlin property lands on its field, where
 * Types.getFieldJsonQualifierAnnotations finds it.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER)
@JsonQualifier
annotation class OnlyDate
