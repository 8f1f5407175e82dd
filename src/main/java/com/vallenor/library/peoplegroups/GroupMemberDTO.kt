package com.vallenor.library.peoplegroups

import android.graphics.Color
import com.vallenor.library.repository.moshi.HexColor
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A member in a group's member list; id is the member's people user id.
 */
@JsonClass(generateAdapter = true)
data class GroupMemberDTO(
    @Json(name = "id") val id: String,
    @Json(name = "first_name") val firstName: String,
    @Json(name = "last_name") val lastName: String,
    @Json(name = "avatar_image") val avatarImage: String? = null,
    @HexColor @Json(name = "avatar_color") val avatarColor: Int = Color.WHITE,
    @Json(name = "is_leader") val isLeader: Boolean = false,
)
