package com.vallenor.library.repository

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The error object of the people service: {"reason": "...", "message": "..."}. reason is a short
 * code and is always present; message is a readable detail and may be missing.
 */
@JsonClass(generateAdapter = true)
data class RepositoryErrorDTO(
    @Json(name = "reason") val reason: String,
    @Json(name = "message") val message: String?
)
