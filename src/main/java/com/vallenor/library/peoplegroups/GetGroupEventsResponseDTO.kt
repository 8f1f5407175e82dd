/*
 * Reply holding a GroupEventDTO list, an error and a message; any may be null.
 */
package com.vallenor.library.peoplegroups

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetGroupEventsResponseDTO(
    val data: List<GroupEventDTO>?,
    val error: String?,
    val message: String?,
)
