/*
 * Holds one account's profile, the groups it has joined, and its cached group and chat lists, all
 * tied to one organization. The fixed account values seed the editable email and name fields.
 * Changing organizationId resets the profile to those values and empties every collection, so
 * setChurch and clone both assign it before anything else. setChurch then swaps the cached group
 * and chat lists with the church's areas. Equality and hashing use only the account id, the
 * account email and the organization id.
 */
package com.vallenor.library.model

import com.vallenor.library.LibApplication
import com.vallenor.library.area.ChatsArea
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.util.IndexedList
import com.vallenor.library.util.StringUtils
import java.time.LocalDate
import java.time.Period
import java.util.Objects

class User internal constructor(val tHubUserId: String, val accountEmail: String, val accountFirstName: String, val accountLastName: String) : Cloneable {
    /**
     * Keyed by group id, so adding a group whose id is already present replaces the earlier entry.
     */
    val joinedGroups: MutableMap<String, JoinedGroup> = HashMap()

    /**
     * Cached lists that outlive setChurch calls. clone hands the same instances to the copy.
     */
    private var groups: IndexedList<PeopleGroup> = IndexedList()
    private var chats: IndexedList<Chat> = IndexedList()

    var email: String
    var firstName: String
    var lastName: String

    /**
     * Every assignment is mirrored into the application settings under one key, and null removes
     * that key. The organization reset and clone both assign this property, so they write settings
     * too.
     */
    var avatarImageUrl: String? = null
        set(value) {
            field = value

            LibApplication.getInstance().settings.edit().also {
                if (value == null) it.remove("PREFS_USER_PROFILE_IMAGE_URL") else it.putString("PREFS_USER_PROFILE_IMAGE_URL", value)
            }.apply()
        }

    var avatarColor: Int = 0
    var dateOfBirth: LocalDate? = null
    var phoneNumber: String? = null
    var phoneCountryCode: String? = null
    var peopleUserId: String? = null
    var gender: String? = null
    var maritalStatus: String? = null
    var maritalAniversaryDate: LocalDate? = null
    var addressLine1: String? = null
    var addressLine2: String? = null
    var addressCity: String? = null
    var addressState: String? = null
    var addressPostCode: String? = null
    var addressCountryCode: String? = null

    /**
     * Only a real change resets anything; assigning the current value again keeps all data. On a
     * change, email and names go back to the account values, the other profile fields become null,
     * avatarColor becomes 0, and the joined map and both lists are emptied.
     */
    var organizationId: String? = null
        set(value) {
            if (field != value) {
                field = value
                email = accountEmail
                firstName = accountFirstName
                lastName = accountLastName
                peopleUserId = null
                gender = null
                maritalStatus = null
                maritalAniversaryDate = null
                addressLine1 = null
                addressLine2 = null
                addressCity = null
                addressState = null
                addressPostCode = null
                addressCountryCode = null
                dateOfBirth = null
                avatarColor = 0
                avatarImageUrl = null
                phoneNumber = null
                phoneCountryCode = null
                joinedGroups.clear()
                groups.clear()
                chats.clear()
            }
        }

    init {
        email = accountEmail
        firstName = accountFirstName
        lastName = accountLastName
    }

    /**
     * Built from the account names, not the editable firstName and lastName, so profile edits
     * never change it.
     */
    val fullName: String
        get() = StringUtils.join(" ", accountFirstName, accountLastName)

    /**
     * Counts whole completed years, so a birth date one day short of 30 years ago gives 29. It
     * returns -1 when no birth date is set.
     */
    val age: Int
        get() {
            val birthDate = dateOfBirth
            return if (birthDate != null) {
                LocalDate.now().let { currentDate ->
                    Period.between(birthDate, currentDate).years
                }
            } else -1
        }

    /**
     * Uses the same whole-year rule as age, and returns -1 when no anniversary date is set.
     */
    val maritalYears: Int
        get() {
            val anniversaryDate = maritalAniversaryDate
            return if (anniversaryDate != null) {
                LocalDate.now().let { currentDate ->
                    Period.between(anniversaryDate, currentDate).years
                }
            } else -1
        }

    /**
     * organizationId is assigned first, so a different church resets the profile before the lists
     * are swapped; a null church does only that. For groups and chats alike, a loaded cached list
     * is pushed into the church area's entries. Otherwise the cache is filled from those entries.
     * A missing area or missing entries skips the push.
     */
    fun setChurch(church: Church?) {
        organizationId = church?.organizationId
        church?.also { church ->

            if (groups.isLoaded) {
                (church.getAreaByType("peoplegroups") as PeopleGroupsArea?)?.also { area ->
                    area.entries?.also { entries -> entries.restoreFrom(groups) }
                }
            } else {
                groups.restoreFrom((church.getAreaByType("peoplegroups") as PeopleGroupsArea?)?.entries)
            }

            if (chats.isLoaded) {
                (church.getAreaByType("chats") as ChatsArea?)?.also { area ->
                    area.entries?.also { entries -> entries.restoreFrom(chats) }
                }
            } else {
                chats.restoreFrom((church.getAreaByType("chats") as ChatsArea?)?.entries)
            }
        }
    }

    fun addJoinedGroup(group: JoinedGroup) {
        joinedGroups[group.id] = group
    }

    /**
     * Returns true only when an entry with that id existed and was removed.
     */
    fun removeJoinedGroup(groupId: String): Boolean {
        return joinedGroups.remove(groupId) != null
    }

    fun copyJoinedGroups(other: User) {
        joinedGroups.clear()
        joinedGroups.putAll(other.joinedGroups)
    }

    fun isJoined(groupId: String): Boolean {
        return joinedGroups.containsKey(groupId)
    }

    /**
     * organizationId is copied before the other fields because its setter would wipe them
     * afterwards. joinedGroups gets its own map holding the same JoinedGroup objects. groups and
     * chats are the very same list instances, so changes through either user show in both.
     */
    public override fun clone(): User {
        val clone = User(tHubUserId, accountEmail, accountFirstName, accountLastName)
        clone.organizationId = organizationId
        clone.firstName = firstName
        clone.lastName = lastName
        clone.peopleUserId = peopleUserId
        clone.gender = gender
        clone.maritalStatus = maritalStatus
        clone.maritalAniversaryDate = maritalAniversaryDate
        clone.addressLine1 = addressLine1
        clone.addressLine2 = addressLine2
        clone.addressCity = addressCity
        clone.addressState = addressState
        clone.addressPostCode = addressPostCode
        clone.addressCountryCode = addressCountryCode
        clone.dateOfBirth = dateOfBirth
        clone.avatarImageUrl = avatarImageUrl
        clone.avatarColor = avatarColor
        clone.email = email
        clone.phoneNumber = phoneNumber
        clone.phoneCountryCode = phoneCountryCode
        clone.joinedGroups.putAll(joinedGroups)
        clone.groups = groups
        clone.chats = chats
        return clone
    }

    override fun hashCode(): Int {
        return Objects.hash(tHubUserId, accountEmail, organizationId)
    }

    /**
     * Needs an exact class match, so an instance of a subclass never equals a plain User.
     */
    override fun equals(obj: Any?): Boolean {
        return obj != null && javaClass == obj.javaClass && obj.let { it as User }.let { other ->
            tHubUserId == other.tHubUserId
                    && accountEmail == other.accountEmail
                    && organizationId == other.organizationId
        }
    }

    /**
     * A small record of one joined group. It is built either from a PeopleGroup, whose title
     * becomes the name and whose summary becomes the description, or from raw values.
     */
    class JoinedGroup {
        var id: String
        var name: String? = null
        var description: String? = null

        constructor(group: PeopleGroup) {
            id = group.id
            name = group.title
            description = group.summary
        }

        constructor(id: String, name: String?, description: String?) {
            this.id = id
            this.name = name
            this.description = description
        }
    }

    companion object {
        private val TAG = User::class.java.simpleName
        private const val DEBUG = false
    }
}
