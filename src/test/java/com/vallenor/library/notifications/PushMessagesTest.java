/*
 * Posts messages to the server's alerts and messaging endpoints, runs the app's messaging service,
 * then checks what the app shows. The first test waits for the install's campus to reach the
 * server and sends an alert. It expects an in-app dialog whose neutral button opens the link, and
 * a badge count of 1 on the install. Opening the inbox must then bring that count back to 0. The
 * second test signs in, waits for the hub to list the user's device and moves the activity to the
 * background. It then checks that two join requests give two system notifications, each tap intent
 * keeping its own group id.
 */
package com.vallenor.library.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.Host;
import com.vallenor.library.R;
import com.vallenor.standin.Json;
import com.vallenor.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Pushes reach the app: an alert as a dialog with its link and the inbox badge, a join request as a notification. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Device.App.class)
public class PushMessagesTest {

    @Test
    public void alertShowsInAppWithItsLinkAndTheInboxClearsTheBadge() throws Exception {
        ActivityController<ChurchActivity> church = Device.startChurch();
        // The alert is addressed by church id, so the test first waits until the install lists
        // campus "1". That way the {sent=1} check below can count this install.
        assertNotNull("the install's campus reaches the server", Host.waitFor(() -> Device.installs().isEmpty()
                || !"1".equals(Device.installs().get(0).get("server_favorites_ids_with_notifications")) ? null : true, 20000));

        Map<String, Object> sent = Device.post("apps.service.example/v1/alerts", Json.obj("church_id", "1",
                "subject", "Picnic moved", "alert", "The picnic is now at the park.",
                "web_link", "http://localhost:8080/pages/1/plan-a-visit.html"));
        // The response's data must read exactly {sent=1}, meaning one delivery and no more.
        assertEquals("{sent=1}", String.valueOf(sent.get("data")));
        // The post is answered first; only then is the app's messaging service run to handle what
        // was sent.
        Device.runMessagingService();

        AlertDialog alert = Host.waitFor(() -> Device.shownDialog("The picnic is now at the park."), 10000);
        assertNotNull("the alert shows in the app", alert);
        List<String> texts = Host.texts(alert.getWindow().getDecorView());
        // The church name must be a whole text entry, while the subject only has to appear
        // somewhere in the joined list.
        assertTrue(texts.toString(), texts.contains("Grace Community Church") && texts.toString().contains("Picnic moved"));
        alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Intent opened = Host.waitFor(() -> shadowOf(church.get()).getNextStartedActivity(), 5000);
        assertNotNull("the alert's link opens", opened);
        // The link may travel as the intent's data or inside its extras, so both are joined into
        // one string before looking for the page name.
        assertTrue(opened + " " + opened.getExtras(), (opened.getDataString() + opened.getExtras()).contains("plan-a-visit.html"));
        // The badge is compared as the Integer 1, so a count stored as another numeric type would
        // fail this check.
        assertEquals("the server counts the alert on the badge", 1, Device.installs().get(0).get("badge_count"));

        shadowOf(church.get()).clickMenuItem(R.id.menu_church_drawer_inbox);
        // Integer.valueOf(0).equals gives false instead of throwing when badge_count is missing or
        // has another type.
        assertTrue("opening the inbox clears the badge on the server",
                Host.waitFor(() -> Integer.valueOf(0).equals(Device.installs().get(0).get("badge_count")), 20000));
    }

    @Test
    public void joinRequestWhileInBackgroundPostsANotificationForTheGroup() throws Exception {
        ActivityController<ChurchActivity> church = Device.startChurch();
        Device.signInDana(church.get());
        String dana = StandInServer.get().getAccounts().findByEmail("dana.miller@example.org").id;
        Host.waitFor(() -> StandInServer.get().getNotifications().devicesOfUser(dana).isEmpty() ? null : true, 20000);
        // Pausing and stopping puts the activity in the background, the state this test needs
        // before the join request is sent.
        church.pause().stop();

        // The app id becomes one path segment of the messages URL, so it is URL-encoded, with
        // UTF-8 as the charset.
        String appId = java.net.URLEncoder.encode(com.vallenor.library.repository.RetrofitServiceBuilder.INSTANCE.getNOTIFICATIONS_APP_ID(), "UTF-8");
        Map<String, Object> sent = Device.post("notifications.service.example/v1/apps/" + appId + "/messages", Json.obj(
                "users", Arrays.asList(dana), "data", Json.obj("type", "group-join-request", "group_id", "grp_young_adults")));
        assertEquals("{sent=1}", String.valueOf(sent.get("data")));
        Device.runMessagingService();

        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification n = Host.waitFor(() -> shadowOf(nm).getAllNotifications().isEmpty() ? null : shadowOf(nm).getAllNotifications().get(0), 10000);
        assertNotNull("a system notification is posted", n);
        // The body text is generic and does not name the group; the group travels only in the tap
        // intent's extras checked below.
        assertEquals("You have new pending requests to join in your groups", shadowOf(n).getContentText().toString());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // The tap intent carries church "1", area "peoplegroups" and the group id as its entry,
        // which are the extras ChurchActivity is opened with.
        assertEquals("1", tap.getStringExtra("com.vallenor.XTRA_CHURCH_ID"));
        assertEquals("peoplegroups", tap.getStringExtra("com.vallenor.XTRA_AREA_ID"));
        assertEquals("grp_young_adults", tap.getStringExtra("com.vallenor.XTRA_ENTRY_ID"));

        // A later request for another group: each notification keeps its own group.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Device.post("notifications.service.example/v1/apps/" + appId + "/messages", Json.obj(
                "users", Arrays.asList(dana), "data", Json.obj("type", "group-join-request", "group_id", "grp_bible_study")));
        Device.runMessagingService();
        // Two notifications, not one, show that the second post did not replace the first.
        assertNotNull(Host.waitFor(() -> shadowOf(nm).getAllNotifications().size() == 2 ? true : null, 10000));
        // The first notification's saved intent is read again. It must still name
        // grp_young_adults, so the later post did not overwrite it.
        assertEquals("grp_young_adults", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("com.vallenor.XTRA_ENTRY_ID"));
    }
}
