package com.vallenor.library.peoplegroups

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import arrow.core.Either
import com.vallenor.library.area.ChatsArea
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.SingleLiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One group of the church's groups area, with its full details, its activity and the actions on
 * it (join, leave, update, remove a member, make or unmake a leader). The network calls run on the
 * IO dispatcher; the results are set on the main thread, in order, so an observer sees every join
 * state (for example SAVED and then JOINED).
 */
class UserGroupViewModel(application: Application, val church: Church, val groupId: String) : AndroidViewModel(application) {

    /**
     * The cast throws unless the church returns a PeopleGroupsArea for this type.
     */
    private val area = church.getAreaByType(PeopleGroupsArea.AREA_TYPE) as PeopleGroupsArea

    /**
     * The group with its full details, or null until it has been loaded.
     */
    val group = MutableLiveData<PeopleGroup?>()

    /**
     * The group's join state, including the transient JOINING, LEAVING, SAVING, SAVED and
     * SAVE_ERROR states of the actions run here.
     */
    val joinStatus = MutableLiveData<PeopleGroup.JOIN_STATE>()

    /**
     * Any error that occurs while trying to perform an operation.
     */
    val error = SingleLiveEvent<ErrorResult>()

    /**
     * Status of the loads and of join, leave and update.
     */
    val networkStatus = MutableLiveData<NetworkState.Status>()

    /**
     * The group's activity, newest first; only loaded for members.
     */
    val groupEvents = MutableLiveData<List<GroupEventDTO>>()

    /**
     * The member changed by removeMember (then NO_MEMBER) or toggleLeader (then the member as the
     * group now has it). resetMember sets it back to null.
     */
    val member = MutableLiveData<PeopleGroupMember?>()

    /**
     * Status of removeMember and toggleLeader.
     */
    val memberNetworkStatus = MutableLiveData<NetworkState.Status>()

    /**
     * Holds only the most recently launched operation.
     */
    private var job: Job? = null

    init {
        loadGroup(false)
    }

    private fun postError(errorValue: ErrorResult) {
        networkStatus.value = NetworkState.Status.FAILED
        error.value = errorValue
    }

    /**
     * Finds the group in the area (loading the area's groups first when needed) and loads its
     * details; with reload, the details are fetched again even when already loaded.
     */
    private fun loadGroup(reload: Boolean) {
        networkStatus.postValue(NetworkState.Status.RUNNING)
        job = viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                area.loadGroups()
                val current = area.getEntryById(groupId)
                if (current == null) {
                    Either.Left(ErrorResult("Invalid group", "Can't find a group with the requested id $groupId"))
                } else {
                    if (reload) {
                        current.isFullLoaded = false
                    }
                    area.loadGroupDetails(current)
                }
            }
            when (result) {
                is Either.Left -> postError(result.value)
                is Either.Right -> {
                    networkStatus.value = NetworkState.Status.SUCCESS
                    onGroupLoaded(result.value)
                }
            }
        }
    }

    /**
     * Publishes the group and its join state, then loads what only members or leaders see.
     */
    private fun onGroupLoaded(newGroup: PeopleGroup) {
        group.value = newGroup
        joinStatus.value = newGroup.joinState
        viewModelScope.launch {
            // A leader's pending requests come first: the member screen opens them when the events
            // that follow arrive.
            if (newGroup.amILeader) {
                withContext(Dispatchers.IO) { area.refreshPendingJoinRequests() }
            }
            if (newGroup.isJoined()) {
                loadGroupEvents(newGroup)
            } else {
                groupEvents.value = emptyList()
            }
        }
    }

    private fun loadGroupEvents(newGroup: PeopleGroup) {
        viewModelScope.launch {
            when (val result = withContext(Dispatchers.IO) { area.getGroupEvents(newGroup) }) {
                is Either.Left -> groupEvents.value = emptyList()
                is Either.Right -> groupEvents.value = result.value
            }
        }
    }

    /**
     * The group's chat is listed only while the user is a member, so the chats are loaded again
     * after joining or leaving a group that has one.
     */
    private fun refreshChats(newGroup: PeopleGroup) {
        if (newGroup.hasChat) {
            (church.getAreaByType(ChatsArea.AREA_TYPE) as ChatsArea?)?.let { chatsArea ->
                viewModelScope.launch(Dispatchers.IO) {
                    chatsArea.refreshChats()
                }
            }
        }
    }

    fun refreshGroup() {
        loadGroup(true)
    }

    fun join() {
        val current = group.value ?: return
        joinStatus.value = PeopleGroup.JOIN_STATE.JOINING
        networkStatus.value = NetworkState.Status.RUNNING
        job = viewModelScope.launch {
            when (val result = withContext(Dispatchers.IO) { area.joinGroup(current) }) {
                is Either.Left -> {
                    postError(result.value)
                    joinStatus.value = current.joinState
                }
                is Either.Right -> {
                    networkStatus.value = NetworkState.Status.SUCCESS
                    onGroupLoaded(result.value)
                    refreshChats(result.value)
                }
            }
        }
    }

    fun leave() {
        val current = group.value ?: return
        joinStatus.value = PeopleGroup.JOIN_STATE.LEAVING
        networkStatus.value = NetworkState.Status.RUNNING
        job = viewModelScope.launch {
            when (val result = withContext(Dispatchers.IO) { area.leaveGroup(current) }) {
                is Either.Left -> {
                    postError(result.value)
                    joinStatus.value = current.joinState
                }
                is Either.Right -> {
                    networkStatus.value = NetworkState.Status.SUCCESS
                    onGroupLoaded(result.value)
                    refreshChats(result.value)
                }
            }
        }
    }

    fun updateGroup(newData: UpdateGroupDataDTO) {
        val current = group.value ?: return
        joinStatus.value = PeopleGroup.JOIN_STATE.SAVING
        networkStatus.value = NetworkState.Status.RUNNING
        job = viewModelScope.launch {
            when (val result = withContext(Dispatchers.IO) { area.updateGroup(current, newData) }) {
                is Either.Left -> {
                    postError(result.value)
                    joinStatus.value = PeopleGroup.JOIN_STATE.SAVE_ERROR
                    joinStatus.value = current.joinState
                }
                is Either.Right -> {
                    networkStatus.value = NetworkState.Status.SUCCESS
                    group.value = result.value
                    joinStatus.value = PeopleGroup.JOIN_STATE.SAVED
                    joinStatus.value = result.value.joinState
                }
            }
        }
    }

    fun removeMember(targetMember: PeopleGroupMember) {
        val current = group.value ?: return
        memberNetworkStatus.value = NetworkState.Status.RUNNING
        job = viewModelScope.launch {
            when (val result = withContext(Dispatchers.IO) { area.removeMember(current, targetMember) }) {
                is Either.Left -> {
                    error.value = result.value
                    memberNetworkStatus.value = NetworkState.Status.FAILED
                }
                is Either.Right -> {
                    group.value = result.value
                    member.value = PeopleGroupMember.NO_MEMBER
                    memberNetworkStatus.value = NetworkState.Status.SUCCESS
                }
            }
        }
    }

    fun toggleLeader(targetMember: PeopleGroupMember) {
        val current = group.value ?: return
        memberNetworkStatus.value = NetworkState.Status.RUNNING
        job = viewModelScope.launch {
            when (val result = withContext(Dispatchers.IO) { area.toggleLeader(current, targetMember) }) {
                is Either.Left -> {
                    error.value = result.value
                    memberNetworkStatus.value = NetworkState.Status.FAILED
                }
                is Either.Right -> {
                    group.value = result.value
                    member.value = result.value.members.find { it.peopleUserId == targetMember.peopleUserId } ?: targetMember
                    memberNetworkStatus.value = NetworkState.Status.SUCCESS
                }
            }
        }
    }

    fun resetMember() {
        member.value = null
    }

    companion object {
        private val TAG = UserGroupViewModel::class.java.simpleName
        private const val DEBUG = false
    }
}
