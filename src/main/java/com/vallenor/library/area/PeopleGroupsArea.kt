/*
 * Presents a church's people groups as a paged feed, loading the whole list at once and marking
 * groups the user has asked to join as pending approval. fetchPage does the load on page 0 and
 * sets isLoaded so later pages end the feed. loadGroups and refreshGroups gate and restart that
 * load, and refreshGroups also drops the cached join-request ids and re-reads the profile. Detail
 * loads and group changes go through the repository, and each successful result passes through
 * updateEntry, which keeps the signed-in user's joined groups in step before the base class stores
 * it. Pending join requests live in a LiveData list that accept and decline trim locally once the
 * server succeeds.
 */
package com.vallenor.library.area

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import arrow.core.Either
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.model.Church
import com.vallenor.library.model.Entry
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.model.User
import com.vallenor.library.peoplegroups.AppsGroupsRepository
import com.vallenor.library.peoplegroups.GroupEventDTO
import com.vallenor.library.peoplegroups.GroupJoinRequestDTO
import com.vallenor.library.peoplegroups.GroupsFragment
import com.vallenor.library.peoplegroups.OtherGroupDetailFragment
import com.vallenor.library.peoplegroups.UpdateGroupDataDTO
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.thub.PeopleProfileRepository
import com.vallenor.library.util.NetworkState
import org.w3c.dom.Element
import java.util.Date

/**
 * Feed of PeopleGroup entries listed by GroupsFragment; as an ItemDetailFragmentProvider it also
 * supplies OtherGroupDetailFragment for a single group.
 */
class PeopleGroupsArea(church: Church, id: String) :
    AbstractFeedArea<PeopleGroup, GroupsFragment>(church, AREA_TYPE, id, ""),
    AbstractFeedArea.ItemDetailFragmentProvider<OtherGroupDetailFragment> {

    init {
        title = "Groups"
        setFAIcon(0xf0c0)
    }

    /**
     * Referenced without construction, so every area works against the same repository.
     */
    private val repository = AppsGroupsRepository

    /**
     * Once isLoaded is set it returns the current entries with no request. Page 0 fetches every
     * group in one call, and any later page only sets isLoaded and returns an empty list. An
     * exception marks the network status FAILED and yields an empty list.
     */
    override suspend fun fetchPage(page: Int): List<PeopleGroup> {
        var response: List<PeopleGroup> = listOf()
        if (isLoaded) {
            return entries
        }
        try {
            // Stamped before the request, so a failed attempt still records the time.
            lastUpdate = Date()
            if (page == 0) {
                // Membership and leadership are read against the user's people profile, so a
                // profile not known yet is fetched first, for this church's organization.
                application.tHubUtils.user?.takeIf { it.peopleUserId == null }?.let {
                    it.setChurch(church)
                    PeopleProfileRepository.retrieveProfile()
                }
                // The request ids are read before the group list so each group can be marked while
                // it is copied.
                val myRequestToJoinList = loadMyRequestToJoin()
                val groupsList = when (val result = repository.loadInitial(this)) {
                    is Either.Right -> {
                        val pagedGroups = result.value

                        val finalList = arrayListOf<PeopleGroup>()

                        // A Right whose items are null throws here; the catch below turns that
                        // into FAILED and an empty page.
                        for (groupSmall in pagedGroups.items!!) {

                            // With request ids {"a"} and groups "a" and "b", "a" becomes
                            // PENDING_APPROVAL and "b" keeps the join state the server sent.
                            if (myRequestToJoinList.contains(groupSmall.id)) {
                                groupSmall.joinState = PeopleGroup.JOIN_STATE.PENDING_APPROVAL
                            }
                            finalList.add(groupSmall)
                        }
                        // Set only on success; after a Left, isLoaded stays false, so the next
                        // fetch asks the server again.
                        isLoaded = true
                        finalList
                    }
                    is Either.Left -> {
                        listOf()
                    }
                }
                response = groupsList
            } else {
                // All groups arrived with page 0, so any further page just marks the feed
                // complete.
                isLoaded = true
            }
        } catch (e: Exception) {
            networkStatusLiveData.value = NetworkState.Status.FAILED
        }
        return response
    }

    /**
     * Groups come from the repository, not XML, so no entry is ever built here.
     */
    override fun buildEntryFromXML(church: Church?, element: Element?): PeopleGroup? {
        return null
    }


    /**
     * Does nothing if the groups are already loaded or a load is running; otherwise it starts the
     * base class's initial load.
     */
    suspend fun loadGroups() {
        if (isLoaded) {
            return
        }
        if (isLoading) {
            return
        }
        loadInitial()
    }

    /**
     * The order matters: RUNNING is posted, the entries and cached request ids are dropped, and
     * the profile is re-read. On success the user's joined groups are copied from it before
     * loadGroups runs its usual checks. A failed profile read is ignored and the load still goes
     * ahead.
     */
    suspend fun refreshGroups(){
        networkStatusLiveData.postValue(NetworkState.Status.RUNNING)
        clearEntries()
        this.myRequestToJoinIds = null
        when(val result = PeopleProfileRepository.retrieveProfile(false)){
            is Either.Right -> application.tHubUtils.user!!.copyJoinedGroups(result.value)
            is Either.Left -> {}
        }
        loadGroups()
    }

    /**
     * Null means not fetched yet; it is set only by a successful load and cleared only by
     * refreshGroups.
     */
    private var myRequestToJoinIds: HashSet<String>? = null
    /**
     * A successful result is cached until refreshGroups clears it. A Left result or an exception
     * (e.g. a load made while a sign-in has no user yet) is not cached, so the next load asks
     * again.
     */
    private suspend fun loadMyRequestToJoin(): HashSet<String>{
        if (myRequestToJoinIds != null){
            return myRequestToJoinIds!!
        }
        val myRequestToJoinList = hashSetOf<String>()
        try {
            when (val result = repository.getMyRequestsToJoinGroupsIds(church)) {
                is Either.Right -> {
                    myRequestToJoinList.addAll(result.value)
                    myRequestToJoinIds = myRequestToJoinList
                }
                is Either.Left -> {
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
        // On a failure this is an empty set, so no group is marked pending on this load.
        return myRequestToJoinList
    }

    /**
     * The returned provider builds a new OtherGroupDetailFragment from args each time its fragment
     * is read.
     */
    override fun getItemDetailFragmentProvider(args: Bundle?): AbstractArea.FragmentProviderArea<OtherGroupDetailFragment> {
        return object : AbstractArea.FragmentProviderArea<OtherGroupDetailFragment> {
            override val fragment: OtherGroupDetailFragment
                get() = OtherGroupDetailFragment.getInstance(args)
        }
    }

    /**
     * Builds a new GroupsFragment from the area's arguments on every read.
     */
    override val fragment: GroupsFragment
        get() = GroupsFragment.getInstance(arguments)

    /**
     * The group argument is unused; the details screen gets everything from the bundle, which must
     * not be null.
     */
    override fun <T : LibAbstractActivity<LibApplication>> activateEntry(
        activity: T,
        group: PeopleGroup?,
        bundle: Bundle?
    ) {
        val intent: Intent = Intent(activity, PeopleGroupDetailsActivity::class.java)
        intent.putExtras(bundle!!)
        activity.startActivity(intent)
    }

    /**
     * Returns a fully loaded group as it is. Otherwise the server copy is flagged isFullLoaded so
     * the next call skips the network. The pending flag is re-applied from the cached request ids,
     * matched by the passed group's id, and the copy is stored through updateEntry.
     */
    suspend fun loadGroupDetails(group: PeopleGroup): Either<ErrorResult, PeopleGroup> {
        if(group.isFullLoaded){
            return Either.Right(group)
        }
        val myRequestToJoinList = loadMyRequestToJoin()
        return when(val result = repository.getGroup(group)){
            is Either.Right -> {
                val groupFromServer = result.value
                groupFromServer.isFullLoaded = true
                if (myRequestToJoinList.contains(group.id)){
                    groupFromServer.joinState = PeopleGroup.JOIN_STATE.PENDING_APPROVAL
                }
                updateEntry(groupFromServer)
                Either.Right(groupFromServer)
            }
            is Either.Left -> {
                Either.Left(result.value)
            }
        }
    }

    /**
     * For a private group the returned state is forced to PENDING_APPROVAL before updateEntry, so
     * the user's joined list is left unchanged. A public group keeps whatever join state the
     * server returned.
     */
    suspend fun joinGroup(group: PeopleGroup): Either<ErrorResult, PeopleGroup> {
        return when(val result = repository.joinGroup(group)){
            is Either.Right -> {
                if (result.value.isPrivate == true) {
                    result.value.joinState = PeopleGroup.JOIN_STATE.PENDING_APPROVAL
                }
                updateEntry(result.value)
                Either.Right(result.value)
            }
            is Either.Left -> {
                Either.Left(result.value)
            }
        }
    }

    /**
     * The returned group's joinState decides, through updateEntry, whether the user's joined list
     * drops it.
     */
    suspend fun leaveGroup(group: PeopleGroup): Either<ErrorResult, PeopleGroup> {
        return when(val result = repository.leaveGroup(group)){
            is Either.Right -> {
                updateEntry(result.value)
                Either.Right(result.value)
            }
            is Either.Left -> {
                Either.Left(result.value)
            }
        }
    }

    /**
     * Passed straight through; events do not change the stored entry.
     */
    suspend fun getGroupEvents(group: PeopleGroup): Either<ErrorResult, List<GroupEventDTO>> {
        return repository.getGroupEvents(group)
    }

    suspend fun updateGroup(group: PeopleGroup, newData: UpdateGroupDataDTO): Either<ErrorResult, PeopleGroup> {
        return when(val result = repository.updateGroup(group, newData)){
            is Either.Right -> {
                updateEntry(result.value)
                Either.Right(result.value)
            }
            is Either.Left -> {
                Either.Left(result.value)
            }
        }
    }

    suspend fun removeMember(group: PeopleGroup, member: PeopleGroupMember): Either<ErrorResult, PeopleGroup> {
        return when(val result = repository.removeMember(group, member)){
            is Either.Right -> {
                updateEntry(result.value)
                Either.Right(result.value)
            }
            is Either.Left -> {
                Either.Left(result.value)
            }
        }
    }

    /**
     * The direction comes from the local copy of the group: if the member is currently a leader,
     * promote is false and the call demotes them.
     */
    suspend fun toggleLeader(group: PeopleGroup, member: PeopleGroupMember): Either<ErrorResult, PeopleGroup> {
        val promote = !group.isLeader(member)
        return when(val result = repository.promoteLeader(group, member, promote)){
            is Either.Right -> {
                updateEntry(result.value)
                Either.Right(result.value)
            }
            is Either.Left -> {
                Either.Left(result.value)
            }
        }
    }

    /**
     * On success the request is removed by id from a copy of the pending list, and the copy is
     * posted. An id not in the list leaves it unchanged, though it is still posted. The
     * repository's result is returned as it is.
     */
    suspend fun acceptJoinRequest(group: PeopleGroup, requestId: String): Either<ErrorResult, Boolean> {
        return when(val result = repository.acceptJoinRequest(group, requestId)){
            is Either.Right -> {
                val removedList = ArrayList(pendingJoinRequestsLiveData.value!!)

                val removed = removedList.find { it.id == requestId }

                if (removed != null) {
                    removedList.remove(removed)
                }
                pendingJoinRequestsLiveData.postValue(removedList)
                result
            }
            is Either.Left -> {
                Either.Left(result.value)
            }
        }
    }

    /**
     * Mirrors acceptJoinRequest: on success the declined request is dropped from the local pending
     * list.
     */
    suspend fun declineJoinRequest(group: PeopleGroup, requestId: String): Either<ErrorResult, Boolean> {
        return when(val result = repository.declineJoinRequest(group, requestId)){
            is Either.Right -> {
                val removedList = ArrayList(pendingJoinRequestsLiveData.value!!)

                val removed = removedList.find { it.id == requestId }

                if (removed != null) {
                    removedList.remove(removed)
                }
                pendingJoinRequestsLiveData.postValue(removedList)
                result
            }
            is Either.Left -> {
                Either.Left(result.value)
            }
        }
    }

    /**
     * Starts as an empty list and is never posted as null, because refresh swaps a null result for
     * an empty list. The value!! reads above rely on this.
     */
    val pendingJoinRequestsLiveData: MutableLiveData<List<GroupJoinRequestDTO>> = MutableLiveData(
        listOf()
    )

    /**
     * Returns Right(true) once the fetched list is posted; on a Left the list is left as it was.
     */
    suspend fun refreshPendingJoinRequests(): Either<ErrorResult, Boolean> {
        return when(val result = getGroupJoinRequests()){
            is Either.Right -> {
                pendingJoinRequestsLiveData.postValue(result.value ?: listOf())
                Either.Right(true)
            }
            is Either.Left -> {
                Either.Left(result.value)
            }
        }
    }

    /**
     * Fetched for the whole church, not for one group.
     */
    suspend fun getGroupJoinRequests(): Either<ErrorResult, List<GroupJoinRequestDTO>> {
        return repository.getGroupPendingRequests(church)
    }

    /**
     * A JOINED group is added to the user's joined groups and a NOT_JOINED one is removed by id.
     * Other states, such as PENDING_APPROVAL, change nothing. A null group or a missing user skips
     * straight to the base update.
     */
    override fun updateEntry(group: PeopleGroup?): Boolean {
        group?.also {
            // keep the user's joined groups in line with the group's join state
            val user: User? = application.tHubUtils.user
            user?.also { currentUser ->
                when (it.joinState) {
                    PeopleGroup.JOIN_STATE.JOINED -> currentUser.addJoinedGroup(User.JoinedGroup(it))
                    PeopleGroup.JOIN_STATE.NOT_JOINED -> currentUser.removeJoinedGroup(it.id)
                    else -> {}
                }
            }
        }
        return super.updateEntry(group)
    }

    companion object {
        private val TAG = PeopleGroupsArea::class.java.simpleName
        private const val DEBUG = false
        /**
         * Passed to the base constructor as this area's type.
         */
        const val AREA_TYPE = "peoplegroups"

    }
}
