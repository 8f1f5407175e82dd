/*
 * Drives the church screen end to end and checks that each notification choice lands on the first
 * install record the server keeps. The callback given to Device.startChurch taps the view tagged
 * "youth" in the groups prompt. Then the settings screen switches a campus on and a group off, and
 * later turns the master push switch off. After each change the test leaves for Home and polls the
 * install until one key holds the expected value. Each phase starts from the values the previous
 * phase left, so the three phases must run in this order.
 */
package com.vallenor.library.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.Host;
import com.vallenor.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** The groups dialog and the notification settings screen; each choice reaches the apps-devices server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Device.App.class)
public class NotificationSettingsTest {

    /**
     * Returns the first install once its value under key equals value. The lambda yields null
     * while there is no install or the value differs, and callers treat a null result as a failed
     * wait. Only index 0 is read. The value must not be null, since equals is called on it.
     */
    private static Map<String, Object> installWhen(String key, Object value) {
        return Host.waitFor(() -> Device.installs().isEmpty() || !value.equals(Device.installs().get(0).get(key))
                ? null : Device.installs().get(0), 20000);
    }

    /** Settings from the drawer's menu, then its "Notifications" button. */
    private static void openNotificationSettings(ChurchActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.menu_church_drawer_settings);
        // The Notifications button is waited for rather than looked up at once, and the push
        // switch is then awaited so that callers find the screen's views in place.
        Host.<View>waitFor(() -> activity.findViewById(R.id.settings_group_notifications), 10000).performClick();
        Host.waitFor(() -> activity.findViewById(R.id.settings_push_notifications), 10000);
    }

    /** Leaves the screen for the first area of the drawer (Home). */
    private static void leaveForHome(ChurchActivity activity) {
        ((ListView) activity.findViewById(R.id.left_drawer_list)).performItemClick(null, 0, 0);
        // The switch's disappearance marks the settings screen as gone, so the installWhen call
        // that follows starts polling only after the screen has closed.
        Host.waitFor(() -> activity.findViewById(R.id.settings_push_notifications) == null, 10000);
    }

    @Test
    public void groupsCampusesAndMasterSwitchReachTheServer() {
        ActivityController<ChurchActivity> church = Device.startChurch(
                groups -> groups.getWindow().getDecorView().findViewWithTag("youth").performClick());
        // This pair of values is the baseline the next phase changes: groups "1:general,prayer"
        // and favorites "1".
        Map<String, Object> install = installWhen("member_sermons_ids", "1:general,prayer");
        assertNotNull("the dialog's groups reach the server: " + Device.installs(), install);
        assertEquals("1", install.get("server_favorites_ids_with_notifications"));

        View root = church.get().getWindow().getDecorView();
        openNotificationSettings(church.get());
        // Worked trace: tapping tag "2" should turn favorites from "1" to "1,2", and tapping
        // "prayer" should turn "1:general,prayer" into "1:general". The assertions below check
        // both.
        root.findViewWithTag("2").performClick();
        root.findViewWithTag("prayer").performClick();
        leaveForHome(church.get());
        install = installWhen("server_favorites_ids_with_notifications", "1,2");
        assertNotNull("a campus switched on reaches the server: " + Device.installs(), install);
        assertEquals("1:general", install.get("member_sermons_ids"));

        openNotificationSettings(church.get());
        root.findViewById(R.id.settings_push_notifications).performClick();
        leaveForHome(church.get());
        // With push off, the favorites value is expected to be the empty string, even though
        // campuses 1 and 2 were on.
        install = installWhen("push_notifications_enabled", false);
        assertNotNull("the master switch reaches the server: " + Device.installs(), install);
        assertEquals("", install.get("server_favorites_ids_with_notifications"));
    }
}
