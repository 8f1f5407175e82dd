package com.vallenor.library.peoplegroups

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The `data` object sent when updating a group.
 *
 * All four fields are optional and default to null.
 *
 * - [name]: the display name of the group.
 * - [description]: the group's description.
 * - [groupAccess]: the group's access setting, serialized as `group_access`.
 * - [meeting]: the group's meeting information.
 *
 * It is wrapped by [UpdateGroupRequestDTO] under its `data` field.
 */
@JsonClass(generateAdapter = true)
data class UpdateGroupDataDTO(
    val name: String? = null,
    val description: String? = null,
    @Json(name = "group_access")
    val groupAccess: GroupAccess? = null,
    @Json(name = "meeting")
    val meeting: GroupMeetingDTO? = null,
)
