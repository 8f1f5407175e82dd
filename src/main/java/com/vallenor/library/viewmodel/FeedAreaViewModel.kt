/*
 * Selects a feed area of a church and loads its pages off the main thread. When a selected area is
 * neither loaded nor loading, the area switchMap starts a load of page 0; loading runs on the IO
 * dispatcher and then sets the area again on the main thread so observers redraw with the new
 * content. loadAreaPage and refreshArea reload the currently selected area, and networkStatus
 * follows that area's own status LiveData.
 */
package com.vallenor.library.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import com.vallenor.library.area.AbstractBasicFeedArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.Entry
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.StringUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class FeedAreaViewModel<A : AbstractBasicFeedArea<I>, I: Entry> constructor(application: Application) : AndroidViewModel(application) {
    private val areaIdLiveData: MutableLiveData<String> = MutableLiveData()
    private var church: Church? = null

    open val area: MutableLiveData<A> = Transformations.switchMap(areaIdLiveData) { areaId: String? ->
        val a = if (StringUtils.isNotBlank(areaId)) (church!!.getAreaById(areaId) as AbstractBasicFeedArea<*>?) else null

        // The loaded and loading checks keep repeated switches to the same area from starting a
        // second load.
        if ((a != null) && !a.isLoaded && !a.isLoading) {
            fireItemsLoader(a, 0)
        }

        MutableLiveData(a)
    } as MutableLiveData<A>

    @JvmField
    val networkStatus: MutableLiveData<NetworkState.Status> = Transformations.switchMap(area) { selectedarea ->
        if (selectedarea != null) {
            selectedarea.networkStatusLiveData
        } else {
            MutableLiveData<NetworkState.Status>()
        }
    } as MutableLiveData<NetworkState.Status>

    /**
     * Exceptions from loadPage are dropped, and the area is still republished; setting value
     * requires the main thread, hence the switch to Dispatchers.Main.
     */
    private suspend fun loadAreaContent(area: AbstractBasicFeedArea<*>, page: Int, selectedarea: MutableLiveData<A>) {
        withContext(Dispatchers.IO) {
            try {
                area.loadPage(page)
            } catch (e: Exception) {
                // the area is published again even if loading failed
            }
            withContext(Dispatchers.Main) {
                selectedarea.value = area as A
            }
        }
    }

    protected fun fireItemsLoader(area: AbstractBasicFeedArea<*>, page: Int) {
        // viewModelScope cancels the load if the view model is cleared first.
        viewModelScope.launch {
            loadAreaContent(area, page, this@FeedAreaViewModel.area)
        }
    }

    fun loadAreaPage(page: Int) {
        val selectedArea: A? = area.value
        if (selectedArea != null) {
            fireItemsLoader(selectedArea, page)
        } else {
            // With no area selected, null is posted again, so observers receive another empty
            // value.
            area.postValue(selectedArea)
        }
    }

    fun refreshArea() {
        val selectedArea: A? = area.value
        if (selectedArea != null) {
            fireItemsLoader(selectedArea, 0)
        } else {
            // Posting a null id re-runs the area lookup with no id.
            areaIdLiveData.postValue(null)
        }
    }

    fun selectArea(church: Church, areaId: String): Boolean {
        val churchChanged = this.church != church
        this.church = church
        if ((churchChanged || this.areaIdLiveData.value != areaId) && StringUtils.isNotBlank(areaId)) {
            areaIdLiveData.postValue(areaId)
            // Returning true tells the caller the new area still needs its first load; the id is
            // posted asynchronously, so the load itself starts later inside the switchMap.
            val selectedArea = (church.getAreaById(areaId) as AbstractBasicFeedArea<*>?)
            if ((selectedArea != null) &&  !selectedArea.isLoaded && !selectedArea.isLoading ) {
                return true
            }
        }
        return false
    }

    companion object {
        private val TAG: String = FeedAreaViewModel::class.java.simpleName
        private const val DEBUG = false
    }
}
