/*
 * Chooses the view model from the area class given at construction rather than from the requested
 * modelClass: feed area classes get a FeedAreaViewModel and all others an AreaViewModel.
 */
package com.vallenor.library.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.AbstractBasicFeedArea
import com.vallenor.library.model.Entry

class AreaViewModelFactory(val application: Application, val areaClass: Class<out AbstractArea>) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The result is cast to T unchecked, so a mismatched request fails only where the model is
        // used.
        return if (AbstractBasicFeedArea::class.java.isAssignableFrom(areaClass)) {
            FeedAreaViewModel<AbstractBasicFeedArea<Entry>, Entry>(application)
        } else {
            AreaViewModel<AbstractArea>(application)
        } as T
    }

    companion object {
        private val TAG: String = AreaViewModelFactory::class.java.simpleName
        private const val DEBUG = false
    }

}
