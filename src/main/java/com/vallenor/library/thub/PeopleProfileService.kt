/*
 * Declares Retrofit suspend calls to read the signed-in user's profile, save it and update its
 * image, each scoped to one organization. The bearerToken argument is sent unchanged as the
 * Authorization header value.
 */
package com.vallenor.library.thub

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Retrofit contract for the authenticated people-profile read/write endpoints.
 */
interface PeopleProfileService {
    /**
     * organizationId is substituted into this path, which the save and image calls share as a
     * prefix; the save request sends a body with the same shape as its response.
     */
    @GET("organizations/{organizationId}/profile/me")
    suspend fun getMe(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String
    ): PeopleProfileMeResponseDTO?

    @Headers("Content-type: application/json; charset=utf-8")
    @PUT("organizations/{organizationId}/profile/me")
    suspend fun saveMe(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Body body: PeopleProfileResponseDTO
    ): PeopleProfileResponseDTO?

    @Headers("Content-type: application/json; charset=utf-8")
    @POST("organizations/{organizationId}/profile/me/profile-image")
    suspend fun updateProfileImage(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Body body: updateProfileImageBodyDTO
    ): PeopleProfileResponseDTO?
}
