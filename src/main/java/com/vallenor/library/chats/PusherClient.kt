/*
 * Keeps two lazily built Pusher connections, one for the organization's presence channel and one
 * for private chat channels, and routes their events into the online-member cache and the chat
 * room view models. connectWithUser records the user and the chats area and subscribes to
 * presence, while subscribeChannel and unsubscribeChannel manage the per-chat private channels.
 * Incoming chat events are decoded with Moshi adapters and dispatched by event name. The user,
 * chatArea, both pushers and presenceChannel are shared mutable state that the listeners read on
 * Pusher's callbacks. disconnect tears all of it down so the next getter call builds fresh
 * connections, and every subscription is authorized through PusherAuthorizer.
 */
package com.vallenor.library.chats

import android.util.Log

import arrow.core.Either

import com.vallenor.library.area.ChatsArea
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.peoplegroups.AppsGroupsRepository
import com.vallenor.library.peoplegroups.GroupMembersOnlineCache
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.vallenor.library.repository.moshi.InstantWithMicro
import com.pusher.client.AuthorizationFailureException
import com.pusher.client.Authorizer
import com.pusher.client.Pusher
import com.pusher.client.PusherOptions
import com.pusher.client.channel.Channel
import com.pusher.client.channel.PresenceChannel
import com.pusher.client.channel.PresenceChannelEventListener
import com.pusher.client.channel.PrivateChannel
import com.pusher.client.channel.PrivateChannelEventListener
import com.pusher.client.channel.PusherEvent
import com.pusher.client.channel.User
import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass

import java.time.ZonedDateTime

import kotlinx.coroutines.runBlocking

/**
 * A simple to use wrapper around the Pusher library to connect to the
 * pusher service and interact with the desired channels.
 */
object PusherClient {
    private val TAG = PusherClient::class.java.simpleName
    private const val APP_CLUSTER = "us2"
    private const val DEBUG = false
    private const val IS_PRODUCTION = true
    private val APP_KEY = "YOUR_PUSHER_APP_KEY"

    /**
     * Both pushers stay null until first requested, and setting one back to null makes the next
     * getter call getPusher for a new instance.
     */
    private var chatsPusher: Pusher? = null
    private var presencePusher: Pusher? = null
    private var presenceChannel: PresenceChannel? = null
    /**
     * These names are matched in privateChannelEventListener.onEvent. TYPING_EVENT is also sent by
     * this client with trigger, and Pusher accepts client-triggered events only when their names
     * start with "client-".
     */
    private const val NEW_MESSAGE_EVENT = "new_message"
    private const val EDITED_MESSAGE_EVENT = "edited_message"
    private const val REACTION_EVENT = "message_reaction"
    private const val TYPING_EVENT = "client-typing_activity"
    /**
     * The logged-in user: its organizationId names the presence channel, and its peopleUserId is
     * used to skip the user's own messages and typing events.
     */
    private var user: com.vallenor.library.model.User? = null
    private var chatArea:ChatsArea? = null

    private var appsGroupsRepository: AppsGroupsRepository = AppsGroupsRepository


    /**
     * Get the pusher for subscriptions channels for chats
     */
    private fun getChatsPusher(): Pusher? {
        // The instance is created once and reused until disconnect clears the field.
        if (chatsPusher == null) {
            chatsPusher = getPusher(false)
        }
        return chatsPusher
    }

    /**
     * Get the pusher instance for presence channels
     */
    private fun getPresencePusher(): Pusher? {
        if (presencePusher == null) {
            presencePusher = getPusher(true)
        }
        return presencePusher
    }

    /**
     * Get a pusher instance with defaults setup
     */
    private fun getPusher(isPresencePusher: Boolean): Pusher {
        // Each instance gets its own PusherAuthorizer flagged as presence or private, so the
        // repository is asked for the matching kind of authorization. By default it connects over
        // TLS on port 443 to the configured cluster.
        val options = PusherOptions()
            .setCluster(APP_CLUSTER)
            .setUseTLS(true)
            .setWssPort(443)
            .setAuthorizer(PusherAuthorizer(isPresencePusher))
        // With a stand-in server set (util.StandIn), the socket goes to its realtime listener: ws://<its host>:<port>/app/<key>,
        // the port in the system property vallenor.pusher.port, else the stand-in's port + 1.
        com.vallenor.library.util.StandIn.getUrl()?.let { val uri = java.net.URI(it); options.setHost(uri.host).setWsPort(Integer.getInteger("vallenor.pusher.port", (if (uri.port > 0) uri.port else 80) + 1)).setUseTLS(false) }
        return Pusher(APP_KEY, options)
    }

    /**
     * An authorizer that fetches the channel authorization from the chats repository
     */
    private class PusherAuthorizer(val presence: Boolean) : Authorizer {
        /**
         * Pusher calls this to authorize each private or presence subscription, and it blocks that
         * thread until the repository call finishes. On Left an AuthorizationFailureException
         * carrying the error's toString() is thrown, and on Right the repository's string is
         * returned to Pusher.
         */
        override fun authorize(channelName: String?, socketId: String?): String {
            return runBlocking {
                val either =
                    AppsChatsRepository.pusherAuth(channelName, socketId, presence)

                when (either) {
                    is Either.Left -> throw AuthorizationFailureException(either.value.toString())
                    is Either.Right -> either.value
                }
            }
        }
    }

    /**
     * The adapter is created on the first typing event and then reused, and it maps the JSON keys
     * declared on ChatTypingEventDTO.
     */
    private val typingJSonParser: JsonAdapter<ChatTypingEventDTO> by lazy { getTypingEventMoshiParser() }
    internal fun getTypingEventMoshiParser(): JsonAdapter<ChatTypingEventDTO> =
        RetrofitServiceBuilder.moshi.adapter(ChatTypingEventDTO::class.java)

    /**
     * For example, organizationId 42 gives "presence-42". With no user, Kotlin string
     * concatenation yields "presence-null", so the name is meaningful only after user is set.
     */
    private fun getPresenceChannelName() = "presence-" + user?.organizationId

    private val presenceChannelEventListener: PresenceChannelEventListener =
        object : PresenceChannelEventListener {
            override fun onAuthenticationFailure(message: String?, e: Exception?) {
                Log.w(TAG, "Presence channel authorization failed: $message", e)
            }

            // Marks every member already in the channel as online. This needs presenceChannel to
            // have been assigned by subscribePresenceChannel before the callback fires, because
            // the !! throws otherwise.
            override fun onSubscriptionSucceeded(channelName: String?) {
                val channel: PresenceChannel? = presenceChannel
                channel!!.users.forEach {
                    GroupMembersOnlineCache.setOnline(it.id, true)
                }
            }

            override fun onEvent(event: PusherEvent?) {}
            // Bulk form: the whole user set is passed to the cache as a list of ids.
            override fun onUsersInformationReceived(channelName: String?, users: MutableSet<User>?) {
                users?.let {
                    GroupMembersOnlineCache.setOnline(it.map { u -> u.id })
                }
            }

            // A join or leave flips a single member, and a null user throws through the !!.
            override fun userSubscribed(channelName: String?, user: User?) {
                GroupMembersOnlineCache.setOnline(user?.id!!, true)
            }

            override fun userUnsubscribed(channelName: String?, user: User?) {
                GroupMembersOnlineCache.setOnline(user?.id!!, false)
            }
        }

    /**
     * Subscribe to the organization's presence channel
     */
    private fun subscribePresenceChannel(newUser: com.vallenor.library.model.User): PresenceChannel {
        // A user without an organization has no presence channel name, so the subscription is
        // refused with an exception.
        if (newUser?.organizationId == null) {
            throw IllegalStateException("No organization set")
        }
        // The connection is opened first, and user is assigned before the channel name is built,
        // so the name comes from the new user's organization.
        getPresencePusher()?.connect()
        user = newUser
        presenceChannel =
            getPresencePusher()!!.subscribePresence(
                getPresenceChannelName(),
                presenceChannelEventListener
            )
        return presenceChannel!!
    }

    /**
     * Throws when no user is recorded, since the channel name to unsubscribe is derived from user.
     */
    private fun unsubscribePresenceChannel() {
        if (user == null)
            throw IllegalStateException("Not logged in")
        getPresencePusher()?.unsubscribe(getPresenceChannelName())
        presencePusher = null
        getPresencePusher()?.disconnect()
        presencePusher = null
        presenceChannel = null
        user = null
    }

    /**
     * Connect to pusher with the given user's credentials
     */
    fun connectWithUser(newUser: com.vallenor.library.model.User?, newChurch: Church?) {
        // The != check compares with equals. Example: user A in org 1 replaced by user B in org 1
        // causes no disconnect, and presenceChannel is still set, so there is no resubscription
        // and only user and chatArea change. Moving from org 1 to org 2 disconnects, which clears
        // presenceChannel, then subscribes to "presence-2". Passing null disconnects and leaves
        // user null.
        if (user != newUser) {
            // If we have a user but the new user is null or different
            // then log out of the old constructs
            if (user != null && (newUser == null || newUser.organizationId != user!!.organizationId)) {
                disconnect()
            }
            // We have a new user non default organization
            // then subscribe on the given user instance
            if (newUser != null && newUser.organizationId != null && presenceChannel == null) {
                subscribePresenceChannel(newUser)
            }
            user = newUser

            // chatArea becomes null when there is no church or no "chats" area. A non-null area of
            // another type makes the cast throw.
            chatArea = newChurch?.getAreaByType("chats") as ChatsArea?
        }
    }

    /**
     * Disconnect off the present org (i.e logout)
     */
    fun disconnect() {
        // Presence is torn down first and the online cache is cleared, so no member stays marked
        // online after logout. The channel name still uses the current user.
        getPresencePusher()?.unsubscribe(getPresenceChannelName())
        getPresencePusher()?.disconnect()
        presencePusher = null
        presenceChannel = null

        GroupMembersOnlineCache.clear()
        // Unsubscribes the channel of each chat listed in the area's entries before the chat
        // connection is closed.
        chatArea?.let {
            for (chat in it.entries) {
                getChatsPusher()?.unsubscribe(chat.pusherChannelName)
            }
        }
        // Ensure we disconnect off pusher
        getChatsPusher()?.disconnect()
        // Dropping the reference makes the next subscribeChannel build and connect a new chat
        // pusher.
        chatsPusher = null
    }

    /**
     * Send a typing status to the chat on the given channel
     */
    fun sendTypingStatus(chat : Chat, typing: Boolean ){
        // getPrivateChannel returns null when this client holds no subscription for the chat. The
        // !! on user and peopleUserId requires a logged-in user with a people id.
        val channel: PrivateChannel? = getChatsPusher()!!.getPrivateChannel(chat.pusherChannelName)
        val adapter = RetrofitServiceBuilder.moshi.adapter(ChatTypingEventDTO::class.java)
        val typingEvent = ChatTypingEventDTO(chat.id, user!!.peopleUserId!!, ZonedDateTime.now(), typing)

        // On an absent or not yet subscribed channel the typing event is silently dropped.
        if(channel != null && channel.isSubscribed){
            channel.trigger(TYPING_EVENT, adapter.toJson(typingEvent))
        }
    }


    /**
     * Subscribe to a chat channel for a given chat object
     */
    fun subscribeChannel(chat: Chat): Channel?{
        // Subscribing and binding happen only when the channel is absent, so repeated calls never
        // subscribe again or bind the listener twice.
        getChatsPusher()!!.connect()
        // A single listener serves both the subscription callbacks and all four bound events, and
        // onEvent separates them by event name.
        var channel: Channel? = getChatsPusher()!!.getPrivateChannel(chat.pusherChannelName)

        if(channel == null) {

            channel = getChatsPusher()!!.subscribePrivate(chat.pusherChannelName, privateChannelEventListener)
            channel!!.bind(TYPING_EVENT, privateChannelEventListener)
            channel.bind(NEW_MESSAGE_EVENT, privateChannelEventListener)
            channel.bind(EDITED_MESSAGE_EVENT, privateChannelEventListener)
            channel.bind(REACTION_EVENT, privateChannelEventListener)
        }
        return channel
    }

    /**
     * Unsubscribe from the given chat's channel
     */
    fun unsubscribeChannel(chat: Chat){
        // Only channels this pusher currently holds are unsubscribed, and unknown chats are
        // ignored.
        if(getChatsPusher()!!.getPrivateChannel(chat.pusherChannelName) != null){
            getChatsPusher()!!.unsubscribe(chat.pusherChannelName)
        }
    }

    /**
     * Private channel event listener
     */
    private val privateChannelEventListener: PrivateChannelEventListener = object : PrivateChannelEventListener{
        override fun onEvent(event: PusherEvent?) {
            // All events are ignored until connectWithUser has set a chats area.
            if(event != null && chatArea != null) {
                try {
                    when (event.eventName) {
                        EDITED_MESSAGE_EVENT -> {
                            val message :ChatMessageDTO? = messageJSonParser.fromJson(event.data)
                        }
                        NEW_MESSAGE_EVENT -> {
                            val message: ChatMessageDTO? = messageJSonParser.fromJson(event.data)
                            val chatsViewModel = message?.let { chatArea?.getChatRoomViewModelViewModel(it.chatId) }
                            // New messages are added only when the chat has a room view model and
                            // the sender's userId differs from the current user's peopleUserId.
                            if (user?.peopleUserId != message?.userId &&
                                chatsViewModel != null
                            ) {
                                chatsViewModel?.addToMessage(message)
                            }
                        }
                        // Reactions update the room whoever sent them, including the current user.
                        REACTION_EVENT -> {
                            val message: ChatMessageDTO? = messageJSonParser.fromJson(event.data)
                            val chatsViewModel = message?.let { chatArea?.getChatRoomViewModelViewModel(it.chatId)}
                            if (chatsViewModel != null) {
                                chatsViewModel?.updateMessagesWith(message)
                            }
                        }
                        TYPING_EVENT -> {
                            val typingDto: ChatTypingEventDTO? = typingJSonParser.fromJson(event.data)
                            if (typingDto != null) {
                                val chatsViewModel = chatArea?.getChatRoomViewModelViewModel(typingDto.chatId)
                                val fromOtherUser = user?.peopleUserId != typingDto.peopleUserId
                                if (fromOtherUser) {
                                    // The typing user is resolved through the groups repository.
                                    // If no member or no room view model is found, the event has
                                    // no effect.
                                    val member: PeopleGroupMember? = appsGroupsRepository.getMember(typingDto.peopleUserId)
                                    if (member != null && chatsViewModel != null) {
                                        chatsViewModel?.updateTypingMember(member, typingDto.typing)
                                    }
                                }
                            }
                        }
                    }
                } catch (exception: Exception) {
                    // Any parsing or view-model exception is logged with the raw event data and
                    // then swallowed, so one bad event does not stop the listener from handling
                    // later ones.
                    Log.w(
                        TAG,
                        "Error receiving event ${event.eventName} for channel ${event.channelName} with data ${event.data}"
                    )
                    exception.printStackTrace()
                }
            }
        }

        override fun onAuthenticationFailure(message: String?, e: Exception?) {
            // A failed chat subscription is only logged, and no retry happens here.
            Log.w(TAG, "Chat channel authorization failed: $message", e)
        }

        override fun onSubscriptionSucceeded(channelName: String?) {
        }
    }

    /**
     * One lazily created adapter is shared by the new, edited and reaction events.
     */
    private val messageJSonParser: JsonAdapter<ChatMessageDTO> by lazy { getMessageMoshiParser() }
    internal fun getMessageMoshiParser(): JsonAdapter<ChatMessageDTO> =
        RetrofitServiceBuilder.moshi.adapter(ChatMessageDTO::class.java)

    /**
     * Wire format of the typing event, with keys chat_id, user_id, timestamp and startedTyping.
     * The timestamp goes through the InstantWithMicro qualifier, and Moshi codegen generates the
     * adapter that both sendTypingStatus and typingJSonParser use.
     */
    @JsonClass(generateAdapter = true)
    data class ChatTypingEventDTO(
        @Json(name = "chat_id") val chatId: String,
        @Json(name = "user_id") val peopleUserId: String,
        @InstantWithMicro @Json(name = "timestamp") val timestamp: ZonedDateTime?,
        @Json(name = "startedTyping") val typing: Boolean
    )
}
