package com.vallenor.library.peoplegroups

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The request body sent when updating a group.
 *
 * The group fields live in an object under the root-level `data` field.
 */
@JsonClass(generateAdapter = true)
data class UpdateGroupRequestDTO(
    @Json(name = "data")
    val data: UpdateGroupDataDTO,
)
