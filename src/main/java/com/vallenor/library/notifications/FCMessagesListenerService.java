package com.vallenor.library.notifications;

import android.util.Log;

import androidx.annotation.NonNull;

import com.vallenor.library.LibApplication;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.util.StringUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * This service is triggered when the app receives a new message from Firebase Cloud Messaging
 * <p>
 * Alert notifications come with a "type" data field with value "alert" (or without "type")
 * <p>
 * Alert notifications are read from the following data fields:
 * <pre>
 * {
 *   "type" : "alert",
 *   "subject" : (optional),
 *   "alert" : "Alert text",
 *   "orgId" : "The church id",
 *   "webLink": (optional) url
 *   "imageUrl": (optional) full url , where image is hosted
 *   "badge" : (optional) badge count
 * }
 * </pre>
 */
public class FCMessagesListenerService extends FirebaseMessagingService {

    /**
     * Messages with no "type" are treated as alerts; types other than "alert" and
     * "group-join-request" are dropped.
     */
    private static final String TAG = FCMessagesListenerService.class.getSimpleName();
    private static final boolean DEBUG = false;

    private void handleAlertMessage(Map<String, String> messageData) {


        LibApplication application = (LibApplication) getApplicationContext();
        String orgId = messageData.get("orgId");
        // Without an orgId nothing is shown, not even the badge update.
        if (orgId == null || orgId.isEmpty()) {
            Log.w(TAG, "handleAlertMessage() Alert notification arrived without church id (orgId parameter)");
            return;
        }

        String subject = messageData.get("subject");
        String alert = messageData.get("alert");
        String imageUrl = messageData.get("imageUrl");
        // webLink is passed through RecentEntry.decodeAppLinkUrl before it reaches the
        // notification.
        String webLink = RecentEntry.decodeAppLinkUrl(messageData.get("webLink"));
        String badge = messageData.get("badge");
        if (alert != null && StringUtils.isNotBlank(orgId)) {
            application.getAlertsNotificationUtils().newAlertNotification(orgId, subject, alert, imageUrl, webLink);
        }

        // The badge count is broadcast for the home church id, not for the orgId in the message.
        if (badge != null) {
            try {
                int count = Integer.parseInt(badge);
                //send a broadcast to update badge counts
                application.newBadgeCountBroadcastMessage(application.getHomeChurchId(), count);
            } catch (NumberFormatException e) {
                Log.w(TAG, "handleAlertMessage() Invalid badge value: " + badge);
            }
        }

    }

    private void handleGroupJoinRequest(Map<String, String> messageData) {
        LibApplication application = (LibApplication) getApplicationContext();
        String groupId = messageData.get("group_id");
        if (groupId != null && !groupId.isEmpty()) {
            application.getPendingRequestUtils().newNotification(groupId);
        } else {
            Log.w(TAG, "handleGroupJoinRequest() Alert notification arrived without group id (group_id parameter)");
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String from = message.getFrom();
        Map<String, String> messageData = message.getData();

        // messages sent to topics are ignored
        if (from != null && from.startsWith("/topics/")) {
            return;
        }

        String messageType = messageData.get("type");

        // by default we suppose it is an alert
        if (messageType == null || "alert".equals(messageType)) {
            handleAlertMessage(messageData);
        } else if ("group-join-request".equals(messageType)) {
            handleGroupJoinRequest(messageData);
        }
    }

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        FCMSession.onRegisterComplete(this, s);
    }
}
