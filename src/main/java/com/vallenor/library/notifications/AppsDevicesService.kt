package com.vallenor.library.notifications

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The apps-devices server, which keeps each install's push token, favourite churches and
 * notification groups, sessions and badge count. Every call posts an [AppsDevicesBodyDTO] whose
 * action matches the path; replies carry nothing the app reads, and a non-2xx status throws an
 * HttpException.
 */
interface AppsDevicesService {

    @POST("devices/register")
    suspend fun postRegister(@Body body: AppsDevicesBodyDTO)

    @POST("devices/ping")
    suspend fun postPing(@Body body: AppsDevicesBodyDTO)

    @POST("devices/session-end")
    suspend fun postSessionEnd(@Body body: AppsDevicesBodyDTO)

    @POST("devices/badge-count")
    suspend fun postSetBadgetCount(@Body body: AppsDevicesBodyDTO)

    @POST("devices/badge-count/clear")
    suspend fun postClearBadgetCount(@Body body: AppsDevicesBodyDTO)
}
