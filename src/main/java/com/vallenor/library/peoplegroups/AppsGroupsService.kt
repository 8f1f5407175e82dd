/*
 * Retrofit interface for the group endpoints under organizations/{organizationId}. Every method is
 * a suspend call that sends the Authorization header value exactly as passed, so the caller
 * supplies any scheme prefix. Path parameters are substituted into the URL. Replies are parsed
 * into response DTOs; with a body return type, Retrofit throws HttpException on non-2xx status
 * codes instead of returning.
 */
package com.vallenor.library.peoplegroups

import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

interface AppsGroupsService {

    /**
     * Lists the organization's groups in a single response.
     */
    @GET("organizations/{organizationId}/groups")
    suspend fun getGroupsList(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
    ): GetGroupsResponseDTO

    /**
     * Sends no body; the group and the caller's token identify the join.
     */
    @POST("organizations/{organizationId}/groups/{groupId}/join")
    suspend fun joinGroup(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("groupId") groupId: String
    ): PlainResponseDTO

    @GET("organizations/{organizationId}/groups/{groupId}")
    suspend fun getGroupDetails(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("groupId") groupId: String
    ): GetGroupDetailsResponseDTO

    /**
     * No body and no member id are sent, so the member added is determined by the server from the
     * token; the reply is group details.
     */
    @POST("organizations/{organizationId}/groups/{groupId}/members")
    suspend fun addMember(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("groupId") groupId: String
    ): GetGroupDetailsResponseDTO

    @DELETE("organizations/{organizationId}/groups/{groupId}/members/{memberId}")
    suspend fun removeMember(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("groupId") groupId: String,
        @Path("memberId") memberId: String
    ): PlainResponseDTO

    /**
     * The only call taking a raw RequestBody, so the caller sets its content type and encoding.
     */
    @POST("organizations/{organizationId}/groups/{groupId}/members/{memberId}/leaders")
    suspend fun promoteLeader(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("groupId") groupId: String,
        @Path("memberId") memberId: String,
        @Body body: RequestBody
    ): PlainResponseDTO

    /**
     * PATCH carries only the fields in UpdateGroupRequestDTO and returns group details.
     */
    @PATCH("organizations/{organizationId}/groups/{groupId}")
    suspend fun updateGroupDetails(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("groupId") groupId: String,
        @Body body: UpdateGroupRequestDTO
    ): GetGroupDetailsResponseDTO

    /**
     * Organization-wide group requests, unlike the /me variant below, which is scoped to the
     * token's user.
     */
    @GET("organizations/{organizationId}/group-requests")
    suspend fun getGroupsRequests(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
    ): GetGroupRequestsResponseDTO

    @GET("organizations/{organizationId}/group-requests/me")
    suspend fun getMyGroupsRequests(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
    ): GetGroupRequestsResponseDTO

    @POST("organizations/{organizationId}/groups/{groupId}/leave")
    suspend fun leaveGroup(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("groupId") groupId: String,
    ): PlainResponseDTO

    /**
     * Accept and decline differ only in the last path segment and both need group and request ids.
     */
    @POST("organizations/{organizationId}/groups/{groupId}/requests/{requestId}/accept")
    suspend fun acceptGroupsRequests(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("groupId") groupId: String,
        @Path("requestId") requestId: String,
    ): PlainResponseDTO

    @POST("organizations/{organizationId}/groups/{groupId}/requests/{requestId}/decline")
    suspend fun declineGroupsRequests(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("groupId") groupId: String,
        @Path("requestId") requestId: String,
    ): PlainResponseDTO

    /**
     * Events for one group, parsed into GetGroupEventsResponseDTO.
     */
    @GET("organizations/{organizationId}/groups/{groupId}/events")
    suspend fun getGroupEvents(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("groupId") groupId: String,
    ): GetGroupEventsResponseDTO

}
