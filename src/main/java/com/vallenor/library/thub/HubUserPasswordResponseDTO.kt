/*
 * Holds an optional token and an optional message, either of which may be null.
 */
package com.vallenor.library.thub

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HubUserPasswordResponseDTO(
    val token: String?,
    val message: String?,
)
