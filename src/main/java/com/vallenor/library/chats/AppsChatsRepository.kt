/*
 * Talks to the chats web service for one organization and turns its replies into Chat and
 * ChatMessage models, wrapping the outcome of each network call in Either with an ErrorResult on
 * the left. Most calls follow the same path: they check that the target group is joined and its
 * chat is known, call Retrofit with the app's bearer token, recover a 4xx error body into the same
 * response DTO, then map either the data or the error text into the result. Chats share their id
 * with their people group, so calls look up both the group and the chat in the church's areas
 * first. createMessageFromDTO is the shared mapper, and it also changes group membership when it
 * meets join or leave events.
 */
package com.vallenor.library.chats

import android.util.Log
import arrow.core.Either
import arrow.core.Either.Left
import arrow.core.Either.Right
import com.vallenor.library.LibApplication
import com.vallenor.library.area.AbstractBasicFeedArea
import com.vallenor.library.area.ChatsArea
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.model.CHATMESSAGE_TYPE
import com.vallenor.library.model.Chat
import com.vallenor.library.model.ChatMessage
import com.vallenor.library.model.ChatMessageReaction
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.model.User
import com.vallenor.library.peoplegroups.AppsGroupsRepository
import com.vallenor.library.peoplegroups.GroupEventAction
import com.vallenor.library.peoplegroups.PlainResponseDTO
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.repository.ListResult
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import java.time.ZonedDateTime
import java.util.Date
import retrofit2.HttpException

/**
 * Singleton, so the service, application reference and constants below are created once and shared
 * by every caller; loadInitial and loadPage fulfil the FeedRepository contract for ChatsArea and
 * Chat.
 */
object AppsChatsRepository : FeedRepository<ChatsArea, Chat> {
    private val TAG = AppsChatsRepository::class.java.simpleName
    private const val DEBUG = false
    /**
     * The application is captured once, when the object is first used. The bearer token and the
     * signed-in user are still read from it on every call, so a later sign-in is seen.
     */
    private val app: LibApplication = LibApplication.getInstance()

    // Number of items requested from the chat endpoints in a single call
    private const val MESSAGES_LIMIT = 10000

    /**
     * Compared against PlainResponseDTO.result in updateLastRedMessage. Any other value, including
     * null, is not treated as success.
     */
    private const val SUCCESS = "success"

    /**
     * Retrofit interface for the chat endpoints, shared by every request in this object.
     */
    private val DATA_SERVICE =
        RetrofitServiceBuilder.appsChatsService
    /**
     * Held as a field so createMessageFromDTO can ask it for group members, both known and
     * unknown.
     */
    private val appsGroupsRepository: AppsGroupsRepository = AppsGroupsRepository

    /**
     * Loads all chats of the area's church in one request, capped by MESSAGES_LIMIT, and keeps
     * only those backed by a joined people group that has chat enabled. lastUpdated is not used.
     * The total reported is the number of chats kept, not the number the server sent.
     */
    override suspend fun loadInitial(area: ChatsArea,
                            lastUpdated: Date?): Either<ErrorResult, ListResult<Chat>> {
        val church = area.church
        try {
            // The inner try only turns a 4xx into a parsed error DTO. Anything it rethrows, and
            // any other exception below, reaches the outer catch and becomes a "Connection Error".
            val response = try {
                DATA_SERVICE.getChatsList(app.tHubUtils.bearerToken,
                    church.organizationId, limit = MESSAGES_LIMIT)
            } catch (e: HttpException) {
                e.printStackTrace()
                // Integer division picks the status class. For example, 404 / 100 = 4, so the body
                // is parsed, while 503 / 100 = 5, so the exception is rethrown.
                if (e.response()?.code()!! / 100 == 4) {
                    val errorConverter: JsonAdapter<GetChatsResponseDTO> =
                        RetrofitServiceBuilder.moshi.adapter(GetChatsResponseDTO::class.java)
                    // An OkHttp response body can be consumed only once, so it is read into a
                    // string before parsing.
                    val errorBodyString = e.response()!!.errorBody()?.string()
                    if (errorBodyString != null) {
                        try {
                            // A 4xx body that parses becomes the response, so its error field goes
                            // through the same checks as a normal reply. A missing body, or one
                            // whose fields don't fit the DTO (JsonDataException), leaves response
                            // null, and the call ends at the indeterminate error.
                            val errorBody = errorConverter.fromJson(errorBodyString)
                            if (errorBody != null) {
                                errorBody
                            } else {
                                null
                            }
                        } catch (ex: JsonDataException) {
                            ex.printStackTrace()
                            null
                        }
                    } else {
                        null
                    }
                } else {
                    throw e
                }
            }

            // Chat ids equal group ids, so the groups must be loaded before the loop below can
            // match each chat to its group.
            val groupsArea = church.getAreaByType("peoplegroups") as PeopleGroupsArea
            if (!groupsArea.isLoaded) groupsArea.loadGroups()

            if (response != null) {
                if (response.data != null) {
                    // A signed-in user is required here; with none, the !! throws and the outer
                    // catch reports a Connection Error.
                    val me = app.tHubUtils.user!!
                    val chats = ArrayList<Chat>()
                    for (chatDTO in response.data!!) {
                        // Only chats of type "groups" are mapped; any other type is logged and
                        // skipped.
                        if (chatDTO.type == "groups") {
                            val groupId = chatDTO.id
                            // A chat is kept only if its group exists, is joined and has hasChat
                            // set; otherwise it is logged and dropped.
                            val group = groupsArea.getEntryById(groupId) as PeopleGroup?
                            if (group != null && group.isJoined() && group.hasChat) {
                                val c = Chat(me, chatDTO.id, church, area.id, chatDTO.name,
                                    null, chatDTO.lastMessageReadAt, chatDTO.unreadMessageCount)
                                // lastMessage stays null when the DTO has none or when
                                // createMessageFromDTO filters it out. Mapping it can also apply a
                                // join or leave event to the group's members.
                                c.lastMessage = createMessageFromDTO(c, chatDTO.lastMessage)
                                chats.add(c)
                            } else {
                                Log.w(TAG, "Chat without proper group coming from endpoint: " +
                                    "chat.id: ${chatDTO.id}, groups exists? ${group!=null}, " +
                                    "joined to that group: ${if (group==null) "N/A" else group.isJoined()}")
                            }
                        } else {
                            // Unknown chat type. Ignore
                            Log.w(TAG, "loadInitial() Chat type is not groups: ${chatDTO.id}, type: ${chatDTO.type}")
                        }
                    }
                    // sortedByDescending places chats whose lastMessage is null after all others,
                    // because null keys compare as the smallest. Date() records when the list was
                    // loaded.
                    return Right(ListResult(chats.sortedByDescending { it.lastMessage?.createdAt },
                        Date(), chats.size))
                } else if (response.error != null) {
                    // On an error reply only the error text is passed on; the second field stays
                    // null here, unlike in the other calls.
                    return Left(ErrorResult(response.error!!, null))
                }
            }
            // Reached when the body was missing or unparsable, or when it had neither data nor
            // error.
            Log.e(TAG, "loadInitial() No response body from Chats endpoint!!")
            return Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))

        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception, including a rethrown non-4xx HttpException, is reported with its
            // localized message.
            return Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    override suspend fun loadPage(area: ChatsArea,
                         page: Int): Either<ErrorResult, ListResult<Chat>> {
        TODO("Not yet implemented")
    }



    /**
     * Fetches the messages of one group chat and returns them in the order the server sends them.
     * before, after and at are passed unchanged to getChatMessages.
     */
    suspend fun loadMessages(area: ChatsArea, groupId: String, before: ZonedDateTime?,
                             after: ZonedDateTime?, at: ZonedDateTime?):
            Either<ErrorResult, ListResult<ChatMessage>> {
        val church = area.church
        // The group and the chat must both already be known locally. The chat is looked up in the
        // church's "chats" area rather than in the area argument, and an unjoined group is
        // rejected before any request is made.
        val groupsArea = church.getAreaByType("peoplegroups") as PeopleGroupsArea
        val group: PeopleGroup? = groupsArea.getEntryById(groupId) as PeopleGroup?
        val chatsArea = church.getAreaByType("chats") as ChatsArea
        val chat: Chat? = chatsArea.getEntryById(groupId) as Chat?

        if (group == null || !group.isJoined() || chat == null ) {
            return Left(ErrorResult("Invalid chat",
                "Can't find a valid group and chat with the requested id " +
                        "$groupId"))
        }
        try {
            val response = try {
                DATA_SERVICE.getChatMessages(app.tHubUtils.bearerToken,
                    church.organizationId, groupId, before, after, at, limit = MESSAGES_LIMIT)
            } catch (e: HttpException) {
                e.printStackTrace()
                // Same 4xx handling as in loadInitial, but the body is parsed into
                // ChatMessagesListResponseDTO.
                if (e.response()?.code()!! / 100 == 4) {
                    val errorConverter: JsonAdapter<ChatMessagesListResponseDTO> =
                        RetrofitServiceBuilder.moshi.adapter(ChatMessagesListResponseDTO::class.java)
                    val errorBodyString = e.response()!!.errorBody()?.string()
                    if (errorBodyString != null) {
                        try {
                            val errorBody = errorConverter.fromJson(errorBodyString)
                            if (errorBody != null) {
                                errorBody
                            } else {
                                null
                            }
                        } catch (e: JsonDataException) {
                            e.printStackTrace()
                            null
                        }
                    } else null
                } else throw e
            }

            if (response != null) {
                if (response.data != null) {
                    val messages = ArrayList<ChatMessage>()
                    // Messages are mapped in order, so join and leave events change membership in
                    // the order the server lists them.
                    for (message in response.data!!) {
                        // Filtered messages come back as null and are not shown
                        val chatMessage = createMessageFromDTO(chat, message)
                        if (chatMessage != null) {
                            messages.add(chatMessage)
                        }
                    }
                    // The total is the count kept after filtering, so it can be lower than the
                    // number of DTOs received.
                    return Right(ListResult(messages, Date(), messages.size))
                } else if (response.error != null) {
                    // Both the error and the server's message text are passed into the
                    // ErrorResult.
                    return Left(ErrorResult(response.error!!, response.message))
                }
            }
            Log.e(TAG, "loadMessages() No response body from Chat endpoint!!")
            return Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))

        } catch (e: Exception) {
            e.printStackTrace()
            return Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }



    /**
     * Searches messages across the church's chats by text. Each hit is attached to the chat in
     * this area whose id equals its chatId.
     */
    suspend fun searchMessages(area: ChatsArea, text: String):
            Either<ErrorResult, ListResult<ChatMessage>> {
        val church = area.church
        try {
            val response = try {
                DATA_SERVICE.searchMessages(app.tHubUtils.bearerToken,
                    church.organizationId, text, MESSAGES_LIMIT)
            } catch (e: HttpException) {
                e.printStackTrace()
                if (e.response()?.code()!! / 100 == 4) {
                    val errorConverter: JsonAdapter<ChatMessagesListResponseDTO> =
                        RetrofitServiceBuilder.moshi.adapter(ChatMessagesListResponseDTO::class.java)
                    val errorBodyString = e.response()!!.errorBody()?.string()
                    if (errorBodyString != null) {
                        try {
                            val errorBody = errorConverter.fromJson(errorBodyString)
                            if (errorBody != null) {
                                errorBody
                            } else {
                                null
                            }
                        } catch (e: JsonDataException) {
                            e.printStackTrace()
                            null
                        }
                    } else null
                } else throw e
            }

            if (response != null) {
                if (response.data != null) {
                    val messages = ArrayList<ChatMessage>()
                    for (message in response.data!!) {
                        // Unlike in the other calls, the chat comes straight from the area
                        // argument, and no group or join check is made. Hits whose chat the area
                        // doesn't hold are logged and skipped.
                        val chat = area.getEntryById(message.chatId) as Chat?
                        if (chat != null) {
                            val msg = createMessageFromDTO(chat, message)
                            if (msg != null)
                                messages.add(msg)
                        } else Log.w(TAG, "searchMessages() received message with id " +
                                message.id + " from an invalid area: " + message.chatId)
                    }
                    // The count covers only hits that were mapped, not those skipped for an
                    // unknown chat or filtered by the mapper.
                    return Right(ListResult(messages, Date(), messages.size))
                } else if (response.error != null) {
                    return Left(ErrorResult(response.error!!, response.message))
                }
            }
            Log.e(TAG, "searchMessages() No response body from Apps Chat endpoint!!")
            return Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))

        } catch (e: Exception) {
            e.printStackTrace()
            return Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }




    /**
     * Gets an authorization string for a socket channel, using the presence endpoint or the plain
     * channel endpoint according to the presence flag. The string is returned as the service gives
     * it.
     */
    suspend fun pusherAuth(channelName: String?,
                           socketId: String?,
                           presence: Boolean)
            : Either<ErrorResult, String> {
        val user: User? = LibApplication.getInstance().tHubUtils.user
        try {
            // A missing channel name, a missing socket id, no signed-in user, or a user without an
            // organization returns a Left before any request is made.
            if (channelName == null || socketId == null || user == null || user.organizationId == null) {
                Log.e(TAG, "unregister() trying to unregister w/o deviceId")
                return Left(ErrorResult("Unregister error",
                    "Trying to unregister w/o deviceId."))
            }

            val request = AppsChatsService.PusherAutorizationRequestDTO(channelName, socketId)
            val response = try {
                if (presence) {
                    DATA_SERVICE.presenceAutorizattion(app.tHubUtils.bearerToken,
                        user.organizationId!!, request)
                } else {
                    DATA_SERVICE.channelAutorizattion(app.tHubUtils.bearerToken,
                        user.organizationId!!, request)
                }
            } catch (e: HttpException) {
                e.printStackTrace()
                // Here a 4xx body is not parsed. The raw body text becomes the message, and a
                // missing body becomes the text "null" through the string template.
                if (e.response()?.code()!! / 100 == 4) {
                    val errorMessage = "${e.response()!!.errorBody()?.string()}"
                    return Left(ErrorResult("Error", errorMessage))
                } else throw e
            }

            return Right(response)

        } catch (e: Exception) {
            e.printStackTrace()
            return Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }




    /**
     * Posts a text message to a chat after the same group and chat checks as loadMessages, and
     * returns the stored message mapped through createMessageFromDTO.
     */
    suspend fun sendMessage(area: ChatsArea, chatId: String, text: String?):
            Either<ErrorResult, ChatMessage> {
        val church = area.church
        val groupsArea = church.getAreaByType("peoplegroups") as PeopleGroupsArea
        val group: PeopleGroup? = groupsArea.getEntryById(chatId) as PeopleGroup?
        val chatsArea = church.getAreaByType("chats") as ChatsArea
        val chat: Chat? = chatsArea.getEntryById(chatId) as Chat?

        if (group == null || !group.isJoined() || chat == null ) {
            return Left(ErrorResult("Invalid chat",
                "Can't find a valid group and chat with the requested id " +
                        "$chatId"))
        }
        try {
            // A null text is passed on unchanged inside ChatMessageContentDTO.
            val chatMessageBodyDTO = ChatMessageBodyDTO(ChatMessageContentDTO(text))
            val response = try {
                DATA_SERVICE.sendMessage(app.tHubUtils.bearerToken,
                    church.organizationId, chatId, chatMessageBodyDTO)
            } catch (e: HttpException) {
                e.printStackTrace()
                if (e.response()?.code()!! / 100 == 4) {
                    val errorConverter: JsonAdapter<ChatSingleMessageResponseDTO> =
                        RetrofitServiceBuilder.moshi.adapter(ChatSingleMessageResponseDTO::class.java)
                    val errorBodyString = e.response()!!.errorBody()?.string()
                    if (errorBodyString != null) {
                        try {
                            val errorBody = errorConverter.fromJson(errorBodyString)
                            if (errorBody != null) {
                                errorBody
                            } else {
                                null
                            }
                        } catch (e: JsonDataException) {
                            e.printStackTrace()
                            null
                        }
                    } else null
                } else throw e
            }

            if (response != null) {
                if (response.data != null) {
                    // If the mapper returns null, for example for a message from another
                    // organization, the !! throws and the outer catch returns a Connection Error.
                    val chatMessage =
                        createMessageFromDTO(chat, response.data)!!
                    return Right(chatMessage)
                } else if (response.error != null) {
                    return Left(ErrorResult(response.error!!, response.message))
                }
            }
            Log.e(TAG, "loadInitial() No response body from Chat endpoint!!")
            return Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))

        } catch (e: Exception) {
            e.printStackTrace()
            return Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }


    /**
     * Sends an emoji reaction for one message and returns that message as the server sends it
     * back. The reactions list is therefore rebuilt from the reply, not patched locally.
     */
    suspend fun react(area: ChatsArea, chatId: String, message: ChatMessage, emoji: String):
            Either<ErrorResult, ChatMessage> {
        val church = area.church
        val groupsArea = church.getAreaByType("peoplegroups") as PeopleGroupsArea
        val group: PeopleGroup? = groupsArea.getEntryById(chatId) as PeopleGroup?
        val chatsArea = church.getAreaByType("chats") as ChatsArea
        val chat: Chat? = chatsArea.getEntryById(chatId) as Chat?

        if (group == null || !group.isJoined() || chat == null ) {
            return Left(ErrorResult("Invalid chat",
                "Can't find a valid group and chat with the requested id " +
                        "$chatId"))
        }
        try {
            val alreadyReact = message.reactions.find { it.meReacted }
            val reactDTO = ChatMessageReactionBodyDTO(ChatMessageReactionDTO(emoji))
            val response = try {
                DATA_SERVICE.reactToMessage(app.tHubUtils.bearerToken,
                    church.organizationId, chatId, message.id, reactDTO)
            } catch (e: HttpException) {
                e.printStackTrace()
                if (e.response()?.code()!! / 100 == 4) {
                    val errorConverter: JsonAdapter<ChatSingleMessageResponseDTO> =
                        RetrofitServiceBuilder.moshi.adapter(ChatSingleMessageResponseDTO::class.java)
                    val errorBodyString = e.response()!!.errorBody()?.string()
                    if (errorBodyString != null) {
                        try {
                            val errorBody = errorConverter.fromJson(errorBodyString)
                            if (errorBody != null) {
                                errorBody
                            } else {
                                null
                            }
                        } catch (e: JsonDataException) {
                            e.printStackTrace()
                            null
                        }
                    } else null
                } else throw e
            }

            if (response != null) {
                if (response.data != null) {
                    val chatMessage =
                        createMessageFromDTO(chat, response.data)!!
                    return Right(chatMessage)
                } else if (response.error != null) {
                    return Left(ErrorResult(response.error!!, response.message))
                }
            }
            Log.e(TAG, "react() No response body from Chat endpoint!!")
            return Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))

        } catch (e: Exception) {
            e.printStackTrace()
            return Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * Tells the server which message in a chat was read last, after the same group and chat
     * checks. It returns Right(true) only when the reply's result is "success".
     */
    suspend fun updateLastRedMessage(area: ChatsArea, chatId: String, message: ChatMessage):
            Either<ErrorResult, Boolean> {
        val church = area.church
        val groupsArea = church.getAreaByType("peoplegroups") as PeopleGroupsArea
        val group: PeopleGroup? = groupsArea.getEntryById(chatId) as PeopleGroup?
        val chatsArea = church.getAreaByType("chats") as ChatsArea
        val chat: Chat? = chatsArea.getEntryById(chatId) as Chat?

        if (group == null || !group.isJoined() || chat == null ) {
            // The failure is logged as well as returned.
            Log.e(TAG, "Can't find a valid group or chat with the requested id $chatId")
            return Left(ErrorResult("Invalid chat",
                "Can't find a valid group or chat with the requested id $chatId"))
        }
        try {
            val response = try {
                DATA_SERVICE.updateLastReadMessage(app.tHubUtils.bearerToken,
                    church.organizationId, chatId, message.id)
            } catch (e: HttpException) {
                e.printStackTrace()
                if (e.response()?.code()!! / 100 == 4) {
                    // Errors here are parsed into PlainResponseDTO, which carries result, error
                    // and message.
                    val errorConverter: JsonAdapter<PlainResponseDTO> =
                        RetrofitServiceBuilder.moshi.adapter(PlainResponseDTO::class.java)
                    val errorBodyString = e.response()!!.errorBody()?.string()
                    if (errorBodyString != null) {
                        try {
                            val errorBody = errorConverter.fromJson(errorBodyString)
                            if (errorBody != null) {
                                errorBody
                            } else {
                                null
                            }
                        } catch (e: JsonDataException) {
                            e.printStackTrace()
                            null
                        }
                    } else null
                } else throw e
            }

            if (response != null) {
                // The constant is placed first, so a null result simply compares unequal. A reply
                // with neither success nor an error falls through to the indeterminate error.
                if (SUCCESS == response.result) {
                    return Right(true)
                } else if (response.error != null) {
                    return Left(ErrorResult(response.error!!, response.message))
                }
            }
            Log.e(TAG, "updateLastRedMessage() No response body from Chat endpoint!!")
            return Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))

        } catch (e: Exception) {
            e.printStackTrace()
            return Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * Returns null for a null DTO, for a message from another organization, and for an event with
     * no actionBy or with an action other than JOIN or LEAVE. JOIN and LEAVE events also change
     * chat.group.members as a side effect, so each one should be run through here only once.
     * A non-null organizationId with no signed-in user throws at me!!.
     */
    fun createMessageFromDTO(chat: Chat, cdto: ChatMessageDTO?): ChatMessage? {
        // Read on each call, so the comparison below always uses the current user's organization.
        val me = LibApplication.getInstance().tHubUtils.user
        var cm: ChatMessage? = null
        if (cdto != null) {
            // Messages from another organization are dropped
            if (cdto.organizationId != null && cdto.organizationId != me!!.organizationId) {
                return cm
            }

            // Add/remove Group participant
            if (cdto.event != null) {
                // An event without an actor can't be applied to membership, so it yields no
                // message.
                if (cdto.event!!.actionBy == null){
                    return cm
                }
                // Only JOIN and LEAVE pass this point; every other action returns null before any
                // membership change.
                when (cdto.event!!.action) {
                    GroupEventAction.JOIN, GroupEventAction.LEAVE -> {}
                    else -> return cm // Not yet handling invite/remove!!
                }

                // Membership changes are only applied for events newer than the last processed read
                if (chat.lastReadMessageProcessedAt == null ||
                    chat.lastReadMessageProcessedAt!!.isBefore(cdto.createdAt)
                ) {
                    // Because of the check above, every event applies when
                    // lastReadMessageProcessedAt is null; once it is set, only events created
                    // strictly after it apply, so an equal timestamp is skipped. The actor is
                    // matched to a member by peopleUserId, and chat.group must be non-null here.
                    var memberToHandle = chat.group!!.members.find {
                        it.peopleUserId == cdto.event!!.actionBy!!.peopleUserId
                    }
                    when (cdto.event!!.action) {
                        GroupEventAction.JOIN -> {
                            // Join new User
                            if (memberToHandle == null && cdto.event!!.action == GroupEventAction.JOIN) {
                                // Instead of adding an Unknown user, we request peoplegroup for their data
                                memberToHandle = appsGroupsRepository.getMember(cdto.event!!.actionBy!!.peopleUserId,
                                    object: AppsGroupsRepository.MemberCreator {
                                        override fun create() = PeopleGroupMember(cdto.event!!.actionBy!!.peopleUserId,
                                            cdto.event!!.actionBy!!.firstName, cdto.event!!.actionBy!!.lastName,
                                            cdto.event!!.actionBy!!.avatar, cdto.event!!.actionBy!!.avatarColor)
                                    })
                            }
                            // The contains check keeps a second copy out when the same member is
                            // already present.
                            if (memberToHandle != null && !chat.group!!.members.contains(memberToHandle)) {
                                // A new list with the member appended is assigned, so the previous
                                // list object itself is not modified.
                                chat.group!!.members =
                                    ArrayList<PeopleGroupMember>(chat.group!!.members).apply {
                                        add(memberToHandle)
                                    }
                            }
                        }
                        GroupEventAction.LEAVE -> {
                            // A LEAVE for an actor who is not in the list changes nothing.
                            if (memberToHandle != null) {
                                chat.group!!.members =
                                    ArrayList<PeopleGroupMember>(chat.group!!.members).apply {
                                        remove(memberToHandle)
                                    }
                            }
                        }
                        else -> {}
                    }
                }
            }

            // Every DTO that gets this far becomes a message, whether text or event. The id falls
            // back to message_id when id is null. Only text messages get an author: the member
            // whose peopleUserId matches userId or, failing that, getUnknownMember.
            cm = ChatMessage(
                cdto.id ?: cdto.message_id!!,
                chat,
                if (cdto.event == null) CHATMESSAGE_TYPE.TEXT else CHATMESSAGE_TYPE.EVENT,
                if (cdto.event == null)
                    chat.group!!.members.find {
                        it.peopleUserId == cdto.userId
                    } ?: appsGroupsRepository.getUnknownMember(cdto.userId)
                else null,
                null,
                cdto.replyTo?.id,
                cdto.createdAt,
                cdto.updatedAt,
                cdto.text,
                cdto.event,
                createReactionsListFromDTO(cdto.reactions)
            )
        }
        return cm
    }

    /**
     * Builds one reaction per entry, with the count taken from the size of userIds and the flag
     * set when the signed-in user's peopleUserId is among them. For example, userIds [a, b] with
     * my id b gives a count of 2 and a true flag. A null list yields an empty result.
     */
    private fun createReactionsListFromDTO(reactionsData: List<ChatMessageReactionDTO>?)
    : List<ChatMessageReaction> {
        val response = ArrayList<ChatMessageReaction>()
        val me = app.tHubUtils.user
        val myId = me?.peopleUserId
        reactionsData?.forEach { r ->
            response.add(ChatMessageReaction(
                r.emoji,
                r.userIds!!.size,
                r.userIds!!.contains(myId)
            ))
        }
        return response
    }


}
