/*
 * Tracks which area of a church is selected and exposes that area and its network status as
 * LiveData derived from a private id stream. selectArea stores the church and posts a new id, and
 * the area switchMap then looks that id up on the stored church. Because the lookup dereferences
 * the stored church, selectArea must run before any non-blank id reaches the stream.
 */
package com.vallenor.library.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.AbstractBasicFeedArea
import com.vallenor.library.model.Church
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.StringUtils

open class AreaViewModel<A : AbstractArea> constructor(application: Application) : AndroidViewModel(application) {
    private val areaIdLiveData: MutableLiveData<String> = MutableLiveData()
    private var church: Church? = null
    /**
     * A blank id yields a LiveData holding null; the cast to A is unchecked, so a wrong area type
     * surfaces only where the value is used.
     */
    open val area: MutableLiveData<A> = Transformations.switchMap(areaIdLiveData) { areaId: String? ->
        var a : A? = null
        if (StringUtils.isNotBlank(areaId)) {
            @Suppress("UNCHECKED_CAST")
            a = church!!.getAreaById(areaId) as A?
        }

        MutableLiveData(a)
    } as MutableLiveData<A>

    @JvmField
    val networkStatus: MutableLiveData<NetworkState.Status> = Transformations.switchMap(area) { selectedarea ->
        if (selectedarea is AbstractBasicFeedArea<*>) {
            selectedarea.networkStatusLiveData
        } else {
            MutableLiveData<NetworkState.Status>()
        }
    } as MutableLiveData<NetworkState.Status>

    fun selectArea(church: Church, areaId: String): Boolean {
        val churchChanged = this.church != church
        this.church = church
        // Skips re-posting the current id for the same church, so observers of area are not
        // switched again for the same selection.
        if ((churchChanged || this.areaIdLiveData.value != areaId) && StringUtils.isNotBlank(areaId)) {
            areaIdLiveData.postValue(areaId)
        }
        return false
    }

    companion object {
        private val TAG: String = AreaViewModel::class.java.simpleName
        private const val DEBUG = false
    }
}
