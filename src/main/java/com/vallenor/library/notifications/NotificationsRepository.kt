package com.vallenor.library.notifications

import android.util.Log
import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.model.Church
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.squareup.moshi.JsonDataException
import retrofit2.HttpException

/**
 * Single process-wide holder for the registered deviceId. Both register() and unregister() read
 * and write the same cached registerId.
 */
object NotificationsRepository {
    private val TAG =  NotificationsRepository::class.java.simpleName
    private const val DEBUG = false
    private val app: LibApplication = LibApplication.getInstance()

    private val DATA_SERVICE: NotificationsService = RetrofitServiceBuilder.notificationsService

    /**
     * Interaction with the local API
     * - keep the NotificationsHub registered deviceId in shared preferences
     */

    private const val PREFS_DEVICE_ID: String = "NotificationsRepository.PREFS_DEVICE_ID"
    /**
     * Loaded once, when the object is first used. A deviceId saved in an earlier run makes
     * register() return true without a network call.
     */
    private var registerId: String? = app.settings.getString(PREFS_DEVICE_ID, null)

    /**
     * Keeps the in-memory value and the saved preference in step. Null removes the key instead of
     * storing a value, so the next load reads null again.
     */
    private fun setRegisterId(value: String?) {
        registerId = value
        if (value != null)
            app.settings.edit()
                .putString(PREFS_DEVICE_ID, value)
                .apply()
        else
            app.settings.edit()
                .remove(PREFS_DEVICE_ID)
                .apply()
    }

    /**
     * Implementation for the NotificationHub API
     * - register/unregister
     */

    /**
     * Sign up/register for notifications from a specific church.
     *
     * - [church] which church signing up this device for
     *
     * * on error, returns a [Either.Left] with [ErrorResult] payload
     * * on not-yet-registered, returns a [Either.Right] with [Boolean] payload (true)
     * * on previously-registered, returns a [Either.Right] with [Boolean] payload (true)
     * * never returns a [Either.Right] w/payload (false) (would mean something's out of wack!)
     */
    suspend fun register(church: Church): Either<ErrorResult, Boolean> {
        return try {
            // Returns before any token fetch or network call. The church argument plays no part in
            // this check, so one saved deviceId answers for every church.
            if (registerId != null) // already have local registeredId, return
                return Either.Right(true)

            // A 4xx reply is parsed from its error body so the hub's error and message reach the
            // caller. An absent body, or one that fails to parse, becomes null and ends as
            // "Indeterminate error".
            val response = try  {
                val token = FCMSession.getRegistrationToken(app)
                val registerBody = NotificationsRegisterBodyDTO(
                    app.packageName, token)

                DATA_SERVICE.register(
                    app.tHubUtils.bearerToken,
                    RetrofitServiceBuilder.NOTIFICATIONS_APP_ID,
                    registerBody)
            } catch (ex: HttpException) {
                // catches errors from the NotificationsHub (regardless of the api)
                if (DEBUG) {
                    Log.e(TAG, "register() Pass non-2XX into model from Notifications Hub")
                }
                ex.printStackTrace()
                // Integer division groups status codes by hundred: 404 / 100 = 4 is parsed, while
                // 500 / 100 = 5 is rethrown.
                if (ex.response()?.code()!!/ 100 == 4) { // catches 400s for validation
                    val responseDTO = RetrofitServiceBuilder.moshi
                        .adapter(NotificationsRegisterResponseDTO::class.java)
                    val errorBody = ex.response()!!.errorBody()?.string()
                    if (errorBody != null) {
                        try {
                            responseDTO.fromJson(errorBody)
                        } catch (ex: JsonDataException) {
                            ex.printStackTrace()
                            null
                        }
                    } else
                        null
                } else
                    throw ex // rethrow anything else to the outer catch
            }

            when {
                null != response -> {
                    when {
                        null != response.data -> { // goodness!
                            // The deviceId is saved only when data is present. A failed or
                            // unrecognized reply leaves nothing stored, so the next call tries
                            // again.
                            setRegisterId(response.data.deviceId)

                            if (DEBUG) {
                                Log.i(TAG, "register() Successful registration")
                            }

                            Either.Right(true)
                        }
                        null != response.error -> ErrorResult(response.error, response.message).let { error ->
                            if (DEBUG) {
                                Log.i(TAG, "register() API returns error=${error}")
                            }
                            Either.Left(error)
                        }
                        else -> ErrorResult(
                            "Register error",
                            "Unrecognized response from server").let { error ->
                            if (DEBUG) {
                                Log.e(TAG, "register() API returned in unexpected way error=$error")
                            }
                            Either.Left(error)
                        }
                    }
                }
                else -> ErrorResult(
                    "Indeterminate error",
                    "An unknown error has occurred.").let { error ->
                    Log.e(TAG, "register() No response body from Notifications Hub endpoint!!")
                    Either.Left(error)
                }
            }
        } catch (ex: Exception) {
            // Token fetch failures, network errors and rethrown non-4xx HttpExceptions all end
            // here. They become a Left instead of escaping to the caller.
            if (DEBUG) {
                Log.e(TAG, "register() Catch-all error from Notifications Hub")
            }
            ex.printStackTrace()
            Either.Left(ErrorResult("Connection Error", ex.localizedMessage))
        }
    }

    /**
     * Un-Register for notifications from a specific church.
     *
     * - [church] which church signing up this device for
     *
     * * on error, returns a [Either.Left] with [ErrorResult] payload
     * * on never-registered (no local deviceId), returns a [Either.Left] with [ErrorResult] payload
     * * on previously-registered (now unregistered), returns a [Either.Right] with [Boolean] payload (true)
     * * on device no longer found on the server, returns a [Either.Right] with [Boolean] payload (true)
     * * never returns a [Either.Right] w/payload (false) (would mean something's out of wack!)
     */
    suspend fun unregister(church: Church): Either<ErrorResult, Boolean> {
        return try {
            // With no saved deviceId there is nothing to address on the server, so this returns a
            // Left without a call.
            if (registerId == null) { // no local deviceId, should never happen
                Log.e(TAG, "unregister() trying to unregister w/o deviceId")
                return ErrorResult(
                    "Unregister error",
                    "Trying to unregister w/o deviceId.").let { error ->
                        if (DEBUG) {
                            Log.e(TAG, "unregister() Already unregistered error=$error")
                        }
                    Either.Left(error)
                }
            }

            val response = try  {
                DATA_SERVICE.unregister(
                    app.tHubUtils.bearerToken,
                    RetrofitServiceBuilder.NOTIFICATIONS_APP_ID,
                    registerId!!)
            } catch (ex: HttpException) {
                // catches errors from the NotificationsHub (regardless of the api)
                if (DEBUG) {
                    Log.e(TAG, "unregister() Pass non-2XX into model from Notification Hub")
                }
                ex.printStackTrace()
                if (ex.response()?.code()!!/ 100 == 4) { // catches 400s for validation
                    val responseDTO = RetrofitServiceBuilder.moshi
                        .adapter(NotificationsUnregisterResponseDTO::class.java)
                    val errorBody = ex.response()!!.errorBody()?.string()
                    if (errorBody != null) {
                        try {
                            responseDTO.fromJson(errorBody)
                        } catch (ex: JsonDataException) {
                            ex.printStackTrace()
                            null
                        }
                    } else
                        null
                } else
                    throw ex // rethrow anything else to the outer catch
            }

            when {
                // NOTE, will be here if have a registerId had been just un-registered from server
                null != response -> {
                    when {
                        // Error is tested before data. Any error reply is a failure unless its
                        // message is exactly "device not found".
                        null != response.error -> {
                            if (DEBUG)
                                Log.e(TAG, "unregister() API returns error")
                            // Exact, case-sensitive match. That reply also clears the saved
                            // deviceId, so a later register() starts fresh.
                            when (response.message) {
                                "device not found" -> {
                                    // call it a success, it's what users wanted to do, un-register,
                                    // from this device, which is no longer found
                                    setRegisterId(null)
                                    Either.Right(true)
                                }
                                else ->
                                    Either.Left(ErrorResult(response.error, response.message))
                            }
                        }
                        else -> { // goodness!
                            // Any non-null reply without an error counts as success, even when
                            // data is absent.
                            setRegisterId(null)
                            if (DEBUG) {
                                Log.i(TAG, "unregister() Successful un-registration.")
                            }
                            Either.Right(true)
                        }
                    }
                }
                else -> ErrorResult("Indeterminate error", "An unknown error has occurred.").let { error ->
                    Log.e(TAG, "unregister() No response body from Notifications Hub endpoint!!")
                    Either.Left(error)
                }
            }

        } catch (ex: Exception) {
            if (DEBUG) {
                Log.e(TAG, "unregister() Catch-all error from Notifications Hub")
            }
            ex.printStackTrace()
            Either.Left(ErrorResult("Connection Error", ex.localizedMessage))
        }
    }

}
