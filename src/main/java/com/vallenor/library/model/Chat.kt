/*
 * Models a chat with a user that acts both as a list entry and as a click target, and it finds its
 * matching people group by the chat id. Equality and hash code use only the id, which overrides
 * the data class defaults. The summary and image URL are read from the group once, at
 * construction.
 */
package com.vallenor.library.model

import android.os.Bundle

import com.vallenor.library.area.ChatsArea
import com.vallenor.library.area.PeopleGroupsArea

import java.time.ZonedDateTime
import java.util.Date

data class Chat (
    private val user: User,
    override val id: String,
    override val church: Church,
    override val areaId: String,
    private var name: String,
    var lastMessage: ChatMessage? = null,
    var lastReadMessageReadAt: ZonedDateTime? = null ,
    var unreadMessagesCount: Int = 0
) : Entry, ClickTarget {
    /**
     * For example, id "42" gives "private-chat-42".
     */
    val pusherChannelName: String = "private-chat-${id}"
    var isFullLoaded: Boolean = false
    // Only moves forward in time
    var lastReadMessageProcessedAt: ZonedDateTime? = null
        set(value) {
            // Accepts a value only when nothing is stored yet or the new time is later. An equal
            // or earlier time leaves the field unchanged.
            if(field == null || field?.isBefore(value) == true)
                field = value
        }
    override val statLogParamters: MutableMap<String, String>? = null
    //region Interface overrides
    override val gotoItemId = id
    override val gotoItemType: ClickTarget.GOTOITEMTYPE = ClickTarget.GOTOITEMTYPE.AreaItem
    /**
     * Reports the people groups area type, while `areaId` is resolved as a chats area in
     * `arguments`.
     */
    override val areaType: String = "peoplegroups"

    override val isUseExternalBrowser: Boolean = false

    /**
     * Only the id is compared, so two chats with different names or unread counts are still equal.
     * `hashCode` matches this.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null || other !is Chat)
            return false
        return (id == other.id)
    }

    override val arguments: Bundle? get() {
        val area = church.getAreaById(areaId) as ChatsArea?
        return area?.arguments?.also {
            it.putString("com.vallenor.XTRA_ENTRY_ID", id)
        }
    }

    val group: PeopleGroup? get() {
        // The non-null cast throws if the church has no people groups area. The group is looked up
        // by the chat's own id.
        val area = church.getAreaByType("peoplegroups") as PeopleGroupsArea
        return area.getEntryById(id)
    }

    override val videoURL: String? = null

    /**
     * Copied from `name` once, so later changes to `name` do not alter the title.
     */
    override val title: String = name

    /**
     * This initializer calls `group`, so building a chat needs the people groups area to exist
     * already.
     */
    override val summary: String? = group?.summary

    override val date: Date? = null

    override val gotoUrl: String? = null

    override val imageURL: String? = group?.imageURL

    override fun hasImageURL(): Boolean = group?.hasImageURL() == true
    //endregion
    override fun hasVideoURL(): Boolean = false

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
