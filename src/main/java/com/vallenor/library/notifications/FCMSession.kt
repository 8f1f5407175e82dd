/*
 * Obtains the Firebase Cloud Messaging push token and keeps it in private shared preferences,
 * together with a flag saying it has been sent to the server. getRegistrationToken returns the
 * stored token only while that flag is set; otherwise it fetches a fresh token and hands it to
 * onRegisterComplete, which registers it with the server and stores it. onRegisterError clears
 * both entries so that the next call fetches again.
 */
package com.vallenor.library.notifications

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.vallenor.library.LibApplication
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import kotlin.jvm.JvmStatic

object FCMSession {
    private val TAG = FCMSession::class.java.simpleName

    private const val FIREBASE_PREFS_NAME = "GCMSession"
    private const val FIREBASE_TOKEN = "FIREBASE_TOKEN"
    private const val SENT_TOKEN_TO_SERVER = "GCM_SENT_TOKEN_TO_SERVER"
    private const val DEBUG = false

    @JvmStatic
    fun getRegistrationToken(context: LibApplication): String {
        val prefs = prefs(context)

        val sentToken = prefs.getBoolean(SENT_TOKEN_TO_SERVER, false)
        val token: String =
            if (sentToken) prefs.getString(FIREBASE_TOKEN, "")!! else ""

        var tokenOut = token

        if (tokenOut.isEmpty()) {
            /*
             * Generate a new push token
             */
            FirebaseMessaging.getInstance().token.run {
                try {
                    tokenOut = Tasks.await(this)
                    if (tokenOut.isNotBlank()) {
                        onRegisterComplete(context, tokenOut)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.w(
                        TAG,
                        "getRegistrationToken() Exception " + e.localizedMessage
                    )
                }
            }
        }

        return tokenOut
    }


    /**
     * Registers the token with the server first and only then marks it as sent. If registration
     * throws, the flag stays unset and the next getRegistrationToken call fetches a new token.
     */
    @JvmStatic
    fun onRegisterComplete(context: Context, token: String?) {
        /*
         * This updates the registration of the device or registers
         * this device if this is the first time
         */
        LibApplication.getInstance().gcmServerUtilities.register(token!!)

        /*
         * Update the token on the local storage
         */
        prefs(context).edit()
            .putBoolean(SENT_TOKEN_TO_SERVER, true)
            .putString(FIREBASE_TOKEN, token)
            .apply()
    }

    private fun prefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(FIREBASE_PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun onRegisterError(context: Context) {
        prefs(context).edit()
            .putBoolean(SENT_TOKEN_TO_SERVER, false)
            .remove(FIREBASE_TOKEN)
            .apply()
    }

}
