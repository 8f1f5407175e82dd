/*
 * Keeps an in-memory set of member ids that count as online. A single member can be toggled, or
 * the whole set can be replaced from a list.
 */
package com.vallenor.library.peoplegroups

object GroupMembersOnlineCache {

    private val membersPresenceCache = mutableSetOf<String>()

    fun clear() = membersPresenceCache.clear()

    fun isMemberOnline(memberId: String): Boolean = memberId in membersPresenceCache

    fun setOnline(memberId: String, isOnline: Boolean) {
        if (isOnline) {
            membersPresenceCache.add(memberId)
        } else {
            membersPresenceCache.remove(memberId)
        }
    }

    /**
     * Replaces the set instead of merging into it. Any id not in membersIds becomes offline, and
     * duplicate ids collapse into one entry.
     */
    fun setOnline(membersIds: List<String>) {
        this.membersPresenceCache.clear()
        this.membersPresenceCache.addAll(membersIds)
    }
}
