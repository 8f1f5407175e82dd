/*
 * Models one people group as a list entry and a tap target, holding its membership, join state and
 * member lists derived from the members. Equality and hashing use only id, so copies with
 * different join states or members count as the same group in sets and maps. The arguments getter
 * finds the group's area through church to build navigation extras.
 */
package com.vallenor.library.model

import android.os.Bundle

import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.util.StringUtils

import java.util.Date

// ---------------------------------------------------------------------------------------------
//
// Class will represent People Groups
//
// ---------------------------------------------------------------------------------------------

data class PeopleGroup(
    val user: User,
    var isFullLoaded: Boolean,
    override val id: String,
    override val church: Church,
    override var areaId: String,
    override val title: String,
    override var summary: String,
    override var imageURL: String?,
    val avatarColor : Int,
    val meeting: GroupMeeting?,
    val hasChat: Boolean,
    val isPrivate: Boolean,
    val isOpen: Boolean,
    var joinState : JOIN_STATE,
    val amILeader : Boolean,
    val isRequesterMembership : Boolean,
    val membersCount: Int,
    val leadersIds : Set<String> = setOf(),
    var members : List<PeopleGroupMember> = listOf(),

    ) : Entry, ClickTarget {
    enum class JOIN_STATE { NOT_JOINED, JOINING, PENDING_APPROVAL, JOINED, LEAVING, SAVING, SAVED, SAVE_ERROR }

    val meetingString = meeting?.toString()

    override val gotoItemId: String? = id
    override val gotoItemType: ClickTarget.GOTOITEMTYPE =
        ClickTarget.GOTOITEMTYPE.AreaItem

    /**
     * Built once from the members passed at construction; assigning members later does not refresh
     * this list or the two ordered lists below.
     */
    val leaders = members.filter { m->isLeader(m) }
    // Leaders first
    val orderedByLeaderMembers = members.sortedByDescending { m->isLeader(m) }
    /**
     * sortedByDescending is stable, so online members come first and leaders stay ahead within
     * each online or offline group; e.g. [offline leader, online member] becomes [online member,
     * offline leader].
     */
    val orderedByOnlineMembers = orderedByLeaderMembers.sortedByDescending { m -> m.isOnline }

    fun isLeader(m: PeopleGroupMember) = leadersIds.contains(m.peopleUserId)

    // <editor-fold desc="ClickTarget Overrides...">
    override val arguments: Bundle? get() {
        // Returns null when church has no area for areaId; otherwise the entry id is added to the
        // area's bundle under the entry-id key.
        val area = church.getAreaById(areaId) as PeopleGroupsArea?
        val b = area?.arguments
        b?.putString("com.vallenor.XTRA_ENTRY_ID", id)
        return b
    }

    override val areaType: String? = "peoplegroups"

    // </editor-fold desc="ClickTarget Overrides...">


    // <editor-fold desc="Entry Overrides...">
    override val date: Date? = null
    override val videoURL: String? = null
    override val gotoUrl: String? = null
    override val isUseExternalBrowser: Boolean = false
    override val statLogParamters: Map<String, String>? = null

    override fun hasImageURL(): Boolean {
        return StringUtils.isNotBlank(imageURL)
    }

    override fun hasVideoURL(): Boolean {

        return false
    }
    // </editor-fold desc="Entry Overrides...">

    override fun equals(other: Any?): Boolean {
        if(other == null || other !is PeopleGroup){
            return false
        }else
            return this.id == other.id
    }

    // <editor-fold desc="equals and hashcode...">
    override fun hashCode(): Int = id.hashCode()
    // </editor-fold desc="equals and hashcode...">

    fun isJoined() = when (joinState) {
        // Only these three states count as not joined; LEAVING, SAVING, SAVED and SAVE_ERROR still
        // count as joined.
        JOIN_STATE.NOT_JOINED, JOIN_STATE.JOINING, JOIN_STATE.PENDING_APPROVAL  -> false
        else -> true
    }
}
