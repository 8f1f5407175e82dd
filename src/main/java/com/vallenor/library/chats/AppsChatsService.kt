/*
 * Declares the organization chat HTTP endpoints as a Retrofit interface, where each suspend method
 * turns its header, path, query and body parameters into one request and returns the decoded
 * response. Every call takes the full Authorization header value and an organization id. Listing,
 * searching, sending, editing and reacting share the message response types. The two auth
 * endpoints send a channel_name and socket_id body and are declared to return a plain String
 * rather than a DTO.
 */
package com.vallenor.library.chats

import com.vallenor.library.peoplegroups.PlainResponseDTO
import com.squareup.moshi.JsonClass

import java.time.ZonedDateTime

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface AppsChatsService {

    /**
     * limit is nullable because Retrofit leaves a query parameter out of the URL when its value is
     * null, so passing null sends no limit at all.
     */
    @GET("organizations/{organizationId}/chats")
    suspend fun getChatsList(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Query("limit") limit: Int?
    ): GetChatsResponseDTO

    /**
     * before, after and at are each optional, and any null one is dropped from the query. How a
     * ZonedDateTime is written into the URL depends on the converters registered with Retrofit.
     */
    @GET("organizations/{organizationId}/chats/{chatId}/messages")
    suspend fun getChatMessages(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("chatId") chatId: String,
        @Query("before") before: ZonedDateTime?,
        @Query("after") after: ZonedDateTime?,
        @Query("at") at: ZonedDateTime?,
        @Query("limit") limit: Int?
    ): ChatMessagesListResponseDTO

    /**
     * The path names no chat, so this searches messages across the whole organization, yet it
     * returns the same list type as getChatMessages.
     */
    @GET("organizations/{organizationId}/messages")
    suspend fun searchMessages(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Query("search") search: String?,
        @Query("limit") limit: Int?
    ): ChatMessagesListResponseDTO

    @POST("organizations/{organizationId}/chats/{chatId}/messages")
    suspend fun sendMessage(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("chatId") chatId: String,
        @Body message: ChatMessageBodyDTO
    ): ChatSingleMessageResponseDTO

    /**
     * This uses the same path as sendMessage and the path carries no message id, so only the body
     * can identify the message being changed.
     */
    @PATCH("organizations/{organizationId}/chats/{chatId}/messages")
    suspend fun updateMessage(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("chatId") chatId: String,
        @Body message: ChatMessageBodyDTO
    ): ChatSingleMessageResponseDTO

    /**
     * A reaction is posted to one message, and the updated message comes back as a single-message
     * response.
     */
    @POST("organizations/{organizationId}/chats/{chatId}/messages/{messageId}/reaction")
    suspend fun reactToMessage(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("chatId") chatId: String,
        @Path("messageId") messageId: String,
        @Body message: ChatMessageReactionBodyDTO
    ): ChatSingleMessageResponseDTO

    /**
     * No body is sent; the messageId in the path is all that is needed, and a PlainResponseDTO
     * comes back instead of a message.
     */
    @POST("organizations/{organizationId}/chats/{chatId}/messages/{messageId}/read")
    suspend fun updateLastReadMessage(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("chatId") chatId: String,
        @Path("messageId") messageId: String
    ): PlainResponseDTO

    @JsonClass(generateAdapter = true)
    data class PusherAutorizationRequestDTO(
        val channel_name: String,
        val socket_id: String,
    )

    @POST("organizations/{organizationId}/chat/auth")
    suspend fun channelAutorizattion(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Body body: PusherAutorizationRequestDTO

    ): String

    @POST("organizations/{organizationId}/presence/auth")
    suspend fun presenceAutorizattion(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Body body: PusherAutorizationRequestDTO

    ): String
}
