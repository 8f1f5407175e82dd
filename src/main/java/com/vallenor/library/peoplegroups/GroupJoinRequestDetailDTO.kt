/*
 * Holds the details of a join request in snake_case JSON; avatarColor carries the @HexColor
 * qualifier and falls back to Color.WHITE when avatar_color is absent.
 */
package com.vallenor.library.peoplegroups

import android.graphics.Color
import com.vallenor.library.repository.moshi.HexColor
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GroupJoinRequestDetailDTO (
    @Json(name = "group_name") val groupName: String,
    @Json(name = "first_name") val firstName: String,
    @Json(name = "last_name") val lastName: String,
    @Json(name = "avatar_image") val avatar: String?,
    @HexColor @Json(name = "avatar_color") val avatarColor: Int = Color.WHITE,
)
