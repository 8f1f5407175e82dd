/*
 * Declares the Retrofit calls that register, unregister and update this device with the
 * notifications hub. Each call sits under apps/{appId}/devices and sends the caller's bearer token
 * as the Authorization header. Register and update both decode into
 * NotificationsRegisterResponseDTO, while unregister decodes into its own envelope.
 */
package com.vallenor.library.notifications

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

interface NotificationsService {
    @POST("apps/{appId}/devices/register")
    suspend fun register(@Header("Authorization") bearerToken: String,
                         @Path("appId") appId: String,
                         @Body body: NotificationsRegisterBodyDTO
    ): NotificationsRegisterResponseDTO

    /**
     * deviceId is the id kept from an earlier register response; NotificationsRepository passes
     * its stored value here.
     */
    @DELETE("apps/{appId}/devices/{deviceId}/unregister")
    suspend fun unregister(@Header("Authorization") bearerToken: String,
                           @Path("appId") appId: String,
                           @Path("deviceId") deviceId: String
    ): NotificationsUnregisterResponseDTO

    @PATCH("apps/{appId}/devices/{deviceId}/update")
    suspend fun update(@Header("Authorization") bearerToken: String,
                       @Path("appId") appId: String,
                       @Path("deviceId") deviceId: String,
                       @Body body: NotificationsUpdateBodyDTO
    ): NotificationsRegisterResponseDTO

}
