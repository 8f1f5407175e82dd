package com.vallenor.library.repository.moshi

import com.squareup.moshi.JsonQualifier

/**
 * A value written in JSON as a string that holds its own JSON, such as
 * {"appData": "{\"version\":2,...}"}. Read and written by [AsStringAdapter.FACTORY].
 *
 * No PROPERTY target, so an unqualified use on a Kotlin property lands on its field, where
 * Types.getFieldJsonQualifierAnnotations finds it.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER)
@JsonQualifier
annotation class AsString
