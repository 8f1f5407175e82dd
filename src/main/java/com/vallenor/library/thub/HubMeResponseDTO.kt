/*
 * Pairs an optional user record with an optional message, read and written through a Moshi
 * adapter.
 */
package com.vallenor.library.thub

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HubMeResponseDTO(
    val data: HubUserDTO?,
    val message: String?
)
