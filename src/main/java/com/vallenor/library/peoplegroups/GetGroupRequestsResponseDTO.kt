/*
 * Reply holding a GroupJoinRequestDTO list, an error and a message; any may be null.
 */
package com.vallenor.library.peoplegroups

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetGroupRequestsResponseDTO(
    val data: List<GroupJoinRequestDTO>?,
    val error: String?,
    val message: String?,
)
