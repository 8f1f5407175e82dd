package com.vallenor.library.thub

import com.squareup.moshi.JsonClass

/**
 * Reply of the donor-account creation. Every field is nullable: an account counts as created only
 * when both status and data.status are "success"; otherwise message tells why.
 */
@JsonClass(generateAdapter = true)
data class AppCreateAccountResponseDTO(
    val status: String?,
    val data: AppCreateAccountDataDTO?,
    val message: String?,
)
