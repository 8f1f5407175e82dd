/*
 * Follows one install's push registration through a session of use. After the church screen
 * starts, the test reads the single install and matches its token with the push service, and its
 * ids with the package name and device hash. After sign-in it waits for the hub to list the same
 * token under the user, and checks that registered is still 1. It then idles 30 seconds, pauses,
 * idles 11 more and expects a reported session longer than 1000 units. Finally it logs out and
 * waits for the hub to drop the device.
 */
package com.vallenor.library.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.Host;
import com.vallenor.library.LibApplication;
import com.vallenor.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * The install's push token reaches the apps-devices server at the start (and the end of a session of use), and the
 * notifications hub at sign-in, once per install; sign-out unregisters it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Device.App.class)
public class PushRegistrationTest {

    @Test
    public void signInRegistersTheDeviceOnceAndSignOutUnregistersIt() {
        ActivityController<ChurchActivity> church = Device.startChurch();
        ChurchActivity activity = church.get();
        LibApplication app = LibApplication.getInstance();
        List<Map<String, Object>> installs = Host.waitFor(() -> Device.installs().isEmpty() ? null : Device.installs(), 20000);
        assertEquals("the install is registered at the start", 1, installs.size());
        Map<String, Object> install = installs.get(0);
        // The push token is stored under device_id and the device hash under device_token, as the
        // assertions below check.
        String token = (String) install.get("device_id");
        assertTrue("with the token the push service gave", StandInServer.get().getPush().isRegistered(token));
        assertEquals(app.getPackageName(), install.get("application_uid"));
        assertEquals(app.getDeviceIdHash(), install.get("device_token"));

        Device.signInDana(activity);
        String dana = StandInServer.get().getAccounts().findByEmail("dana.miller@example.org").id;
        List<Map<String, Object>> devices = Host.waitFor(() -> {
            List<Map<String, Object>> d = StandInServer.get().getNotifications().devicesOfUser(dana);
            return d.isEmpty() ? null : d;
        }, 20000);
        assertEquals("the hub knows her device", 1, devices.size());
        // The hub stores the push token under device_token, so the same key name holds different
        // values in the hub and in the install record.
        assertEquals(token, devices.get(0).get("device_token"));
        assertEquals(app.getPackageName(), devices.get(0).get("application_uid"));
        // registered must still be 1 after sign-in: signing in must not register the token a
        // second time.
        assertEquals("the token is registered once per install", 1, Device.installs().get(0).get("registered"));

        // the app is used a while, then left
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        church.pause();
        // Idling after the pause gives the app time to report the session before the wait below
        // starts reading sessions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        List<?> sessions = Host.waitFor(() -> {
            List<?> s = (List<?>) Device.installs().get(0).get("sessions");
            return s.isEmpty() ? null : s;
        }, 20000);
        assertNotNull("the session's end is reported", sessions);
        Map<?, ?> session = (Map<?, ?>) sessions.get(0);
        // Number.longValue accepts whichever numeric type the parsed values have. With 30 seconds
        // idled inside the session, end minus start is expected to exceed 1000.
        assertTrue(session.toString(), ((Number) session.get("end")).longValue() - ((Number) session.get("start")).longValue() > 1000);
        church.resume();

        app.getTHubUtils().logout(activity.getChurch()); // what the drawer's "Log out" row does
        assertTrue("signing out unregisters the device",
                Host.waitFor(() -> StandInServer.get().getNotifications().devicesOfUser(dana).isEmpty(), 20000));
    }
}
