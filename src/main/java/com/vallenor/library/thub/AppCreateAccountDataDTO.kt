package com.vallenor.library.thub

import com.squareup.moshi.JsonClass

/**
 * The nested data object of [AppCreateAccountResponseDTO]; status is "success" for a created
 * account.
 */
@JsonClass(generateAdapter = true)
data class AppCreateAccountDataDTO(
    val status: String?,
)
