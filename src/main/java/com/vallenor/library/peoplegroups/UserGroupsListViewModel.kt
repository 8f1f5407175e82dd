/*
 * Exposes the people groups of a church's PeopleGroupsArea to a UI as filtered LiveData lists. The
 * area's entries go through a map that keeps only joined groups. Two MediatorLiveData objects then
 * rebuild their lists whenever either the source entries or the matching filter text changes.
 * Loading and refreshing run on the IO dispatcher inside viewModelScope, and the job started last
 * is kept so that cancel can stop it.
 */
package com.vallenor.library.peoplegroups

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.StringUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserGroupsListViewModel(application: Application, val church: Church) : AndroidViewModel(application) {
    /**
     * The cast fails with an exception if the church returns no area, or an area of another type,
     * for this type key.
     */
    private val area: PeopleGroupsArea = church.getAreaByType(PeopleGroupsArea.AREA_TYPE) as PeopleGroupsArea

    val networkStatus: MutableLiveData<NetworkState.Status> = area.networkStatusLiveData

    val myGroupsFilter = MutableLiveData<String>()
    /**
     * Keeps only groups whose isJoined() is true, and it requires the area's entries value to be
     * non-null whenever it emits.
     */
    val myGroupsList: LiveData<List<PeopleGroup>> = Transformations.map(area.entriesLiveData) {
        area.entriesLiveData.value!!.filter { ug -> ug.isJoined() }
    }
    val myGroups = MediatorLiveData<List<PeopleGroup>>()

    val allGroupsFilter = MutableLiveData<String>()
    private val _allGroups = MediatorLiveData<List<PeopleGroup>>()
    val allGroups: MediatorLiveData<List<PeopleGroup>> = _allGroups

    private var job: Job? = null

    companion object {
        private val TAG: String = UserGroupsListViewModel::class.java.simpleName
        private const val DEBUG: Boolean = false
    }

    init {
        // Each source re-runs the same filter, so typing and data updates both refresh the list. A
        // filter set before any data arrives yields an empty list until entries come.
        myGroups.addSource(myGroupsFilter) {
            myGroups.value = filterMyGroups()
        }
        myGroups.addSource(myGroupsList) {
            myGroups.value = filterMyGroups()
        }
        _allGroups.addSource(allGroupsFilter) {
            _allGroups.value = filterAllGroups()
        }
        _allGroups.addSource(area.entriesLiveData) {
            _allGroups.value = filterAllGroups()
        }
    }

    /**
     * Synchronized on this view model, so both filter functions run one at a time. Both lowercase
     * the filter and the title, so the filter "Youth" matches the title "Senior Youth Team". A
     * null or blank filter returns every joined group.
     */
    @Synchronized
    private fun filterMyGroups(): List<PeopleGroup> {
        var groups = if (myGroupsList.value != null) {
            myGroupsList.value!!.filter { g -> g.isJoined() }
        } else {
            emptyList()
        }

        if (StringUtils.isNotBlank(myGroupsFilter.value)) {
            val filter = myGroupsFilter.value!!.lowercase()
            groups = groups.filter { g -> g.title.lowercase().contains(filter) }
        }
        return groups
    }

    @Synchronized
    private fun filterAllGroups(): List<PeopleGroup> {
        // Null entries give an empty list, and a blank filter returns the area's own list
        // unfiltered.
        return if (area.entriesLiveData.value != null) {
            if (StringUtils.isNotBlank(allGroupsFilter.value)) {
                val filter = allGroupsFilter.value!!.lowercase()
                area.entriesLiveData.value!!.filter { g -> g.title.lowercase().contains(filter) }
            } else {
                area.entriesLiveData.value!!
            }
        } else {
            emptyList()
        }
    }

    /**
     * Only the most recent job is tracked, because each refresh or retrieve call overwrites it, so
     * an earlier job that is still running is not cancelled here.
     */
    fun cancel() {
        job?.cancel()
    }

    fun refreshGroups() {
        job = viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Pending join requests are refreshed first, and then the groups, one after the
                // other on the IO dispatcher.
                area.refreshPendingJoinRequests()
                area.refreshGroups()
            }
        }
    }

    fun retrieveGroups() {
        job = viewModelScope.launch {
            withContext(Dispatchers.IO) {
                area.loadGroups()
            }
        }
    }
}
