/*
 * Announces new pending requests to join a group, either in the app or as a system notification.
 * If any activity is running and the current one supports the pending-requests panel, the bottom
 * sheet opens straight away. Otherwise a background task loads the current church from cache and
 * two bitmaps for it, then posts a notification whose tap opens ChurchActivity with the same three
 * extras. Exceptions in either task step are printed and dropped, so no notification appears.
 */
package com.vallenor.library.peoplegroups.pendingrequest

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.media.RingtoneManager
import android.os.AsyncTask
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.os.bundleOf
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.model.Church
import com.vallenor.library.util.IOUtils

class PendingRequestUtils(val mApplication: LibApplication) {

    fun newNotification(groupId: String) {
        // The interface check also guarantees that the cast in showPanel succeeds.
        if (mApplication.activityCount > 0 && mApplication.currentActivity is PendingRequestBottomSheetContext.SupportsPendingRequestPanel) {
            showPanel(mApplication.currentActivity, mApplication.currentChurch.id, groupId)
        } else {
            NotificationProcessingTask(mApplication, groupId, mApplication.currentChurch).execute()
        }
    }

    /**
     * The entry id is non-blank and no request id is passed, so the sheet opens half-expanded
     * unless horizontal or single mode applies.
     */
    private fun showPanel(activity: LibAbstractActivity<*>, church_id: String, group_id: String) {
        (activity as PendingRequestBottomSheetContext.SupportsPendingRequestPanel).pendingRequestBottomSheetContext.showPendingRequests(activity, bundleOf(
                "com.vallenor.XTRA_CHURCH_ID" to church_id,
                "com.vallenor.XTRA_AREA_ID" to "peoplegroups",
                "com.vallenor.XTRA_ENTRY_ID" to group_id
        ))
    }

    /**
     * Loading runs in doInBackground off the main thread, and the notification is built in
     * onPostExecute on the main thread.
     */
    private class NotificationProcessingTask(application: LibApplication?, private val groupId: String, private val church: Church) : AsyncTask<Void?, Void?, Array<Bitmap>?>() {
        private val app: LibApplication? = application
        override fun doInBackground(vararg params: Void?): Array<Bitmap>? {
            // A null application makes the task return null and post nothing.
            app?.let {
                try {
                    // An unloaded church is first loaded using the CACHE_ONLY mode before its
                    // bitmaps are read.
                    if (!church.isLoaded) {
                        it.loadSimpleChurch(church, IOUtils.CACHE_ONLY)
                    }
                    val notificationlarge = it.loadChurchNotificationIconBitmap(church.id)
                    val notificationsmall = it.loadChurchLogoBitmap(church.id)
                    // Index 0 is the notification icon, used as the small icon on M and later.
                    // Index 1 is the logo, used as the large icon on every API level.
                    return arrayOf(notificationlarge, notificationsmall)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return null
        }

        override fun onPostExecute(bitmaps: Array<Bitmap>?) {
            app?.let {
                try {
                    // toInt keeps the low 32 bits of the millisecond clock, so the id may be
                    // negative but differs between alerts posted at different milliseconds.
                    val id = System.currentTimeMillis().toInt()
                    val intent = Intent(it, ChurchActivity::class.java)
                    // The same extras as showPanel: the church opens on its groups area, which
                    // shows the pending requests of the group.
                    intent.putExtra("com.vallenor.XTRA_CHURCH_ID", church.id)
                    intent.putExtra("com.vallenor.XTRA_AREA_ID", "peoplegroups")
                    intent.putExtra("com.vallenor.XTRA_ENTRY_ID", groupId)
                    // If a ChurchActivity is already in the task, the activities above it are
                    // closed.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    // The notification id as request code gives each alert its own
                    // PendingIntent, so tapping one of them carries its own group id.
                    val pendingIntent = PendingIntent.getActivity(it, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    // From M on, Icon.createWithBitmap lets the small icon be the church bitmap.
                    // Earlier versions use the bundled drawable instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val builder = Notification.Builder(it)
                                .setStyle(Notification.BigTextStyle().setBigContentTitle("You have new pending requests to join in your groups").bigText("You have new pending requests to join in your groups"))
                                .setSmallIcon(Icon.createWithBitmap(bitmaps!![0]))
                                .setLargeIcon(bitmaps[1])
                                .setTicker("You have new pending requests to join in your groups")
                                .setAutoCancel(true)
                                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                .setContentTitle("Groups")
                                .setContentText("You have new pending requests to join in your groups")
                                .setContentIntent(pendingIntent)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            builder.setGroup("alerts")
                        }
                        // On O and later the notification is posted to the "alerts" channel, which
                        // must exist for it to be shown.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            builder.setChannelId("alerts")
                        }
                        // If getSystemService returns null, the safe call skips posting.
                        it.getSystemService(NotificationManager::class.java)?.notify(id, builder.build())
                    } else {
                        // The channel id given to the compat builder only takes effect on O and
                        // later.
                        val builder = NotificationCompat.Builder(it, "alerts")
                                .setStyle(NotificationCompat.BigTextStyle().setBigContentTitle("Groups").bigText("You have new pending requests to join in your groups"))
                                .setSmallIcon(R.drawable.ic_notification_icon)
                                .setLargeIcon(bitmaps!![1])
                                .setTicker("You have new pending requests to join in your groups")
                                .setAutoCancel(true)
                                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                .setContentTitle("Groups")
                                .setContentText("You have new pending requests to join in your groups")
                                .setContentIntent(pendingIntent)
                        NotificationManagerCompat.from(it).notify(id, builder.build())
                    }
                } catch (e: Exception) {
                    // Any exception here, including one from reading the bitmaps when the
                    // background step returned null, is printed, and the notification is not
                    // posted.
                    e.printStackTrace()
                }
            }
        }

    }

    companion object {
        private val TAG = PendingRequestUtils::class.java.simpleName
        private const val DEBUG = false

    }

}
