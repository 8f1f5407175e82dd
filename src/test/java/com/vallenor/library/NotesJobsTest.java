/*
 * Drives church 1's sermon-notes area end to end under Robolectric. A signed-in member opens a
 * note; the shadow WebView runs no page, so the test walks it through page start and finish
 * itself. It then calls the page's JavaScript bridge by reflection, as the page's script would.
 * Stored blanks are checked in the member's backup. The e-mail address is checked in both the
 * evaluated script and the backup. The save button's script callback is answered with a local save
 * URL, so a file lands under Downloads/sermonNotes. Reopening the activity reads the blanks back
 * through the same bridge.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.vallenor.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Sermon notes of church 1: the list, a note's page, its blanks kept, e-mailed and saved to a file. */
@RunWith(RobolectricTestRunner.class)
public class NotesJobsTest {
    private static final String DANA = "dana.miller@example.org";

    /** The page of the note as the device's browser runs it: loaded, then its script answers the app. */
    private static ShadowWebView openNote(ActivityController<ChurchActivity> church, String title) {
        // Taps the note's title and waits up to 10 s for a WebView, then for the URL it loaded.
        // Both assertNotNull checks fail the test early if the tap opened no page.
        View screen = Screens.screen(church);
        assertTrue(Host.texts(screen).toString(), Screens.shows(screen, title));
        Screens.tap(screen, title);
        WebView web = Host.waitFor(() -> (WebView) Screens.find(screen, v -> v instanceof WebView), 10000);
        assertNotNull("the note's page opens", web);
        ShadowWebView page = shadowOf(web);
        String url = Host.waitFor(page::getLastLoadedUrl, 10000);
        assertNotNull(url);
        // The shadow runs no page, so the app's client gets start and then finish by hand, in the
        // order a real load would call them.
        page.getWebViewClient().onPageStarted(web, url, null);
        page.getWebViewClient().onPageFinished(web, url);
        Screens.idle();
        return page;
    }

    /**
     * Looks up the object registered as notesInterface and calls a method whose parameters are all
     * String, one per argument. For example, storeNotes with two strings resolves to
     * storeNotes(String, String). A wrong name or argument count throws NoSuchMethodException.
     */
    private static Object bridge(ShadowWebView page, String method, String... args) throws Exception {
        Object bridge = page.getJavascriptInterface("notesInterface");
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        // setAccessible lets the call go through even when the bridge's class is not public.
        m.setAccessible(true);
        return m.invoke(bridge, (Object[]) args);
    }

    @Test
    public void noteBlanksAreKeptEmailedAndSavedToAFile() throws Exception {
        // Opens church 1 directly at its notes area, then waits up to 15 s for the sign-in future,
        // so the blanks are stored for that member.
        ActivityController<ChurchActivity> church = Screens.open("1", "appfeed/1/notes");
        Host.waitFor(LibApplication.getInstance().getTHubUtils().loginWithEmailPasswordAsync(church.get(), DANA, "grace2026")::isDone, 15000);
        assertTrue(Screens.shows(Screens.screen(church), "Hope in the Dark"));

        ShadowWebView page = openNote(church, "Hope That Sings");
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().endsWith("/notes/1/note-701.html"));
        // This is the exact script evaluated once the page has finished. It hides a button and
        // fills the blanks from the app's stored notes for note-701.
        assertEquals("hideButton();populateFillinNotes(notesInterface.getStoredNotes('note-701'));", page.getLastEvaluatedJavascript());

        // the reader fills in blanks; the page hands them to the app as they change
        bridge(page, "storeNotes", "note-701", "{\"done1\":\"great things\",\"thanks\":\"my family\"}");
        // The backup can lag the bridge call, so the member's backup is polled until it contains
        // one of the stored answers.
        assertTrue("the blanks reach the app data", Boolean.TRUE.equals(Host.waitFor(() -> {
            String backup = Screens.backupOf(DANA);
            return backup != null && backup.contains("great things");
        }, 10000)));

        // e-mail: the address is asked for, remembered, and the page sends the notes
        church.get().findViewById(R.id.email_notes_button).performClick();
        // Clicking the e-mail button should show a dialog holding a single EditText for the
        // address.
        AlertDialog ask = (AlertDialog) Host.waitFor(Screens::dialog, 5000);
        EditText address = (EditText) Screens.find(ask.getWindow().getDecorView(), v -> v instanceof EditText);
        address.setText("reader@example.org");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // Confirming the dialog hands the typed address to the page's script as a quoted
        // JavaScript string. The second wait checks that the address was also remembered in the
        // backup.
        assertEquals("sendUserNotesToEmailFinal(\"reader@example.org\");", page.getLastEvaluatedJavascript());
        assertTrue("the address reaches the app data", Boolean.TRUE.equals(Host.waitFor(() ->
                Screens.backupOf(DANA) != null && Screens.backupOf(DANA).contains("reader@example.org"), 10000)));

        // save: the page gives its save address and the blanks; the server's text goes to Downloads
        church.get().findViewById(R.id.save_notes_button).performClick();
        // The save button only asks the page for its save address. The test answers that
        // evaluation's callback itself, as the page would.
        assertTrue(page.getLastEvaluatedJavascript(), page.getLastEvaluatedJavascript().contains("getSaveMDUserNotesUrl()"));
        String save = "http://127.0.0.1:" + StandInServer.get().getPort() + "/notes/1/note-701/save";
        // The reply is a JSON object whose json field is itself a JSON string, which is why its
        // inner quotes are escaped twice.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("{\"url\":\"" + save + "\",\"json\":\"{\\\"done1\\\":\\\"great things\\\",\\\"thanks\\\":\\\"my family\\\"}\"}");
        // The saved file is expected in a sermonNotes folder inside the public Downloads
        // directory.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "sermonNotes");
        String text = Host.waitFor(() -> {
            File[] files = folder.listFiles();
            // listFiles gives null while the folder is absent, and a zero-length first file has
            // not been written yet. Both cases return null so the wait goes on.
            if (files == null || files.length == 0 || files[0].length() == 0) return null;
            try {
                return new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
            } catch (java.io.IOException e) {
                return null;
            }
        }, 10000);
        assertNotNull("the notes are saved to a file", text);
        // The saved text is the server's note, with each answer wrapped in ** at the place of its
        // blank.
        assertTrue(text, text.contains("Mary remembers what God has **great things** for his people.") && text.contains("**my family**"));

        // opened again later, the page gets the blanks back from the app
        Screens.close(church);
        // A fresh activity for the same church and area proves the blanks outlive the closed one.
        ActivityController<ChurchActivity> again = Screens.open("1", "appfeed/1/notes");
        ShadowWebView reopened = openNote(again, "Hope That Sings");
        // getStoredNotes is the same bridge method the page's script calls on load. It must still
        // return both answers.
        String stored = (String) bridge(reopened, "getStoredNotes", "note-701");
        assertTrue(stored, stored.contains("great things") && stored.contains("my family"));
    }
}
