/*
 * Models one group member for avatar display, deriving names, a hex colour and a contrasting
 * colour from the stored fields. Identity is peopleUserId alone, so NO_MEMBER and UNKNOWN_MEMBER,
 * both with an empty id, are equal to each other.
 */
package com.vallenor.library.model

import android.graphics.Color

import com.vallenor.library.peoplegroups.GroupMembersOnlineCache
import com.vallenor.library.util.ColorUtil

// ---------------------------------------------------------------------------------------------
//
// Class will represent members of People Group
//
// ---------------------------------------------------------------------------------------------

data class PeopleGroupMember(
    override val peopleUserId: String,
    val firstName : String,
    val lastName : String,
    override val avatar : String?,
    override val avatarColor : Int
) : PeopleAvatar {
    /**
     * Read from the online cache once at construction; later cache changes are not seen unless
     * this var is set.
     */
    var isOnline = GroupMembersOnlineCache.isMemberOnline(peopleUserId)

    /**
     * lastName.first() throws on an empty last name, as in NO_MEMBER; nameInitials has the same
     * rule for both names.
     */
    val shortName get() = "$firstName ${lastName.first()}"
    val fullName get() = "$firstName $lastName"

    /**
     * Masking drops the alpha byte, e.g. 0xFF336699 gives "#336699".
     */
    val avatarColorAsHexColor: String
        get() = String.format("#%06X", avatarColor and 0xFFFFFF)

    override val complementatyAvatarColor: Int
        get() = if (ColorUtil.isDarkColor(avatarColor)) Color.WHITE else Color.BLACK

    override val nameInitials: String
        get() = "${firstName.first()} ${lastName.first()}"

    companion object {
        val NO_MEMBER = PeopleGroupMember("", "", "", "", 0)
        val UNKNOWN_MEMBER = PeopleGroupMember("", "Unknown", "Member", "", Color.GRAY)
    }

    override fun equals(other: Any?): Boolean {
        if (other != null && other is PeopleGroupMember) {
            return this.peopleUserId == other.peopleUserId
        }
        return false
    }

    override fun hashCode(): Int {
        return peopleUserId.hashCode()
    }
}
