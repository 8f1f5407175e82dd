package com.vallenor.library.chats

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import arrow.core.Either
import com.vallenor.library.area.ChatsArea
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.StringUtils
import com.vallenor.library.viewmodel.DebouncedLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The church's chats: the list of the chats area, or, while a search text is set, the chats
 * holding messages that match it.
 */
class ChatsListViewModel(application: Application, val church: Church) : AndroidViewModel(application) {

    /**
     * Null when the church has no chats area (the groups screens create this view model too);
     * then the list stays empty and nothing is loaded.
     */
    private val area = church.getAreaByType(ChatsArea.AREA_TYPE) as ChatsArea?

    private val repository = AppsChatsRepository

    /**
     * Same instance as the area's LiveData, so statuses posted here reach every observer of the
     * area.
     */
    val networkStatus: MutableLiveData<NetworkState.Status> =
        area?.networkStatusLiveData ?: MutableLiveData()

    private val searchText = MutableLiveData<String>()

    /**
     * The search text, once it has not changed for SEARCH_DEBOUNCE_MS.
     */
    private val debouncedSearchText = DebouncedLiveData(searchText, SEARCH_DEBOUNCE_MS)

    /**
     * A new list on every change, so a ListAdapter sees the change even when the area posts the
     * same list instance again.
     */
    val chatsList = MediatorLiveData<List<Chat>>()

    private var job: Job? = null

    private var searchJob: Job? = null

    init {
        area?.let {
            chatsList.addSource(it.entriesLiveData) { entries ->
                if (StringUtils.isBlank(searchText.value)) {
                    chatsList.value = ArrayList(entries)
                }
            }
        }
        chatsList.addSource(debouncedSearchText) { text ->
            search(text)
        }
    }

    fun loadChats() {
        val area = area ?: return
        job = viewModelScope.launch {
            withContext(Dispatchers.IO) {
                area.loadChats()
            }
        }
    }

    fun refreshChats() {
        val area = area ?: return
        job = viewModelScope.launch {
            withContext(Dispatchers.IO) {
                area.refreshChats()
            }
        }
    }

    /**
     * Searches the messages once the text has not changed for a moment; a blank text shows all
     * the chats again.
     */
    fun searchDebounced(text: String) {
        searchText.value = text
    }

    private fun search(text: String?) {
        val area = area ?: return
        if (text == null || StringUtils.isBlank(text)) {
            chatsList.value = ArrayList(area.entries)
            return
        }
        networkStatus.value = NetworkState.Status.RUNNING
        searchJob?.cancel()
        job = viewModelScope.launch {
            when (val result = withContext(Dispatchers.IO) { repository.searchMessages(area, text) }) {
                is Either.Left -> networkStatus.value = NetworkState.Status.FAILED
                is Either.Right -> {
                    // A result for an older text is dropped.
                    if (text == searchText.value) {
                        chatsList.value = result.value.items?.map { it.chat }?.distinct() ?: emptyList()
                    }
                    networkStatus.value = NetworkState.Status.SUCCESS
                }
            }
        }
        searchJob = job
    }

    companion object {
        private val TAG = ChatsListViewModel::class.java.simpleName
        private const val DEBUG = false
        private const val SEARCH_DEBOUNCE_MS = 500
    }
}
