/*
 * Declares the hub's login, token and profile endpoints for Retrofit. Retrofit throws
 * HttpException for non-2xx responses, and HubRepository catches it to read 4xx error bodies.
 */
package com.vallenor.library.thub

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface HubService {
    @POST("/auth/access_token")
    suspend fun getAccessToken(@Body body: HubAccessTokenBodyDTO): HubAccessTokenResponseDTO

    @POST("/auth/token/facebook")
    suspend fun loginWithFacebook(@Body body: HubFacebookBodyDTO): HubUserPasswordResponseDTO

    @POST("auth/token/giving-password")
    suspend fun loginWithPassword(@Body body: HubUserPasswordBodyDTO): HubUserPasswordResponseDTO

    @GET("/v1/users/me")
    suspend fun me(@Header("Authorization") bearerToken: String): HubMeResponseDTO
}
