/*
 * Carries account-creation fields under snake_case JSON keys. All five are required non-null
 * strings, and only pin can be reassigned after construction.
 */
package com.vallenor.library.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppCreateAccountBodyDTO(
    @Json(name = "first_name") val firstName: String,
    @Json(name = "last_name") val lastName: String,
    @Json(name = "email") val email: String,
    @Json(name = "password") val password: String,
    @Json(name = "pin") var pin: String,
)
