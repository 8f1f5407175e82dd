package com.vallenor.library.notifications;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.Host;
import com.vallenor.library.MainActivity;
import com.vallenor.library.R;
import com.vallenor.standin.Json;
import com.vallenor.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * What the tests of push need from the device and the church's side: the start, sign-in, the system running the
 * messaging service the push stand-in starts (Robolectric records started services and runs none), and the church's
 * console posts to the stand-in server.
 */
final class Device {
    private Device() {
    }

    /**
     * The host's app with the app's Firebase content provider installed first, as the system does at the start of
     * the process (Robolectric installs no content provider of the manifest). Named by the tests' @Config.
     */
    public static class App extends Host.App {
        @Override
        public void onCreate() {
            android.content.pm.ProviderInfo info = new android.content.pm.ProviderInfo();
            info.authority = getPackageName() + ".firebaseinitprovider";
            new com.google.firebase.provider.FirebaseInitProvider().attachInfo(this, info);
            super.onCreate();
        }
    }

    /** The start: the splash opens church 1, the groups dialog on top is closed with "Done", "Main Campus" is picked. */
    static ActivityController<ChurchActivity> startChurch() {
        return startChurch(groups -> { });
    }

    /**
     * The start: the splash opens church 1, which shows the campus dialog and, on top, the notification groups
     * dialog; the user changes the groups (given step) and presses "Done", then picks "Main Campus".
     */
    static ActivityController<ChurchActivity> startChurch(java.util.function.Consumer<AlertDialog> changeGroups) {
        Host.startServer();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = Host.waitFor(() -> shadowOf(main.get()).getNextStartedActivity(), 15000);
        ActivityController<ChurchActivity> first = Robolectric.buildActivity(ChurchActivity.class, next).setup();
        AlertDialog groups = Host.waitFor(() -> shownDialog("Youth Ministry"), 10000);
        assertNotNull("the church asks for the notification groups", groups);
        changeGroups.accept(groups);
        groups.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog campuses = Host.waitFor(() -> shownDialog("Main Campus"), 10000);
        campuses.getListView().performItemClick(campuses.getListView().getChildAt(0), 0, 0);
        Intent again = Host.waitFor(() -> shadowOf(first.get()).getNextStartedActivity(), 5000);
        first.pause().stop().destroy();
        ActivityController<ChurchActivity> church = Robolectric.buildActivity(ChurchActivity.class, again).setup();
        Host.waitFor(() -> church.get().getChurch() != null && church.get().getChurch().isLoaded(), 10000);
        return church;
    }

    /** The dialog on screen that shows the text (in one of its texts), or null. */
    static AlertDialog shownDialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && Host.texts(d.getWindow().getDecorView()).toString().contains(text)) return (AlertDialog) d;
        }
        return null;
    }

    /** Signs Dana Miller in with e-mail and password as the welcome screen's "Log in" does. */
    static void signInDana(ChurchActivity activity) {
        View root = activity.getWindow().getDecorView();
        activity.openUserPasswordLogin(null);
        EditText user = Host.waitFor(() -> root.findViewById(R.id.username_text), 5000);
        user.setText("dana.miller@example.org");
        ((EditText) root.findViewById(R.id.password_text)).setText("grace2026");
        root.findViewById(R.id.login_button).performClick();
        assertNotNull("signed in", Host.waitFor(() -> Host.texts(root).toString().contains("Dana Miller") ? true : null, 20000));
    }

    /**
     * Waits for the push stand-in to start the app's messaging service with a message and runs the service with it,
     * as the system would.
     */
    static void runMessagingService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = Host.waitFor(() -> {
            Intent i;
            while ((i = shadowOf(app).getNextStartedService()) != null) {
                if ("com.google.firebase.MESSAGING_EVENT".equals(i.getAction())) return i;
            }
            return null;
        }, 20000);
        assertNotNull("a push message reaches the device", started);
        Robolectric.buildService(FCMessagesListenerService.class, started).create().startCommand(0, 1);
    }

    /** The installs the apps-devices server knows of this app. */
    static List<Map<String, Object>> installs() {
        return StandInServer.get().getAppsDevices().installs();
    }

    /** A POST of the church's console to the stand-in server; returns the reply. */
    static Map<String, Object> post(String path, Map<String, Object> body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Host.startServer() + "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(Json.write(body).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getResponseCode() / 100 == 2 ? c.getInputStream() : c.getErrorStream()) {
            return Json.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
