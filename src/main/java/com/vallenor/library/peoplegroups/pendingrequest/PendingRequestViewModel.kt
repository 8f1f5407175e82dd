package com.vallenor.library.peoplegroups.pendingrequest

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope

import arrow.core.Either

import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.peoplegroups.GroupJoinRequestDTO
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.SingleLiveEvent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PendingRequestViewModel(application: Application, val church: Church, val groupId: String? = null) : AndroidViewModel(application) {

    /**
     * Holds only the most recently launched operation, since each call overwrites it, so cancel()
     * stops just that one.
     */
    private var job: Job? = null

    /**
     * The cast throws unless the church returns a PeopleGroupsArea for this type.
     */
    internal val area = church.getAreaByType(PeopleGroupsArea.AREA_TYPE) as PeopleGroupsArea

    /**
     * Same instance as the area's LiveData, so statuses posted here reach every observer of the
     * area.
     */
    val networkStatus: MutableLiveData<NetworkState.Status> = area.networkStatusLiveData

    /**
     * Any error that occurs while trying to perform an operation.
     */
    val error = SingleLiveEvent<ErrorResult>()

    /**
     * If a group id is set then filter the pending requests on just
     * this group.
     */
    var pendingJoinRequests: LiveData<List<GroupJoinRequestDTO>> = if (groupId != null) {
        // Re-filtered on every emission, giving an empty list when no request matches.
        Transformations.map(area.pendingJoinRequestsLiveData) { list ->
            list.filter { it.groupId == groupId }
        }
    } else {
        area.pendingJoinRequestsLiveData
    }

    internal fun postError(errorValue: ErrorResult) {
        networkStatus.postValue(NetworkState.Status.FAILED)
        error.postValue(errorValue)
    }

    /**
     * Accept a join request to a group
     */
    fun acceptJoinRequest(group: PeopleGroup, requestId: String) {
        // postValue keeps only the last pending value, so a fast SUCCESS or FAILED can replace
        // RUNNING before observers see it.
        networkStatus.postValue(NetworkState.Status.RUNNING)

        job = viewModelScope.launch {
            // The area call runs on the IO dispatcher, which is why results go out with postValue.
            withContext(Dispatchers.IO) {
                when (val request = area.acceptJoinRequest(group, requestId)) {
                    is Either.Left -> postError(request.value)
                    is Either.Right -> {
                        networkStatus.postValue(NetworkState.Status.SUCCESS)
                    }
                }
            }
        }
    }

    fun cancel() {
        job?.cancel()
    }

    /**
     * Decline a join request to a group
     */
    fun declineJoinRequest(group: PeopleGroup, requestId: String) {
        networkStatus.postValue(NetworkState.Status.RUNNING)

        job = viewModelScope.launch {
            withContext(Dispatchers.IO) {
                when (val request = area.declineJoinRequest(group, requestId)) {
                    is Either.Left -> postError(request.value)
                    is Either.Right -> {
                        networkStatus.postValue(NetworkState.Status.SUCCESS)
                    }
                }
            }
        }
    }

    /**
     * Reset the network status, e.g. so the user can try again after an error.
     */
    fun resetNetworkStatus() {
        // setValue applies at once but must run on the main thread, unlike the postValue calls
        // elsewhere.
        networkStatus.value = null
    }

    /**
     * Pull the latest list of pending join requests
     */
    fun retrievePendingJoinRequests() {
        networkStatus.postValue(NetworkState.Status.RUNNING)

        job = viewModelScope.launch {
            withContext(Dispatchers.IO) {
                when (val request = area.refreshPendingJoinRequests()) {
                    is Either.Left -> postError(request.value)
                    is Either.Right -> networkStatus.postValue(NetworkState.Status.SUCCESS)
                }
            }
        }
    }
}
