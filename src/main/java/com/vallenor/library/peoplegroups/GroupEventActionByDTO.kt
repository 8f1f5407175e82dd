package com.vallenor.library.peoplegroups

import android.graphics.Color
import com.vallenor.library.model.PeopleAvatar
import com.vallenor.library.repository.moshi.HexColor
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The member who did, or was the target of, a group event. If avatar_color is missing,
 * avatarColor falls back to Color.WHITE.
 */
@JsonClass(generateAdapter = true)
data class GroupEventActionByDTO(
    @Json(name = "first_name") val firstName: String,
    @Json(name = "last_name") val lastName: String,
    @Json(name = "people_user_id") override val peopleUserId: String,
    @Json(name = "thub_user_id") val tHubUserId: String?,
    @Json(name = "avatar_image") override val avatar: String?,
    @HexColor @Json(name = "avatar_color") override val avatarColor: Int = Color.WHITE,
) : PeopleAvatar {

    val fullName: String
        get() = "$firstName $lastName"

    override val nameInitials: String
        get() = "${firstName.take(1)} ${lastName.take(1)}"
}
