package com.vallenor.library.peoplegroups

import com.squareup.moshi.JsonClass

/**
 * A plain response carrying optional `error`, `result` and `message` strings.
 */
@JsonClass(generateAdapter = true)
data class PlainResponseDTO(
    val error: String?,
    val result: String?,
    val message: String?,
)
