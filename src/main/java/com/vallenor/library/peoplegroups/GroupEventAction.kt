package com.vallenor.library.peoplegroups

import androidx.annotation.StringRes
import com.squareup.moshi.Json
import com.vallenor.library.R

/**
 * What happened in a group event. [chatMessageId] is the line shown in the chat room and takes
 * the actor's name; [groupMessageId] is the HTML line of the group's activity list and takes the
 * actor's name, the target's name and the new value, in that order. Unknown actions are read as
 * UNKNOWN (see RetrofitServiceBuilder.moshi) and are not shown.
 */
enum class GroupEventAction(@StringRes val chatMessageId: Int, @StringRes val groupMessageId: Int) {
    UNKNOWN(R.string.peoplegroups_event_chat_unknown, R.string.peoplegroups_event_group_unknown),

    @Json(name = "join")
    JOIN(R.string.peoplegroups_event_chat_join, R.string.peoplegroups_event_group_join),

    @Json(name = "leave")
    LEAVE(R.string.peoplegroups_event_chat_leave, R.string.peoplegroups_event_group_leave),

    @Json(name = "invite")
    INVITE(R.string.peoplegroups_event_chat_invite, R.string.peoplegroups_event_group_invite),

    @Json(name = "remove")
    REMOVE(R.string.peoplegroups_event_chat_remove, R.string.peoplegroups_event_group_remove),

    @Json(name = "promote")
    PROMOTE(R.string.peoplegroups_event_chat_promote, R.string.peoplegroups_event_group_promote),

    @Json(name = "demote")
    DEMOTE(R.string.peoplegroups_event_chat_demote, R.string.peoplegroups_event_group_demote),

    @Json(name = "rename")
    RENAME(R.string.peoplegroups_event_chat_rename, R.string.peoplegroups_event_group_rename)
}
