/*
 * Holds optional user data and an error, which defaults to null when omitted.
 */
package com.vallenor.library.thub

import com.vallenor.library.repository.RepositoryErrorDTO
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PeopleProfileMeResponseDTO(
    val data: PeopleUserDTO?,
    val error: RepositoryErrorDTO? = null
)
