/*
 * Builds a device-status request body from the application state and settings and posts it to the
 * apps-devices service, with one method per action: register, ping, session end, set badge count
 * and clear badge count. Each method fills the same fields and differs only in the action and in
 * any extra session or badge values. It then runs the blocking call through failsafe, which
 * retries I/O failures with a doubling delay. Subclasses supply the device token and application
 * uid, and the two string properties flatten the group and favorite notification settings into the
 * text formats the body carries.
 */
package com.vallenor.library.notifications

import android.content.Context
import android.util.Log
import com.vallenor.library.Config
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.vallenor.library.settings.SettingsUtils
import com.vallenor.library.util.StringUtils
import java.io.IOException
import java.util.Random
import kotlinx.coroutines.runBlocking

/**
 * Holds the application, its settings and the service client, all taken from
 * LibApplication.getInstance() at construction, so the application instance must exist before a
 * subclass is built.
 */
abstract class BaseAppsDevicesRepository {
    private val app = LibApplication.getInstance()

    private val config: Config = app.config
    private val settingsUtils: SettingsUtils = app.settingsUtils
    /**
     * Source of the up-to-one-second jitter added to the base retry delay in failsafe.
     */
    private val random = Random()

    internal val repository: AppsDevicesService

    protected abstract fun getDeviceToken(): String?

    protected abstract fun getApplicationUid(): String?

    protected val libApplication: LibApplication
        get() {
            return app
        }


    init {
        repository = RetrofitServiceBuilder.appDevicesService
    }

    fun register(deviceId: String): Boolean {
        // getApplicationUid() and getDeviceToken() must not return null here, because the
        // resulting NullPointerException is thrown before the try block and so reaches the caller
        // instead of being printed.
        val bodyData = AppsDevicesBodyDTO(
            action = AppsDeviceActionType.REGISTER,
            deviceId = deviceId,
            platform = app.packageName,
            version = app.deviceUuid,
            applicationUid = getApplicationUid()!!,
            deviceToken = getDeviceToken()!!,
            isCustomApp = app.resources.getBoolean(R.bool.config_isCustomApp),
            pushNotificationsEnabled = settingsUtils!!.isPushNotificationsEnabled,
            serverFavoritesIdsWithNotifications = serverFavoritesIdsWithNotifications!!,
            member_sermons_ids = serverNotificationGroups
        )
        // Stays false unless failsafe reports a completed call, and any non-I/O exception from the
        // request lands in the catch below and also leaves it false.
        var isSuccess = false
        try {
            // runBlocking holds the calling thread until the suspend request returns, which lets
            // failsafe time and retry it synchronously.
            isSuccess = failsafe { runBlocking {
                repository.postRegister(bodyData) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (isSuccess) Log.i(
            TAG,
            "From ChurchLink Server: successfully successfully added device!"
        )

        return isSuccess
    }

    fun ping(deviceId: String) {
        val bodyData = AppsDevicesBodyDTO(
            action = AppsDeviceActionType.PING,
            deviceId = deviceId,
            platform = app.packageName,
            version = app.deviceUuid,
            applicationUid = getApplicationUid()!!,
            deviceToken = getDeviceToken()!!,
            isCustomApp = app.resources.getBoolean(R.bool.config_isCustomApp),
            pushNotificationsEnabled =  settingsUtils!!.isPushNotificationsEnabled,
            serverFavoritesIdsWithNotifications = serverFavoritesIdsWithNotifications!!,
            member_sermons_ids = serverNotificationGroups
        )
        // Same request pattern as register but with no result, and exceptions other than
        // IOException escape failsafe and are printed by the catch.
        try {
            failsafe {
                runBlocking {
                    repository.postPing(bodyData)
                }
            }
            Log.i(TAG, "From ChurchLink Server: successfully pinged server!")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun sessionEnds(context: Context?, deviceId: String, sessionStart: Long, sessionEnd: Long) {
        // Same fields as the ping body, plus sessionStart and sessionEnd passed through unchanged.
        val bodyData = AppsDevicesBodyDTO(
            action = AppsDeviceActionType.ENDSESSION,
            deviceId = deviceId,
            platform = app.packageName,
            version = app.deviceUuid,
            applicationUid = getApplicationUid()!!,
            deviceToken = getDeviceToken()!!,
            isCustomApp = app.resources.getBoolean(R.bool.config_isCustomApp),
            pushNotificationsEnabled =  settingsUtils!!.isPushNotificationsEnabled,
            serverFavoritesIdsWithNotifications = serverFavoritesIdsWithNotifications!!,
            member_sermons_ids = serverNotificationGroups,
            sessionStart = sessionStart,
            sessionEnd = sessionEnd
        )
        try {
            failsafe {
                runBlocking {
                    repository.postSessionEnd(bodyData)
                }
            }
            Log.i(TAG, "From ChurchLink Server: successfully ended session!")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setBadgetCount(deviceId: String, count: Int) {
        // badgeCount carries count exactly as given, with no range check applied.
        val bodyData = AppsDevicesBodyDTO(
            action = AppsDeviceActionType.SETBADGECOUNT,
            deviceId = deviceId,
            platform = app.packageName,
            version = app.deviceUuid,
            applicationUid = getApplicationUid()!!,
            deviceToken = getDeviceToken()!!,
            isCustomApp = app.resources.getBoolean(R.bool.config_isCustomApp),
            pushNotificationsEnabled = settingsUtils!!.isPushNotificationsEnabled,
            serverFavoritesIdsWithNotifications = serverFavoritesIdsWithNotifications!!,
            member_sermons_ids = serverNotificationGroups,
            badgeCount = count
        )
        try {
            failsafe {
                runBlocking {
                    repository.postSetBadgetCount(bodyData)
                }
            }
            Log.i(TAG, "From ChurchLink Server: successfully set badges!")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun clearBadgetCount(deviceId: String) {
        val bodyData = AppsDevicesBodyDTO(
            action = AppsDeviceActionType.CLEARBADGECOUNT,
            deviceId = deviceId,
            platform = app.packageName,
            version = app.deviceUuid,
            applicationUid = getApplicationUid()!!,
            deviceToken = getDeviceToken()!!,
            isCustomApp = app.resources.getBoolean(R.bool.config_isCustomApp),
            pushNotificationsEnabled = settingsUtils!!.isPushNotificationsEnabled,
            serverFavoritesIdsWithNotifications = serverFavoritesIdsWithNotifications!!,
            member_sermons_ids = serverNotificationGroups
        )
        try {
            failsafe {
                runBlocking {
                    repository.postClearBadgetCount(bodyData)
                }
            }
            Log.i(TAG, "From ChurchLink Server: successfully cleared badges!")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs work up to MAX_ATTEMPTS times and returns true on the first run that completes, or
     * false once the attempts run out or the sleep is interrupted. Only IOException triggers a
     * retry, and any other exception propagates to the caller on the attempt that throws it.
     */
    private fun failsafe(work: () -> Unit): Boolean {
        // The base delay is picked once per call, from 2000 to 2999 ms. For example, 2500 gives
        // sleeps of 2500, 5000, 10000 and 20000 ms between the five attempts, 37.5 s in total.
        val backoff = MIN_BACKOFF_MILLI_SECONDS + random.nextInt(1000)
        var multiplier = 1
        for (i in 1..MAX_ATTEMPTS) {
            try {
                work()
                Log.w(TAG, "failsafe() work succedded!")
                return true
            } catch (e: IOException) {
                // There is no sleep after the last failed attempt, so the loop exits straight to
                // return false.
                if (i == MAX_ATTEMPTS) {
                    break
                }
                try {
                    Thread.sleep(backoff * multiplier)
                } catch (e1: InterruptedException) {
                    // Restores the interrupt flag so that code above this call can still see it,
                    // then gives up without further attempts.
                    Thread.currentThread().interrupt()
                    break
                }
                multiplier *= 2
            }
        }

        return false
    }

    /**
     * Encodes every group as key:member,member joined by semicolons, in the map's iteration order.
     * For example, {a=[1,2], b=[]} becomes a:1,2;b: and an empty map gives an empty string.
     */
    val serverNotificationGroups: String get() {
        val groupItems: Map<String, Set<String>> = settingsUtils!!.allGroupNotifications
        val sb = StringBuilder()

        for ((key, value) in groupItems) {
            // The separator goes before every group except the first, so the result has no leading
            // or trailing semicolon.
            if (sb.isNotEmpty()) sb.append(';')
            sb.append(key)
            sb.append(':')
            val innerSb = StringBuilder()

            for (memberId in value) {
                if (innerSb.isNotEmpty()) innerSb.append(',')
                innerSb.append(memberId)
            }

            sb.append(innerSb)
        }

        return sb.toString()
    }

    /**
     * Comma-joined ids of members with push notifications enabled, or an empty string when push
     * notifications are turned off altogether.
     */
    val serverFavoritesIdsWithNotifications: String get() {
        var result = ""

        if (settingsUtils!!.isPushNotificationsEnabled) {
            val allFavoritesIdsWithNotifications = settingsUtils.allMembersPushNotificationsEnabled

            result = StringUtils.join(allFavoritesIdsWithNotifications,",")
        }

        return result
    }

    companion object {
        private val TAG = BaseAppsDevicesRepository::class.java.simpleName
        private const val DEBUG = false

        // Retry up to 5 times, with exponential backoff.
        private const val MAX_ATTEMPTS = 5
        /**
         * Lower bound of the base retry delay; failsafe adds 0 to 999 ms of random jitter and
         * doubles the delay after each failed attempt.
         */
        private const val MIN_BACKOFF_MILLI_SECONDS = 2000L
        private const val MAX_BACKOFF_MILLI_SECONDS = 3000L
    }
}
