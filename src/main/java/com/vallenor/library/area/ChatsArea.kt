/*
 * Chats area that lists chat rooms from AppsChatsRepository and keeps a Pusher channel
 * subscription for each loaded chat. Subscriptions are dropped when entries are cleared.
 * Activating the area always launches ChatsActivity with the area arguments plus any extras, and
 * inside that activity choosing a chat shows a ChatRoomFragment in place. Chat room view models
 * are kept in a store owned by this area rather than by a screen.
 */
package com.vallenor.library.area

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.vallenor.library.ChatsActivity
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.chats.AppsChatsRepository
import com.vallenor.library.chats.ChatRoomFragment
import com.vallenor.library.chats.ChatRoomViewModel
import com.vallenor.library.chats.PusherClient
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.UserGroupViewModelFactory
import org.w3c.dom.Element
import java.util.Date

class ChatsArea : AbstractBasicFeedArea<Chat> {

    private val repository = AppsChatsRepository

    /**
     * Owned by the area instead of an activity or fragment, so its view models outlive screen
     * changes; nothing here clears it.
     */
    private val viewModelStore = ViewModelStore()

    constructor(church: Church, id: String) : super(church, AREA_TYPE, id, "") {
        title = "Messages"
        // Font Awesome glyph code point
        setFAIcon(61632)
    }

    override fun activate(activity: ChurchActivity, extras: Bundle?): Boolean {

        val args = arguments
        if (extras != null) {
            // putAll overwrites keys, so extras win over area arguments with the same name.
            args.putAll(extras)
        }
        val intent = Intent(activity, ChatsActivity::class.java)
        intent.putExtras(args)
        activity.startActivity(intent)
        return true
    }

    override fun clearEntries() {
        val chats: List<Chat> = entries
          // Unsubscribes while the chats are still held, before the base class clears them.
          for (chat in chats)
        {
            PusherClient.unsubscribeChannel(chat)
        }
        super.clearEntries()
    }

    override suspend fun fetchPage(page: Int): List<Chat> {
        if (isLoaded) {
            return entries
        }

        try {
            lastUpdate = Date()
            // Only page 0 has data; a later page marks the area loaded and yields nothing.
            if (page != 0) {
                isLoaded = true
                return emptyList()
            }

            val result = repository.loadInitial(this)
            return result.fold(
                {
                    emptyList()
                },
                {
                    val items: List<Chat>? = it.items as List<Chat>?
                    for (item in entries) {
                        if (items?.contains(item) == true) {
                            PusherClient.unsubscribeChannel(item)
                        }
                    }
                    if (items != null) {
                        for (item in items) {
                            PusherClient.subscribeChannel(item)
                        }
                    }
                    // isLoaded is set here only on success; a repository error or an exception
                    // leaves it false, so a later call fetches again.
                    items!!.also { isLoaded = true }
                }
            )
        } catch(exc: Exception) {
            exc.printStackTrace()
            networkStatusLiveData.value = NetworkState.Status.FAILED
            return emptyList()
        }
    }

    fun getChatRoomViewModelViewModel(chatId: String): ChatRoomViewModel {
        val app = LibApplication.getInstance()
        val factory = UserGroupViewModelFactory(app, church, chatId)
        // Keyed by chat-<id>, so the same chat id gets the same view model from this store and
        // other ids get their own.
        return ViewModelProvider(viewModelStore, factory)[
                "chat-$chatId",
                ChatRoomViewModel::class.java
             ]
    }

    protected override fun <T : LibAbstractActivity<LibApplication>> activateEntry( activity: T, chat: Chat?, extras: Bundle? ) {
        // Inside ChatsActivity the room replaces the current content; from any other activity only
        // the extras are forwarded, not the chat object.
        if (activity is ChatsActivity) {
            val chatRoomFragment = ChatRoomFragment.getInstance(extras)
            chatRoomFragment.entry =chat
            activity.setContent(chatRoomFragment, true)
        } else {
            val intent = Intent(activity, ChatsActivity::class.java)
            if (extras != null) {
                intent.putExtras(extras)
            }
            activity.startActivity(intent)
        }
    }

    suspend fun loadChats() {
        // Skips the fetch when a load has finished or is in progress.
        if (!isLoaded && !isLoading) {
            loadInitial()
        }
    }

    override fun buildEntryFromXML(church: Church?, element: Element?): Chat? {
        return null
    }

    suspend fun refreshChats() {
        // postValue lets the status be set from a non-main thread; clearEntries then unsubscribes
        // every chat before the reload.
        networkStatusLiveData.postValue(NetworkState.Status.RUNNING)
        clearEntries()
        if (!isLoaded && !isLoading) {
            loadInitial()
        }
    }

    companion object {
        private val TAG = ChatsArea::class.java.simpleName

        const val AREA_TYPE = "chats"
        private const val DEBUG = false
    }
}
