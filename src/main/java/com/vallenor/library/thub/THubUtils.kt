/*
 * Keeps the signed-in user's session: a session token and the user's profile fields are persisted
 * in the app's SharedPreferences, while a short-lived access token and its expiry are held only in
 * memory. The login methods get a session token from HubRepository, load the profile, register
 * notifications for the current church through setOrganization, and then try to restore saved app
 * data. bearerToken and validAccessToken renew the access token on demand, blocking the calling
 * thread while the repository is asked. setup() rebuilds the user from preferences, and logout
 * clears area data, chat and notifications before wiping the session and user.
 */
package com.vallenor.library.thub

import android.content.SharedPreferences
import android.util.Log

import arrow.core.Either

import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.area.ChatsArea
import com.vallenor.library.area.GivingHistoryArea
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.area.UserProfileArea
import com.vallenor.library.chats.PusherClient
import com.vallenor.library.model.Church
import com.vallenor.library.model.User
import com.vallenor.library.notifications.NotificationsRepository
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.StringUtils
import com.google.common.util.concurrent.ListenableFuture

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.guava.asListenableFuture

import org.json.JSONException
import org.json.JSONObject

class THubUtils(private val app: LibApplication) {

    /**
     * Held in memory only and never written to preferences; it is cleared whenever sessionToken is
     * assigned and whenever validAccessToken finds it expired.
     */
    internal var accessToken: String? = null
    /**
     * Absolute time after which validAccessToken discards accessToken; only retrieveAccessToken
     * sets it to a real value.
     */
    internal var expirationTime: Date? = null

    /**
     * Assigning a user mirrors its fields into preferences and the shared userViewModel; assigning
     * null removes the stored name, id and email keys and clears the view model.
     */
    var user: User? = null
        internal set(user) {
            field = user
            if (user != null) {

                // apply() writes asynchronously, but the in-memory field is already updated above,
                // so readers of user see the new value at once.
                settings.edit()
                    .putString(THUB_USER_ID, user.tHubUserId)
                    .putString(THUB_ACCOUNT_EMAIL, user.accountEmail)
                    .putString(THUB_EMAIL, user.email)
                    .putString(THUB_FIRST_NAME, user.firstName)
                    .putString(THUB_LAST_NAME, user.lastName)
                    .apply()

                app.userViewModel.setUser(user)
            } else {
                settings.edit()
                    .remove(THUB_USER_ID)
                    .remove(THUB_FIRST_NAME)
                    .remove(THUB_LAST_NAME)
                    .remove(THUB_EMAIL)
                    .apply()

                app.userViewModel.clearUser()
            }
        }

    private val settings: SharedPreferences = app.settings
    /**
     * Has its own Job, so coroutines started by logout and setOrganization are not tied to any
     * caller's lifecycle and nothing here cancels them.
     */
    private val ioScope = CoroutineScope(Job() + Dispatchers.IO)
    private val hubRepository = HubRepository
    internal val notificationsRepository = NotificationsRepository
    private val appDataRepository = AppDataRepository

    /**
     * Starts from the stored value, so a login survives an app restart and isLoggedIn is true
     * before any network call.
     */
    internal var sessionToken: String? = settings.getString(THUB_SESSION_TOKEN, null)
        set(sessionToken) {
            field = sessionToken
            // an access token belongs to the session it was made from
            accessToken = null
            if (sessionToken != null) {
                app.settings
                    .edit()
                    .putString(THUB_SESSION_TOKEN, sessionToken)
                    .apply()
            } else {
                app.settings
                    .edit()
                    .remove(THUB_SESSION_TOKEN)
                    .apply()

            }
        }


    /**
     * A one-entry map under the Authorization header; reading it goes through bearerToken, so it
     * may block for a refresh and may carry an empty string when no token is available.
     */
    val bearerHeaders: Map<String, String>
        get() = hashMapOf(
            THUB_TOKEN_HEADER to bearerToken
        )

    /**
     * Produces "Bearer " plus the token, or an empty string when no access token can be obtained.
     */
    @get:Synchronized
    val bearerToken: String
        get() {
            val token = validAccessToken
            return if (token != null) {
                "Bearer $token"
            } else {
                ""
            }
        }

    val email: String?
        get() = user?.email

    val firstName: String?
        get() = user?.firstName

    val userId: String?
        get() = user?.tHubUserId

    /**
     * runBlocking holds the calling thread until any refresh in hubRepository returns; the getter
     * is synchronized, so concurrent readers wait and then reuse the token fetched by the first.
     */
    @get:Synchronized
    val validAccessToken: String?
        get() {

            runBlocking {
                // A missing piece or a passed expiry resets both fields; for example, an expiry of
                // 10:00:00 read at 10:00:01 clears the token so the next step fetches a new one.
                if (sessionToken == null || accessToken == null || expirationTime == null || expirationTime!!.time < System
                        .currentTimeMillis()
                ) {
                    accessToken = null
                    expirationTime = null
                }

                // Without a session token no refresh is attempted and the getter returns null.
                if (accessToken == null && sessionToken != null) {
                    accessToken = retrieveAccessToken()
                }
            }

            return accessToken
        }

    /**
     * isLoggedIn needs only a session token; isIdentified also needs the profile to have been
     * loaded or restored.
     */
    val isIdentified: Boolean
        get() = isLoggedIn && user != null

    val isLoggedIn: Boolean
        get() = sessionToken != null

    /**
     * Stores the new token and expiry in the fields itself, so callers see both updated together;
     * on failure it returns null and leaves the fields as validAccessToken left them.
     */
    private suspend fun retrieveAccessToken(): String? {
        val token = sessionToken
        if (token == null) {
            Log.w(TAG, "No session token! The user should have logged in before!")
            return null
        } else {
            val result = hubRepository.getAccessToken(token)

            when (result) {
                is Either.Right -> {
                    val now = System.currentTimeMillis()
                    // the token is treated as expired two seconds before the reported lifetime ends
                    val exp = now + result.value.expiresIn!! * 1000 - 2000
                    expirationTime = Date(exp)
                    accessToken = result.value.accessToken
                    return accessToken
                }
                is Either.Left -> {
                    if (DEBUG) Log.e(TAG, "Could not retrieve AccessToken!")
                    return null
                }
            }
        }
    }

    /**
     * Setting user to null first removes any stored profile, so if getMe fails the user stays
     * null. On success, the profile is stored and the organization is configured for the current
     * church.
     */
    private suspend fun retrieveUserProfile() {

        UserProfileArea.markUserLoggedIn()
        user = null
        val result = hubRepository.getMe()
        if (result is Either.Right) {

            app.settings
                .edit()
                .putString(THUB_USER_ID, result.value.tHubUserId)
                .putString(THUB_ACCOUNT_EMAIL, result.value.email)
                .putString(THUB_FIRST_NAME, result.value.firstName)
                .putString(THUB_LAST_NAME, result.value.lastName)
                .apply()

            user = result.value
            app.userViewModel.setUser(result.value)
            setOrganization(app.getCurrentChurch())
        }
    }

    /**
     * A Left from the password login is returned unchanged and the session is left untouched. Once
     * a session exists the result is never Left: a missing profile, failed data load, false
     * restore or JSONException all give LOGGED_IN, and only a successful restore gives
     * LOGGED_IN_AND_DATA_RESTORED.
     */
    suspend fun loginWithEmailPassword(
        activity: ChurchActivity,
        email: String,
        password: String
    ): Either<ErrorResult, LOGIN_RESULT> {

        val result = hubRepository.loginWithPassword(email, password)

        when (result) {
            is Either.Left -> return result
            is Either.Right -> sessionToken = result.value
        }

        retrieveUserProfile()

        if (user == null) {
            return Either.Right(LOGIN_RESULT.LOGGED_IN)
        }

        val loadResult = appDataRepository.loadAppData()
        if (loadResult.isRight()) {
            try {
                if (appDataRepository.restoreAppData(
                        activity,
                        loadResult.orNull()!!
                    )
                ) {
                    return Either.Right(LOGIN_RESULT.LOGGED_IN_AND_DATA_RESTORED)
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        return Either.Right(LOGIN_RESULT.LOGGED_IN)
    }

    /**
     * Runs the suspend login in GlobalScope and exposes its Deferred as a Guava ListenableFuture.
     */
    fun loginWithEmailPasswordAsync(
        activity: ChurchActivity,
        email: String,
        password: String
    ): ListenableFuture<Either<ErrorResult, LOGIN_RESULT>> {

        return GlobalScope.async {
            loginWithEmailPassword(activity, email, password)
        }.asListenableFuture()
    }

    /**
     * Follows the same steps and results as loginWithEmailPassword, with the Facebook token
     * exchanged for the session token.
     */
    suspend fun loginWithFacebook(
        activity: ChurchActivity,
        fbToken: String
    ): Either<ErrorResult, LOGIN_RESULT> {

        val result = hubRepository.loginWithFacebook(fbToken)

        when (result) {
            is Either.Left -> return result
            is Either.Right -> sessionToken = result.value
        }

        retrieveUserProfile()

        if (user == null) {
            return Either.Right(LOGIN_RESULT.LOGGED_IN)
        }

        val loadResult = appDataRepository.loadAppData()
        if (loadResult.isRight()) {
            try {
                if (appDataRepository.restoreAppData(
                        activity,
                        loadResult.orNull()!!
                    )
                ) {
                    return Either.Right(LOGIN_RESULT.LOGGED_IN_AND_DATA_RESTORED)
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        return Either.Right(LOGIN_RESULT.LOGGED_IN)
    }

    fun loginWithFacebookAsync(
        activity: ChurchActivity,
        fbToken: String
    ): ListenableFuture<Either<ErrorResult, LOGIN_RESULT>> {

        return GlobalScope.async {
            loginWithFacebook(activity, fbToken)
        }.asListenableFuture()


    }

    /**
     * Returns at once; the work runs on ioScope. Areas of each type are looked up and cast as
     * nullable, so a church without that area is skipped. Notifications are unregistered while the
     * church is still known, and only then are the session and user cleared.
     */
    fun logout(church: Church) {
        ioScope.launch {

            withContext(Dispatchers.IO) {

                (church.getAreaByType("giving-history") as GivingHistoryArea?)
                    ?.clearEntries()

                (church.getAreaByType("peoplegroups") as PeopleGroupsArea?)
                    ?.clearEntries()

                (church.getAreaByType("chats") as ChatsArea?)
                    ?.clearEntries()

                PusherClient.disconnect()

                notificationsRepository.unregister(church)

                // The sessionToken setter also removes the stored token and clears accessToken.
                sessionToken = null
                accessToken = null
                expirationTime = null
                user?.setChurch(null)
                user = null
            }
        }
    }

    /**
     * Fills the template with the Facebook token, fetches the JSON through the app loader and
     * returns email, joined first and middle name, and last name. optString yields an empty string
     * for absent fields; a blank response or any exception gives null.
     */
    @Suppress("unused")
    fun retrieveFacebookUsername(facebookAccessToken: String): Array<String>? {

        try {
            val loader = app.loader

            val userDataUrl = java.lang.String.format(
                FACEBOOK_USER_DATA_ENDPOINT_TEMPLATE,
                facebookAccessToken
            )

            val jsonDataString = loader.getCachedString(userDataUrl, true)

            if (StringUtils.isNotBlank(jsonDataString)) {
                val jsonObject = JSONObject(jsonDataString)

                val email = jsonObject.optString("email")
                val firstName = jsonObject.optString("first_name")
                val middleName = jsonObject.optString("middle_name")
                val fullFirstName = StringUtils.join(" ", firstName, middleName)
                val lastName = jsonObject.optString("last_name")

                return arrayOf(email, fullFirstName, lastName)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Returns early when the church or user is missing or both organization ids are equal,
     * including both null. Notifications are registered only when the church's id is non-blank; if
     * only the user's id is non-blank, nothing is registered.
     */
    fun setOrganization(church: Church?) {
        if (church != null && user != null) {
            if (church.organizationId == user!!.organizationId) {
                // don't reconfigure the organizationId if it already is set
                return
            }

            if (StringUtils.isNotBlank(church.organizationId) ||
                StringUtils.isNotBlank(user?.organizationId)
            ) {

                if (DEBUG) Log
                    .d(TAG, "setOrganization() called with: org id = [" + church.organizationId + "]")

                if (StringUtils.isNotBlank(church.organizationId)) {
                    ioScope.launch {
                        withContext(Dispatchers.IO) {
                            notificationsRepository.register(church)
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs only when a user id is stored. The account email and both names must then be present
     * too, or the !! throws. A stored THUB_EMAIL replaces the account email, and assigning
     * this.user runs the setter, which writes the values back and updates the view model.
     */
    fun setup() {

        val settings = app.settings
        val accountId = settings.getString(THUB_USER_ID, null)

        if (accountId != null) {

            val email = settings.getString(THUB_ACCOUNT_EMAIL, null)
            val firstName = settings.getString(THUB_FIRST_NAME, null)
            val lastName = settings.getString(THUB_LAST_NAME, null)

            val user =
                User(accountId, email!!, firstName!!, lastName!!)
            val emailOverride = settings.getString(THUB_EMAIL, null)
            if (emailOverride != null) {
                user.email = emailOverride
            }

            this.user = user
        }
    }

    enum class AUTH_TYPE {
        USER_PASSWORD,
        FACEBOOK,
        APPLE,
        GOOGLE
    }

    /**
     * The login methods in this class return only LOGGED_IN or LOGGED_IN_AND_DATA_RESTORED on
     * success.
     */
    enum class LOGIN_RESULT {NOT_LOGGED_IN, LOGGED_IN, LOGGED_IN_AND_DATA_RESTORED}

    companion object {

        private val TAG = THubUtils::class.java.simpleName
        private const val DEBUG = false

        /**
         * Preference keys are prefixed with the class's fully qualified name, so they stay
         * distinct from other keys in the same preferences.
         */
        private const val THUB_SESSION_TOKEN = "com.vallenor.library.thub.THubUtils.THUB_SESSION_TOKEN"
        private const val THUB_USER_ID = "com.vallenor.library.thub.THubUtils.THUB_USER_ID"
        private const val THUB_ACCOUNT_EMAIL = "com.vallenor.library.thub.THubUtils.THUB_ACCOUNT_EMAIL"
        private const val THUB_EMAIL = "com.vallenor.library.thub.THubUtils.THUB_EMAIL"
        private const val THUB_FIRST_NAME = "com.vallenor.library.thub.THubUtils.THUB_FIRST_NAME"
        private const val THUB_LAST_NAME = "com.vallenor.library.thub.THubUtils.THUB_LAST_NAME"

        /**
         * The header name used by bearerHeaders; its value comes from bearerToken.
         */
        const val THUB_TOKEN_HEADER = "Authorization"
        /**
         * %1$s is replaced with the Facebook access token by retrieveFacebookUsername.
         */
        const val FACEBOOK_USER_DATA_ENDPOINT_TEMPLATE =
            "https://graph.facebook.com/me?fields=id,first_name,middle_name,last_name,email&access_token=%1\$s"
    }
}
