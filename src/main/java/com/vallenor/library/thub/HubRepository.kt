/*
 * Wraps four calls to the hub authentication service in coroutine functions that return an Either:
 * Right holds the wanted value, and Left holds an ErrorResult. Each function follows the same
 * path. It first calls HubService. On an HttpException with a 4xx status, it parses the error body
 * with Moshi into the same response DTO. It then sorts the parsed body into success, server
 * message, or indeterminate error. Coroutine cancellation is rethrown, and any other exception
 * becomes a "Connection Error". getMe reads its bearer token from the application's tHubUtils when
 * it is called.
 */
package com.vallenor.library.thub

import android.util.Log
import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.model.User
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.squareup.moshi.JsonDataException
import retrofit2.HttpException
import kotlin.coroutines.cancellation.CancellationException

object HubRepository {
    private val TAG = HubRepository::class.java.simpleName
    /**
     * A compile-time false, so the success logs are skipped, while the error logs always run.
     */
    private const val DEBUG = false

    /**
     * Resolved once, when the object is first used.
     */
    private val app: LibApplication = LibApplication.getInstance()
    private val DATA_SERVICE = RetrofitServiceBuilder.hubService

    /**
     * Exchanges a session token for an access token response.
     */
    suspend fun getAccessToken(sessionToken: String): Either<ErrorResult, HubAccessTokenResponseDTO> = try {
        val responseBody = try {
            DATA_SERVICE.getAccessToken(
                HubAccessTokenBodyDTO(sessionToken = sessionToken)
            )
        } catch (e: HttpException) {
            e.printStackTrace()
            // Integer division picks the status class. For example, 404 / 100 = 4, so its body is
            // parsed. A 503 gives 5, so it is rethrown and the outer catch turns it into
            // "Connection Error".
            if (e.response()!!.code() / 100 == 4) {
                val response = e.response()
                val adapter = RetrofitServiceBuilder.moshi.adapter(HubAccessTokenResponseDTO::class.java)
                // A missing error body leaves responseBody null, which leads to the indeterminate
                // branch below.
                response?.errorBody()?.string()?.let { json ->
                    try {
                        adapter.fromJson(json)
                    } catch (e: JsonDataException) {
                        e.printStackTrace()
                        null
                    }
                }
            } else {
                throw e
            }
        }

        // Success needs a non-blank accessToken. A body with a blank token but a message becomes a
        // Left carrying that message.
        if (null != responseBody &&
            !responseBody.accessToken.isNullOrBlank()) {
            if (DEBUG) Log.i(TAG, "getAccessToken() Success getting access token.")
            Either.Right(responseBody)
        } else if (null != responseBody && null != responseBody.message) {
            Either.Left(ErrorResult("Access Token error", responseBody.message))
        } else {
            Log.e(TAG, "getAccessToken() No response body from THub endpoint!!")
            Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        e.printStackTrace()
        // localizedMessage can be null, so the ErrorResult detail may be empty.
        Either.Left(ErrorResult("Connection Error", e.localizedMessage))
    }

    /**
     * Fetches the signed-in user's profile and maps it into the app's User model.
     */
    suspend fun getMe(): Either<ErrorResult, User> = try {
        val responseBody = try {
            // The value is sent as the Authorization header exactly as tHubUtils holds it.
            DATA_SERVICE.me(bearerToken = app.tHubUtils.bearerToken)
        } catch (e: HttpException) {
            e.printStackTrace()
            if (e.response()!!.code() / 100 == 4) {
                val response = e.response()
                val adapter = RetrofitServiceBuilder.moshi.adapter(HubMeResponseDTO::class.java)
                response?.errorBody()?.string()?.let { json ->
                    try {
                        adapter.fromJson(json)
                    } catch (e: JsonDataException) {
                        e.printStackTrace()
                        null
                    }
                }
            } else {
                throw e
            }
        }

        when {
            // A non-null data block is success, even when a message is also present.
            responseBody != null && responseBody.data != null -> {
                if (DEBUG) Log.i(TAG, "getMe() Success getting user profile.")
                Either.Right(
                    with(responseBody.data!!) {
                        User(
                            tHubUserId = id,
                            accountEmail = email,
                            accountFirstName = first_name,
                            accountLastName = last_name,
                        )
                    }
                )
            }
            responseBody != null && responseBody.message != null -> {
                Either.Left(ErrorResult("Access Token error", responseBody.message))
            }
            else -> {
                Log.e(TAG, "getAccessToken() No response body from THub endpoint!!")
                Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
            }
        }

    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        e.printStackTrace()
        Either.Left(ErrorResult("Connection Error", e.localizedMessage))
    }

    /**
     * Trades a Facebook token for the hub's own token string.
     */
    suspend fun loginWithFacebook(facebookToken: String): Either<ErrorResult, String> = try {
        val responseBody = try {
            DATA_SERVICE.loginWithFacebook(HubFacebookBodyDTO(token = facebookToken))
        } catch (e: HttpException) {
            e.printStackTrace()
            if (e.response()!!.code() / 100 == 4) {
                val response = e.response()
                // Error bodies share the password-login DTO, which matches the return type
                // HubService declares for this endpoint.
                val adapter = RetrofitServiceBuilder.moshi.adapter(HubUserPasswordResponseDTO::class.java)
                response?.errorBody()?.string()?.let { json ->
                    try {
                        adapter.fromJson(json)
                    } catch (e: JsonDataException) {
                        e.printStackTrace()
                        null
                    }
                }
            } else {
                throw e
            }
        }
        when {
            // The token!! on the next line depends on this non-blank check.
            null != responseBody && !responseBody.token.isNullOrBlank() -> {
                Either.Right(responseBody.token!!)
            }
            responseBody != null && responseBody.message != null -> Either.Left(
                ErrorResult(
                    "Login error",
                    responseBody.message
                )
            )
            else -> {
                Log.e(TAG, "loginWithFacebook() No response body from THub endpoint!!")
                Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
            }
        }

    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        e.printStackTrace()
        Either.Left(ErrorResult("Connection Error", e.localizedMessage))
    }

    /**
     * Logs in with email and password and yields the hub token string, with the same error
     * handling as the Facebook login.
     */
    suspend fun loginWithPassword(email: String, password: String): Either<ErrorResult, String> = try {
        val responseBody = try {
            DATA_SERVICE.loginWithPassword(
                HubUserPasswordBodyDTO(
                    email = email,
                    password = password
                )
            )
        } catch (e: HttpException) {
            e.printStackTrace()
            if (e.response()!!.code() / 100 == 4) {
                val response = e.response()
                val adapter = RetrofitServiceBuilder.moshi.adapter(HubUserPasswordResponseDTO::class.java)
                response?.errorBody()?.string()?.let { json ->
                    try {
                        adapter.fromJson(json)
                    } catch (e: JsonDataException) {
                        e.printStackTrace()
                        null
                    }
                }
            } else {
                throw e
            }
        }

        when {
            null != responseBody && !responseBody.token.isNullOrBlank() -> {
                Either.Right(responseBody.token!!)
            }
            // A server message here is reported with the title "Login error".
            responseBody != null && responseBody.message != null -> Either.Left(ErrorResult("Login error", responseBody.message))
            else -> {
                Log.e(TAG, "loginWithPassword() No response body from THub endpoint!!")
                Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
            }
        }

    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        e.printStackTrace()
        Either.Left(ErrorResult("Connection Error", e.localizedMessage))
    }
}
