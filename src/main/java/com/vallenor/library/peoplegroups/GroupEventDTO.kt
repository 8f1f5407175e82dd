/*
 * Describes one group event read from JSON; id, group, nested details and creation time are
 * required, and the ZonedDate-qualified timestamps include a nullable update time.
 */
package com.vallenor.library.peoplegroups

import com.vallenor.library.repository.moshi.ZonedDate
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class GroupEventDTO(
    @Json(name = "id") val id: String,

    @Json(name = "group_id") val groupId: String,

    @Json(name = "details") val details: GroupEventDetailsDTO,

    @ZonedDate
    @Json(name = "created_at") val createdAt: Date,

    @ZonedDate
    @Json(name = "updated_at") val updatedAt: Date?,
)
