/*
 * Carries a required email and password pair to send as JSON.
 */
package com.vallenor.library.thub

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HubUserPasswordBodyDTO(
    val email: String,
    val password: String,
)
