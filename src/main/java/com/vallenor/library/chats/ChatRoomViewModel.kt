package com.vallenor.library.chats

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import arrow.core.Either
import com.vallenor.library.area.ChatsArea
import com.vallenor.library.model.Chat
import com.vallenor.library.model.ChatMessage
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.SingleLiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One chat room of the church's chats area (the chat id is the group id): its messages, who is
 * typing, and sending, reacting and marking as read. The chats area keeps one instance per chat,
 * and PusherClient feeds it the realtime events from its own thread, so every value is posted.
 */
class ChatRoomViewModel(application: Application, val church: Church, val chatId: String) : AndroidViewModel(application) {

    /**
     * The cast throws unless the church returns a ChatsArea for this type.
     */
    private val area = church.getAreaByType(ChatsArea.AREA_TYPE) as ChatsArea

    private val repository = AppsChatsRepository

    /**
     * The chat, or null while the chats are not loaded or when the user has no chat with this id.
     */
    val chat = MediatorLiveData<Chat?>()

    /**
     * Messages not read yet by the user.
     */
    val unreadMessagesCount = MutableLiveData<Int?>()

    /**
     * The loaded messages, oldest first.
     */
    val messages = MutableLiveData<List<ChatMessage>>()

    /**
     * The members typing right now, other than the user.
     */
    val typingMembers = MutableLiveData<List<PeopleGroupMember>>()

    val networkStatus = MutableLiveData<NetworkState.Status>()

    /**
     * Any error that occurs while trying to perform an operation.
     */
    val error = SingleLiveEvent<ErrorResult>()

    private val messagesList = mutableListOf<ChatMessage>()
    private val typingList = mutableListOf<PeopleGroupMember>()

    init {
        chat.addSource(area.entriesLiveData) {
            publishChat(area.getEntryById(chatId))
        }
        viewModelScope.launch(Dispatchers.IO) {
            area.loadChats()
            publishChat(area.getEntryById(chatId))
        }
    }

    private fun publishChat(newChat: Chat?) {
        chat.postValue(newChat)
        unreadMessagesCount.postValue(newChat?.unreadMessagesCount)
    }

    private fun postError(errorValue: ErrorResult) {
        networkStatus.postValue(NetworkState.Status.FAILED)
        error.postValue(errorValue)
    }

    /**
     * Adds the message, or replaces the one with the same id, keeping the list in time order.
     */
    private fun putMessage(message: ChatMessage) {
        val list = synchronized(messagesList) {
            val index = messagesList.indexOfFirst { it.id == message.id }
            if (index >= 0) {
                messagesList[index] = message
            } else {
                messagesList.add(message)
                messagesList.sortBy { it.createdAt }
            }
            ArrayList(messagesList)
        }
        messages.postValue(list)
    }

    /**
     * Loads the chat's messages, replacing the ones held.
     */
    fun loadMessages() {
        networkStatus.postValue(NetworkState.Status.RUNNING)
        viewModelScope.launch(Dispatchers.IO) {
            area.loadChats()
            when (val result = repository.loadMessages(area, chatId, null, null, null)) {
                is Either.Left -> postError(result.value)
                is Either.Right -> {
                    val loaded = (result.value.items ?: emptyList()).sortedBy { it.createdAt }
                    val list = synchronized(messagesList) {
                        messagesList.clear()
                        messagesList.addAll(loaded)
                        ArrayList(messagesList)
                    }
                    loaded.lastOrNull()?.let { last ->
                        area.getEntryById(chatId)?.lastReadMessageProcessedAt = last.createdAt
                    }
                    messages.postValue(list)
                    networkStatus.postValue(NetworkState.Status.SUCCESS)
                    // Join and leave events change the group's members.
                    publishChat(area.getEntryById(chatId))
                }
            }
        }
    }

    fun sendMessage(text: String) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = repository.sendMessage(area, chatId, text)) {
                is Either.Left -> postError(result.value)
                is Either.Right -> {
                    putMessage(result.value)
                    area.getEntryById(chatId)?.lastMessage = result.value
                }
            }
        }
    }

    fun react(message: ChatMessage, emoji: String) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = repository.react(area, chatId, message, emoji)) {
                is Either.Left -> postError(result.value)
                is Either.Right -> putMessage(result.value)
            }
        }
    }

    /**
     * Tells the server that the newest message has been read.
     */
    fun markAsRead() {
        val last = synchronized(messagesList) { messagesList.lastOrNull() } ?: return
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = repository.updateLastRedMessage(area, chatId, last)) {
                is Either.Left -> {}
                is Either.Right -> {
                    area.getEntryById(chatId)?.let {
                        it.unreadMessagesCount = 0
                        it.lastReadMessageReadAt = last.createdAt
                    }
                    unreadMessagesCount.postValue(0)
                }
            }
        }
    }

    /**
     * Tells the other members that the user started or stopped typing.
     */
    fun setTyping(typing: Boolean) {
        val current = area.getEntryById(chatId) ?: return
        viewModelScope.launch(Dispatchers.IO) {
            try {
                PusherClient.sendTypingStatus(current, typing)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * A new message from the realtime channel.
     */
    fun addToMessage(messageDTO: ChatMessageDTO?) {
        val current = area.getEntryById(chatId) ?: return
        val message = repository.createMessageFromDTO(current, messageDTO) ?: return
        putMessage(message)
        current.lastMessage = message
        current.lastReadMessageProcessedAt = message.createdAt
        current.unreadMessagesCount++
        // The chats list shows the new last message and count.
        area.entriesLiveData.postValue(area.entries)
        message.author?.let { updateTypingMember(it, false) }
        publishChat(current)
    }

    /**
     * A changed message (for example its reactions) from the realtime channel.
     */
    fun updateMessagesWith(messageDTO: ChatMessageDTO?) {
        val current = area.getEntryById(chatId) ?: return
        val message = repository.createMessageFromDTO(current, messageDTO) ?: return
        putMessage(message)
    }

    fun updateTypingMember(member: PeopleGroupMember, typing: Boolean) {
        val list = synchronized(typingList) {
            typingList.remove(member)
            if (typing) {
                typingList.add(member)
            }
            ArrayList(typingList)
        }
        typingMembers.postValue(list)
    }

    companion object {
        private val TAG = ChatRoomViewModel::class.java.simpleName
        private const val DEBUG = false
    }
}
