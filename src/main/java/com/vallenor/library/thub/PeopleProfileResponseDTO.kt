package com.vallenor.library.thub

import com.squareup.moshi.JsonClass

/**
 * Response shape returned by the profile save and profile-image endpoints.
 */
@JsonClass(generateAdapter = true)
data class PeopleProfileResponseDTO(
    val data: PeopleUserDTO?,
    val message: String? = null,
    val errors: List<FieldUpdateErrorDTO>? = null
)
