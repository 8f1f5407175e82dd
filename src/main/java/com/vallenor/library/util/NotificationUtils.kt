/*
 * Sets up the app's notification channels and reports whether the user has silenced notifications
 * at the app, alerts channel or alerts group level. initChannels must run on API 26 or later
 * before the channel checks find anything; until then the checks fall back to the app-wide flag.
 * The two dialog builders inflate the same layout, fill it with a per-church settings label, and
 * offer a button that opens the system settings screen. That screen is picked from the Android
 * version and from the app and channel checks.
 */
package com.vallenor.library.util

import android.app.Dialog
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.fragment.SettingsFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon
import com.google.android.material.dialog.MaterialAlertDialogBuilder

object NotificationUtils {

    /**
     * Channel id that the status checks and the channel settings screen look up.
     */
    const val ALERTS_CHANNEL = "alerts"
    /**
     * Group id read only by isGroupSystemNotificationsEnabled.
     */
    const val ALERTS_GROUP = "alerts"
    const val MEDIA_CHANNEL = "media"

    private val DEBUG = false
    private val TAG: String = NotificationUtils::class.java.simpleName

    /**
     * Channels exist only from API 26 (O), so older devices create nothing here.
     */
    fun initChannels(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager

            // Alerts
            var importance = android.app.NotificationManager.IMPORTANCE_HIGH
            val alertsChannel = NotificationChannel(ALERTS_CHANNEL, context.getString(R.string.notification_channel_alerts_title), importance)
            // Public lock screen visibility shows the full notification content on the lock
            // screen.
            alertsChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            manager.createNotificationChannel(alertsChannel)

            // Media
            importance = android.app.NotificationManager.IMPORTANCE_LOW
            val mediaChannel = NotificationChannel(MEDIA_CHANNEL, context.getString(R.string.notification_channel_media_title), importance)
            mediaChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            // Enables vibration with a pattern that holds only a single zero-length delay.
            mediaChannel.vibrationPattern = longArrayOf(0)
            mediaChannel.enableVibration(true)
            manager.createNotificationChannel(mediaChannel)

        }
    }

    /**
     * The application must not be null, since the !! throws a NullPointerException otherwise.
     */
    fun isAppNotificationsEnabled(app: LibApplication?): Boolean {

        val notificationManager = NotificationManagerCompat.from(app!!)
        return notificationManager.areNotificationsEnabled()

    }

    // Check that the channel os notifications are enabled
    fun isChannelNotificationsEnabled(mApplication: LibApplication?): Boolean {

        val notificationManager = NotificationManagerCompat.from(mApplication!!)
        var enabled = notificationManager.areNotificationsEnabled()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val channel = notificationManager.getNotificationChannel(ALERTS_CHANNEL)

            if (channel != null)
                enabled = channel.importance != android.app.NotificationManager.IMPORTANCE_NONE

        }

        return enabled

    }

    /**
     * Same pattern for the alerts group, but only from API 28 (P), where groups can be blocked; a
     * missing group keeps the app-wide flag.
     */
    fun isGroupSystemNotificationsEnabled(mApplication: LibApplication?): Boolean {

        val notificationManager = NotificationManagerCompat.from(mApplication!!)
        var enabled = notificationManager.areNotificationsEnabled()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            val group: NotificationChannelGroup? = notificationManager.getNotificationChannelGroup(ALERTS_GROUP)

            if (group != null)
                enabled = !group.isBlocked

        }

        return enabled

    }

    /**
     * The layout must contain title, image and description views; the !! on the last two throws if
     * either is missing.
     */
    fun showSystemNotificationsDisabled(activity: ChurchActivity, church: Church): Dialog? {

        val mApplication = LibApplication.getInstance()

        val builder = MaterialAlertDialogBuilder(activity)
            .setCancelable(true)

        val inflater = activity.layoutInflater

        // The root layout is passed only for layout params and not attached; the builder attaches
        // the view via setView.
        val view = inflater.inflate(R.layout.dialog_notification_groups_disabled, activity.rootLayout, false)

        activity.themeHelper.setDialogTitlesTextColor(view.findViewById(R.id.title))

        val icon = view.findViewById<ImageView>(R.id.image)!!
        icon.setImageDrawable(SettingsFragment.notificationsIcon.getDrawable(Icon.SIZE.FLOAT_ACTION_BUTTON))
        activity.themeHelper.setBackgroundShadowedColor(icon)

        // The church may rename the settings screen; the menu_settings string is the fallback, and
        // the label fills both the description and the button text.
        val label = church.getCustomLabel(Church.CUSTOM_LABEL.settings, R.string.menu_settings)
        val labelString = activity.getString(R.string.dialog_notifications_groups_device_disabled_description, label)

        view.findViewById<TextView>(R.id.description)!!.text = labelString
        val positive = activity.getString(R.string.dialog_notifications_groups_disabled_open_settings, label)

        builder.setView(view)
                .setPositiveButton(positive) { _, _ ->

                    val settingsIntent = Intent()

                    // Before channels exist, the settings screen takes the package and uid as
                    // plain extras.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                        settingsIntent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                        settingsIntent.putExtra("app_package", activity.packageName)
                        settingsIntent.putExtra("app_uid", activity.applicationInfo.uid)

                    } else {

                        val appEnabled = isAppNotificationsEnabled(mApplication)
                        val channelEnabled = isChannelNotificationsEnabled(mApplication)

                        // App off opens the app screen, because a channel cannot be turned on
                        // while the app is blocked. App on and channel on also opens the app
                        // screen. Only app on with the channel off opens the alerts channel screen
                        // directly.
                        if (!appEnabled || channelEnabled) {
                            settingsIntent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                        } else {
                            settingsIntent.action = Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS
                            settingsIntent.putExtra(Settings.EXTRA_CHANNEL_ID, ALERTS_CHANNEL)
                        }

                        settingsIntent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)

                    }

                    activity.startActivity(settingsIntent)

                }
                .setNegativeButton(R.string.cancel) { _, _ ->
                }

        // Height is adjusted on the dialog instance that showDialog returns, which is also the
        // return value.
        val dialog = activity.showDialog(builder)
        activity.maximizeDialogHeight(dialog)

        return dialog

    }


    /**
     * Builds and shows the same dialog, with the same button behavior as
     * showSystemNotificationsDisabled, returning it as a non-null Dialog.
     */
    fun showSystemNotificationsDisabledDialog(activity: ChurchActivity, church: Church): Dialog {

        val mApplication = LibApplication.getInstance()

        val builder = MaterialAlertDialogBuilder(activity)
                .setCancelable(true)

        val inflater = activity.layoutInflater

        val view = inflater.inflate(R.layout.dialog_notification_groups_disabled, activity.rootLayout, false)

        activity.themeHelper.setDialogTitlesTextColor(view.findViewById(R.id.title))

        val icon = view.findViewById<ImageView>(R.id.image)!!
        icon.setImageDrawable(SettingsFragment.notificationsIcon.getDrawable(Icon.SIZE.FLOAT_ACTION_BUTTON))
        activity.themeHelper.setBackgroundShadowedColor(icon)

        val label = church.getCustomLabel(Church.CUSTOM_LABEL.settings, R.string.menu_settings)
        val labelString = activity.getString(R.string.dialog_notifications_groups_device_disabled_description, label)

        view.findViewById<TextView>(R.id.description)!!.text = labelString
        val positive = activity.getString(R.string.dialog_notifications_groups_disabled_open_settings, label)

        builder.setView(view)
                .setPositiveButton(positive) { _, _ ->

                    val settingsIntent = Intent()

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                        settingsIntent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                        settingsIntent.putExtra("app_package", activity.packageName)
                        settingsIntent.putExtra("app_uid", activity.applicationInfo.uid)

                    } else {

                        val appEnabled = isAppNotificationsEnabled(mApplication)
                        val channelEnabled = isChannelNotificationsEnabled(mApplication)

                        // As in the first builder, the channel screen is opened only when the app
                        // is on and the alerts channel is off.
                        if (!appEnabled || channelEnabled) {
                            settingsIntent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                        } else {
                            settingsIntent.action = Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS
                            settingsIntent.putExtra(Settings.EXTRA_CHANNEL_ID, ALERTS_CHANNEL)
                        }

                        settingsIntent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)

                    }

                    activity.startActivity(settingsIntent)

                }
                .setNegativeButton(R.string.cancel) { _, _ ->
                }

        val dialog = activity.showDialog(builder)
        activity.maximizeDialogHeight(dialog)

        return dialog

    }

}
