package com.vallenor.library.model

import android.graphics.Color
import com.vallenor.library.util.ColorUtil

/**
 * A person shown as an avatar: the picture when there is one, otherwise the initials on the
 * person's color.
 */
interface PeopleAvatar {
    val peopleUserId: String
    val avatar: String?
    val avatarColor: Int
    val nameInitials: String

    /**
     * The text color that reads on [avatarColor]: white on dark colors, black on light ones.
     */
    val complementatyAvatarColor: Int
        get() = if (ColorUtil.isDarkColor(avatarColor)) Color.WHITE else Color.BLACK
}
