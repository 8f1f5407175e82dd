/*
 * Holds one join request as Moshi parses it, with both timestamps read through the ZonedDate
 * qualifier; its PeopleAvatar members store nothing and are computed from details on each access.
 */
package com.vallenor.library.peoplegroups

import com.vallenor.library.model.PeopleAvatar
import com.vallenor.library.repository.moshi.ZonedDate
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * A request of a person to join a group. The requester's name and avatar come from [details].
 */
@JsonClass(generateAdapter = true)
data class GroupJoinRequestDTO(
    @Json(name = "id") val id: String,
    @Json(name = "group_id") val groupId: String,
    @Json(name = "people_user_id") override val peopleUserId: String,
    @Json(name = "thub_user_id") val userId: String?,
    @Json(name = "status") val status: String,
    @Json(name = "details") val details: GroupJoinRequestDetailDTO,
    @ZonedDate @Json(name = "created_at") val createdAt: Date,
    @ZonedDate @Json(name = "updated_at") val updatedAt: Date?,
) : PeopleAvatar {

    override val avatar: String?
        get() = details.avatar

    override val avatarColor: Int
        get() = details.avatarColor

    /**
     * Takes the first character of each name, joined by a space: "Ann" and "Lee" give "A L"; an
     * empty last name gives "A ".
     */
    override val nameInitials: String
        get() = "${details.firstName.take(1)} ${details.lastName.take(1)}"

    /**
     * Joins both names with one space, so "Ann" and "Lee" give "Ann Lee".
     */
    val fullName: String
        get() = "${details.firstName} ${details.lastName}"
}
