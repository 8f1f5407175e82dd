package com.vallenor.library.peoplegroups

import com.vallenor.library.repository.moshi.HexColor
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A group as the groups service returns it, in the list and in the details. avatarColor 0 means
 * no color of its own; memberCount defaults to the size of the member list.
 */
@JsonClass(generateAdapter = true)
data class GroupDTO(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "description") val description: String = "",
    @Json(name = "avatar_image") val avatarImage: String? = null,
    @HexColor @Json(name = "avatar_color") val avatarColor: Int = 0,
    @Json(name = "meeting") val meeting: GroupMeetingDTO? = null,
    @Json(name = "group_chat") val groupChat: Boolean? = null,
    @Json(name = "group_access") val groupAccess: GroupAccess? = null,
    @Json(name = "status") val status: GroupStatus? = null,
    @Json(name = "members") val members: List<GroupMemberDTO> = emptyList(),
    @Json(name = "member_count") val memberCount: Int = members.size,
    @Json(name = "show_in_app") val showInApp: Boolean? = null,
)
