/*
 * Retrofit API for the user-data and donor-account endpoints; each suspend call sends its
 * bearerToken argument as the Authorization header value and returns the decoded response body.
 */
package com.vallenor.library.thub

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface AppsDataService {

  @Headers("Content-type: application/json; charset=utf-8")
  @POST("giving/donor-account")
  suspend fun createAccount(
    @Header("Authorization") bearerToken: String,
    @Body body: AppCreateAccountBodyDTO
  ): AppCreateAccountResponseDTO

  /**
   * Sends a PostAppDataBodyDTO and receives the same response type as getAppsData.
   */
  @POST("user-data/")
  suspend fun postAppsData(
    @Header("Authorization") bearerToken: String,
    @Body body: PostAppDataBodyDTO
  ): GetAppDataResponseDTO

  @GET("user-data/")
  @Headers("Content-type: application/json; charset=utf-8")
  suspend fun getAppsData(
    @Header("Authorization") bearerToken: String
  ): GetAppDataResponseDTO
}
