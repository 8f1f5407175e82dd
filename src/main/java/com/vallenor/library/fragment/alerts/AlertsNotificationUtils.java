/*
 * Turns incoming church alerts into either an in-app dialog or a system notification, and keeps
 * each alert's read and archived state in the database through ReadAlertDao. newAlertNotification
 * starts a background task that loads the church's notification icon and logo. Back on the main
 * thread, that task drops repeats and then shows a dialog if an activity is open, or else posts a
 * notification. The notification's intent carries the alert back through processAlertNotification,
 * which loads the logo and shows the same dialog. The read and archive setters run on one
 * single-thread executor, and each pushes the area's new unread count to the view model.
 */
package com.vallenor.library.fragment.alerts;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Icon;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.AlertsArea;
import com.vallenor.library.fragment.alerts.db.ReadAlert;
import com.vallenor.library.fragment.alerts.db.ReadAlertDao;
import com.vallenor.library.model.Alert;
import com.vallenor.library.model.BasicClickTarget;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.thub.AppDataRepository;
import com.vallenor.library.util.IOUtils;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.Utils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AlertsNotificationUtils {
    private static final boolean DEBUG = false;

    private static final String TAG = "AlertsNotificationUtils";

    /**
     * These extra keys are written into the notification intent and read back in
     * processAlertNotification, so both sides must keep using the same constants.
     */
    private static final String XTRA_ALERT_CHURCH_ID = "com.vallenor.ALERT_CHURCH_ID";
    private static final String XTRA_ALERT_SUBJECT = "com.vallenor.ALERT_SUBJECT";
    private static final String XTRA_ALERT_MESSAGE = "com.vallenor.ALERT_MESSAGE";
    private static final String XTRA_ALERT_TITLE = "com.vallenor.ALERT_TITLE";
    private static final String XTRA_ALERT_IMAGE_URL = "com.vallenor.ALERT_IMAGE_URL";
    private static final String XTRA_ALERT_WEB_LINK = "com.vallenor.ALERT_WEB_LINK";

    private final LibApplication mApplication;

    /**
     * Holds the churchId-message key of the last alert shown from an intent, so the same intent
     * handled twice shows the dialog only once.
     */
    private String mLastAlertNotificationId;

    /**
     * With a single thread, the database read-modify-write steps in the setters never interleave
     * with each other and run in submission order.
     */
    private final ExecutorService mDbExecutor = Executors.newSingleThreadExecutor();

    public AlertsNotificationUtils(LibApplication application) {
        mApplication = application;
    }

    /**
     * Describe the last alert that passed the repeat check in onPostExecute, which only reads and
     * writes them on the main thread. Because the time starts at 0, the first alert always passes.
     */
    private long       lastAlertTime      = 0;
    private String lastAlertChurchId  = "";
    private String lastAlertSubject   = "";
    private String lastAlertMessage   = "";

    /**
     * Runs on the executor thread after a database change; area must not be null because its
     * unread count is read directly.
     */
    private void notifyAlertsChanged(@NonNull AlertsArea area) {
        mApplication.getUnreadAlertsViewModel().setUnreadAlerts(area.getUnreadCount());
        AppDataRepository.INSTANCE.saveAppDataAsync();
    }

    /**
     * Everything runs on the UI thread. The caches are cleared before the dialog appears, so the
     * next Alerts or Recent view reloads and picks up the new alert.
     */
    private void showAndResetAlertDialog(final LibAbstractActivity activity, final String churchId, final String title, final String subject, final String message, Bitmap churchLogoBmp, final String imageUrl, String webLink) {
        activity.runOnUiThread(() -> {
            final WeakReference         weakActivity = new WeakReference(activity);
            final Church                church       = activity.getChurch();

            // invalidate the Alerts area cache and all its contents to force reload
            IOUtils ioUtils = LibApplication.getInstance().getLoader();

            //Make sure we clear alerts and recent from cache so anything cached in the interim clears out
            ioUtils.clearAlertsCache(churchId);
            ioUtils.clearRecentCache(churchId);

            //get church (which should only be the currently selected church) so we clear out alerts area's in the current church object as well
            if( (church != null) && churchId.equals(church.getId()) ) {
                  if (church.getAlertsArea() != null) {
                    //Clear out any alerts still in memory
                    church.getAlertsArea().clearEntries();
                }
            }

            // The subject, if not blank, becomes a bold first line rendered through
            // Utils.fromHtml. For example, subject "Service" and message "Moved" give
            // "<b>Service</b><br/>Moved".
            StringBuilder builder = new StringBuilder();
            if (StringUtils.isNotBlank(subject)) {
                builder.append("<b>").append(subject).append("</b><br/>");
            }
            builder.append(message);
            MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(activity)
                    .setTitle(title).setMessage(Utils.fromHtml(builder.toString()));

            if (churchLogoBmp != null) {
                dialogBuilder.setIcon(new BitmapDrawable(activity.getResources(), churchLogoBmp));
            } else {
                //Fall back to the launcher icon
                dialogBuilder.setIcon(R.mipmap.ic_launcher);
            }
            // The neutral button exists only for a non-blank link, and its label comes from the
            // click target built from that URL. The click is ignored once the weakly held activity
            // is gone or destroyed.
            if (StringUtils.isNotBlank(webLink)) {
                final ClickTarget target = BasicClickTarget.buildClickTargetFromURL(activity, church, webLink);
                dialogBuilder.setNeutralButton(target.getTitle(), (mDialog, mID) -> {
                    LibAbstractActivity actv = (LibAbstractActivity) weakActivity.get();
                    if ((actv != null) && !actv.isDestroyed()) {
                        activity.handleClick(target);
                    }
                });
            }
            activity.showDialog(dialogBuilder);
        });
    }

    /**
     * Runs synchronously on the caller's thread, unlike the setters below, which use the executor.
     */
    public void deleteAllReadAlerts() {
        mApplication.getDatabase().readAlertDao().deleteAll();
    }

    /**
     * Looks up the row by alert id and church id; church must be non-null, and the result is null
     * when the alert was never marked.
     */
    public ReadAlert getAlertReadStatus(String alertId, Church church) {
        return mApplication.getDatabase().readAlertDao().loadById(alertId, church.getId());
    }

    public List<String> getArchivedAlerts(String churchId) {
        return mApplication.getDatabase().readAlertDao().getAllArchivedIdsByChurch(churchId);
    }

    public List<String> getReadAlerts(String churchId) {
        return mApplication.getDatabase().readAlertDao().getReadAllIdsByChurch(churchId);
    }

    /**
     * Copies the newline-separated read ids from preferences into ReadAlert rows under church_id
     * "*", since the old list held no church. For example, "a1\na2" gives two read, unarchived
     * rows. CONFLICT_IGNORE leaves existing rows untouched, and an empty string inserts nothing.
     * The key is removed through the editor in every case, but the caller must still apply or
     * commit it.
     */
    public void migrateSettingToDb(SupportSQLiteDatabase db, SharedPreferences sharedPref, SharedPreferences.Editor editor) {
        String readAlertsStr = sharedPref.getString("PREFS_READ_ALERTS", "");
        if(readAlertsStr.length() > 0) {
            final String[] readAlerts = readAlertsStr.split("\n");
            for(String readAlert : readAlerts) {
                ContentValues initialValues = new ContentValues();
                initialValues.put("alert_id", readAlert);
                initialValues.put("church_id", "*");
                initialValues.put("is_read", 1);
                initialValues.put("is_archived", 0);
                db.insert("ReadAlert", SQLiteDatabase.CONFLICT_IGNORE, initialValues);
            }
        }
        editor.remove("PREFS_READ_ALERTS");
    }

    /**
     * Returns at once; icon loading and the choice between dialog and notification happen in
     * NotificationProcessingTask.
     */
    public void newAlertNotification(String churchId, String subject, String message, String imageUrl, String webLink) {
        final LibApplication app = mApplication;
        new NotificationProcessingTask(app, churchId, app.getCurrentChurch(), subject, message, imageUrl, webLink).execute();
    }

    /**
     * Handles the intent of a tapped alert notification. An intent without extras or without an
     * alert church id is ignored.
     */
    public void processAlertNotification(final ChurchActivity activity, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            final String churchId = extras.getString(XTRA_ALERT_CHURCH_ID);
            if (churchId == null) return;
            final String title = extras.getString(XTRA_ALERT_TITLE);
            final String subject = extras.getString(XTRA_ALERT_SUBJECT);
            final String message = extras.getString(XTRA_ALERT_MESSAGE);
            final String imageUrl = extras.getString(XTRA_ALERT_IMAGE_URL);
            final String webLink = extras.getString(XTRA_ALERT_WEB_LINK);

            // avoid re-displaying alert that was just read
            final String alertId = churchId + "-" + message;
            if (alertId.equals(mLastAlertNotificationId)) return;
            mLastAlertNotificationId = alertId;

            // load Church Logo first because that is needed by both dialog and notifications
            LibApplication.ChurchLogoLoadingTask logoAsyncTask = new LibApplication.ChurchLogoLoadingTask() {
                @Override
                protected void onPostExecute(Bitmap bmp) {
                    showAndResetAlertDialog(activity, churchId, title, subject, message, bmp, imageUrl, webLink);
                }
            };
            logoAsyncTask.execute(churchId);
        }
    }

    /**
     * Rebuilds rows from two id sets and inserts them synchronously. For example, read {a,b} and
     * archived {b,c} give a read, b read and archived, and c unread and archived, so no id is
     * written twice.
     */
    public void restoreAlertsRead(String churchId, Set<String> readAlerts, Set<String> archivedAlerts) {
        List<ReadAlert> result = new ArrayList<>();

        // add as read those that were read
        for(String id : readAlerts) {
            result.add(new ReadAlert(id, churchId, true, archivedAlerts.contains(id)));
        }

        // next add as archived ONLY those that are not already read
        for(String id : archivedAlerts) {
            if(!readAlerts.contains(id)) {
                result.add(new ReadAlert(id, churchId, false, true));
            }
        }

        mApplication.getDatabase().readAlertDao().insertAll(result.toArray(new ReadAlert[]{}));
    }

    /**
     * Loads the row for this alert and church, creating an unread one if none exists, sets its
     * archived flag, saves it, and then refreshes the unread count.
     */
    public void setAlertArchived(Alert alert, boolean status) {
        // All calls share one executor, so separate calls run one after another in call order.
        mDbExecutor.execute(() -> {
            ReadAlertDao readAlertDao = mApplication.getDatabase().readAlertDao();
            ReadAlert readAlert = readAlertDao.loadById(alert.getId(), alert.getChurch().getId());
            if (readAlert == null) {
                readAlert = new ReadAlert(alert.getId(), alert.getChurch().getId(), false, status);
            } else {
                readAlert.setArchived(status);
            }
            readAlertDao.insertAll(readAlert);
            notifyAlertsChanged((AlertsArea)alert.getChurch().getAreaById(alert.getAreaId()));
        });
    }

    /**
     * The in-memory flag changes on the caller's thread, while the database work is queued on the
     * executor.
     */
    public void setAlertRead(final Alert alert, final boolean read) {
        // Set at once, so the screens redrawn right after the call show the new state.
        alert.setRead(read);
        mDbExecutor.execute(() -> {
            ReadAlertDao readAlertDao = mApplication.getDatabase().readAlertDao();
            ReadAlert readAlert = readAlertDao.loadById(alert.getId(), alert.getChurch().getId());
            // Marking an alert unread when it has no row leaves nothing to create or delete.
            if (readAlert == null && read) {
                readAlert = new ReadAlert(alert.getId(), alert.getChurch().getId(), read, false);
            }
            if (read) {
                readAlertDao.insertAll(readAlert);
            } else {
                // Unread rows that are still archived are kept so the archive state survives.
                // Otherwise the row and any legacy "*" row for the same alert are both deleted, so
                // the alert really counts as unread again.
                if (readAlert != null && !readAlert.isArchived) {
                    readAlertDao.delete(readAlert);
                    // Also remove the legacy entry stored with church_id "*"
                    readAlertDao.delete(new ReadAlert(alert.getId(), "*", true, false));
                }
            }
            notifyAlertsChanged((AlertsArea) alert.getChurch().getAreaById(alert.getAreaId()));
        });
    }

    /**
     * Marks every listed alert read, in memory and in the database, on the executor thread.
     * Existing rows for the church are indexed by alert id, so a matched row keeps its archived
     * flag.
     */
    public void setAlertsRead(@NonNull final List<Alert> unreadAlerts, final String churchId) {
        mDbExecutor.execute(() -> {
            ReadAlertDao readAlertDao = mApplication.getDatabase().readAlertDao();

            Map<String, ReadAlert> readAlertByAlertId = new HashMap<>();
            List<ReadAlert> readAlertsByChurch = readAlertDao.getAllByChurch(churchId);
            for (ReadAlert readAlert : readAlertsByChurch) {
                readAlertByAlertId.put(readAlert.getAlertId(), readAlert);
            }

            final List<ReadAlert> readAlertsToSave = new ArrayList<>();
            for (Alert unreadAlert : unreadAlerts) {
                unreadAlert.setRead(true);

                // Suppose the rows are a (archived) and z, and the alerts are [a,b]. Then a is
                // saved read and still archived, b gets a new read row, and z stays in the map.
                ReadAlert existingReadAlert = readAlertByAlertId.get(unreadAlert.getId());
                if (existingReadAlert != null) {
                    existingReadAlert.setRead(true);
                    readAlertByAlertId.remove(unreadAlert.getId());
                } else {
                    existingReadAlert = new ReadAlert(unreadAlert.getId(), churchId, true, false);
                }
                readAlertsToSave.add(existingReadAlert);
            }

            // Rows that matched no listed alert are saved again unchanged, together with the
            // updated ones, in a single insertAll call.
            readAlertsToSave.addAll(readAlertByAlertId.values());
            readAlertDao.insertAll(readAlertsToSave.toArray(new ReadAlert[]{}));
            // An empty list changes nothing, so no notification is sent; otherwise the area of the
            // first alert supplies the unread count.
            if (unreadAlerts.size() > 0) {
                Alert unreadAlert = unreadAlerts.get(0);
                notifyAlertsChanged((AlertsArea)unreadAlert.getChurch().getAreaById(unreadAlert.getAreaId()));
            }
        });
    }

    /**
     * Loads the bitmaps off the main thread, and then in onPostExecute, on the main thread,
     * filters repeats and shows a dialog or a notification.
     */
    private class NotificationProcessingTask extends AsyncTask<Void, Void, Bitmap[]> {

        private final LibApplication app;
        private final String             churchId;
        private final String             subject;
        private final String             message;
        private final String             imageUrl;
        private final String             webLink;

        NotificationProcessingTask(LibApplication app, String churchId, Church church, String subject, String message, String imageUrl, String webLink) {
            this.app         = app;
            this.churchId    = churchId;
            this.subject     = subject;
            this.message     = message;
            this.imageUrl    = imageUrl;
            this.webLink     = webLink;
        }

        @Override
        protected Bitmap[] doInBackground(Void... params) {
            if (app != null) {
                try {
                    Church church = app.createChurch(churchId);
                    if (!church.isLoaded()) app.loadSimpleChurch(church, IOUtils.CACHE_ONLY);
                    return new Bitmap[] {
                      app.loadChurchNotificationIconBitmap(churchId),
                      app.loadChurchLogoBitmap(churchId)
                    };
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap[] result) {
            if (app != null) { //If our app went away just get out
                if (result == null) return;
                try {
                    // Drops an alert that has the same church, subject and message within two
                    // minutes of the last one shown. For example, repeats at t+90s are dropped,
                    // while one at t+130s is shown and restarts the window.
                    Date date = new Date();
                    long now = date.getTime();
                    // ignore the same alert repeated within 2 minutes
                    if ((now - lastAlertTime < 2 * 60 * 1000) &&
                            churchId.equals(lastAlertChurchId) &&
                            subject.equals(lastAlertSubject) &&
                            message.equals(lastAlertMessage)) {
                        return;
                    }

                    // Recorded only after the check passes, so dropped repeats never extend the
                    // window.
                    lastAlertTime = now;
                    lastAlertChurchId = churchId;
                    lastAlertSubject = subject;
                    lastAlertMessage = message;

                    // The message is split into a title and a body, and only the preformatted body
                    // goes to the dialog and the intent extras.
                    String[] messageParts = app.getAlertMessageParts(message);
                    String title = messageParts[0];
                    String msg = messageParts[1];
                    String preformatted = Utils.getPreformattedFromXML(msg);
                    // With any activity open, the dialog shows on the current activity using the
                    // logo; otherwise a notification is posted.
                    if (app.getActivityCount() > 0) {
                        showAndResetAlertDialog(app.getCurrentActivity(), churchId, title, subject, preformatted, result[1], imageUrl, webLink);
                    } else {
                        if (message == null) return;

                        // Taken from the current time, so each alert gets its own notification
                        // instead of replacing the previous one.
                        int notificationId = (int) System.currentTimeMillis();
                        Intent notificationIntent = new Intent(app, ChurchActivity.class);
                        // The activity opens on the home church, and the alert's own church
                        // travels in a separate extra for processAlertNotification.
                        notificationIntent.putExtra("com.vallenor.XTRA_CHURCH_ID", app.getHomeChurchId());
                        notificationIntent.putExtra(XTRA_ALERT_CHURCH_ID, churchId);
                        notificationIntent.putExtra(XTRA_ALERT_TITLE, title);
                        notificationIntent.putExtra(XTRA_ALERT_SUBJECT, subject);
                        notificationIntent.putExtra(XTRA_ALERT_MESSAGE, preformatted);
                        notificationIntent.putExtra(XTRA_ALERT_IMAGE_URL, imageUrl);
                        notificationIntent.putExtra(XTRA_ALERT_WEB_LINK, webLink);
                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The notification id as request code gives each alert notification its
                        // own PendingIntent, so its extras stay with that alert.
                        PendingIntent pendingIntent = PendingIntent.getActivity(app, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        // From Android M on, the platform builder lets the small icon be the
                        // church's bitmap through Icon.createWithBitmap; the else branch uses the
                        // fixed drawable. Both show the raw message, not the preformatted body.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Notification.Builder builder = new Notification.Builder(app)
                                    .setStyle(new Notification.BigTextStyle().setBigContentTitle(subject).bigText(message))
                                    .setSmallIcon(Icon.createWithBitmap(result[0]))
                                    .setLargeIcon(result[1])
                                    .setTicker(message)
                                    .setAutoCancel(true)
                                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                    .setContentTitle(subject)
                                    .setContentText(message)
                                    .setContentIntent(pendingIntent);
                            // Grouping needs Android N and channel ids need Android O, so each is
                            // set only on those versions.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) builder.setGroup("alerts");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) builder.setChannelId("alerts");
                            app.getSystemService(NotificationManager.class).notify(notificationId, builder.build());
                        } else {
                            // This path has to use the app's bundled notification drawable,
                            // because it never uses the church's icon bitmap.
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(app, "alerts")
                                    .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(subject).bigText(message))
                                    .setSmallIcon(R.drawable.ic_notification_icon)
                                    .setLargeIcon(result[1])
                                    .setTicker(message)
                                    .setAutoCancel(true)
                                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                    .setContentTitle(subject)
                                    .setContentText(message)
                                    .setContentIntent(pendingIntent);
                            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(app);
                            notificationManager.notify(notificationId, builder.build());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
