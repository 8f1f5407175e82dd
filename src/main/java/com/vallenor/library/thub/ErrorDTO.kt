/*
 * Holds an error response's reason and message, read from the JSON keys error and
 * errorDescription.
 */
package com.vallenor.library.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ErrorDTO(
    @Json(name = "error") val reason: String,
    @Json(name = "errorDescription") val message: String
)
