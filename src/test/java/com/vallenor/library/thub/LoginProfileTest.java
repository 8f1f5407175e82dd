/*
 * Drives the account flows end to end under Robolectric: most tests start the app through
 * Accounts.launch, work the user sheet's forms, and then check what the screen, the app's settings
 * and database, and the StandInServer account store hold. Waits go through Host.waitFor with
 * timeouts, and sheet slides are run to their end with Accounts.settle or step. The Facebook tests
 * fill in the web sign-in page over HTTP with signInOnFacebookPage and hand the redirect to the
 * web view's client by hand. The token test changes a server-wide setting and puts it back in a
 * finally block.
 */
package com.vallenor.library.thub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.Host;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.NotesArea;
import com.vallenor.library.area.PrayerWallArea;
import com.vallenor.library.area.ServicesArea;
import com.vallenor.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Accounts: the login prompt, sign-in with e-mail and password or through the Facebook page, sign-up, the
 * restore of the account's app data at sign-in, and the renewal of the access token.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginProfileTest {

    @Test
    public void firstLaunchPromptsAndEmailSignInShowsProfile() {
        // launch answers the campus prompt and returns once the church screen's user sheet exists.
        ChurchActivity activity = Accounts.launch();
        Accounts.signInFromPrompt(activity, "dana.miller@example.org", "grace2026", "Dana Miller");
        List<String> profile = Host.texts(Accounts.openSheet(activity));
        // The profile page shows the church's name as well as the user's.
        assertTrue(profile.toString(), profile.contains("Grace Community Church"));
    }

    @Test
    public void promptOnFirstLaunchesThenMonthly() {
        ChurchActivity first = Accounts.launch();
        assertNotNull(Accounts.sheetShows(first, "Sign in to Grace Community Church", 10000));
        // closeSheet uses the toolbar's close item and reports whether the sheet reached the
        // hidden state within five seconds.
        assertTrue("the prompt closes", Accounts.closeSheet(first));

        // The campus pick of the first launch opened the church twice; the second launch is the third ask.
        assertNotNull("asked on the second launch", Accounts.sheetShows(Accounts.launch(), "Sign in to Grace Community Church", 10000));
        ChurchActivity third = Accounts.launch();
        // A three-second wait that comes back null is taken to mean no prompt.
        assertNull("not asked again within the month", Accounts.sheetShows(third, "Sign in to Grace Community Church", 3000));

        // a month later
        SharedPreferences settings = LibApplication.getInstance().getSettings();
        // The key is read as the time of the next ask, as the check below shows, so a value one
        // second in the past makes the prompt due.
        settings.edit().putLong("PREFS_ASK_FOR_LOGIN_LAST_DATE", System.currentTimeMillis() - 1000).apply();
        assertNotNull("asked again after a month", Accounts.sheetShows(Accounts.launch(), "Sign in to Grace Community Church", 10000));
        // Showing the prompt moves the key forward; 27 days is 27 × 24 × 3600 × 1000 =
        // 2,332,800,000 ms, a margin under a month.
        assertTrue("the next ask is a month on", settings.getLong("PREFS_ASK_FOR_LOGIN_LAST_DATE", 0) > System.currentTimeMillis() + 27L * 24 * 3600 * 1000);
    }

    @Test
    public void facebookSignInRestoresTheAccountsAppData() throws Exception {
        ChurchActivity activity = Accounts.launch();
        assertNotNull(Accounts.sheetShows(activity, "Sign in to Grace Community Church", 10000));
        // Returns the Location of the page's 302 reply, the address the web view would be sent to.
        String redirect = signInOnFacebookPage(activity, "lee.chen@example.org", "fb-hills");
        WebView web = activity.findViewById(R.id.webview);
        // Called by hand, as the web view would call it on navigation; the app's client takes the
        // redirect and finishes the sign-in.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);

        // The backup is restored and the home church it names opens again.
        Intent next = Host.waitFor(() -> shadowOf(activity).getNextStartedActivity(), 20000);
        assertNotNull("the restored home church opens", next);
        // Church 1 is the home church named in the restored app data.
        assertEquals("1", next.getStringExtra("com.vallenor.XTRA_CHURCH_ID"));
        // The current screen closes so that the reopened church replaces it.
        assertTrue(Host.waitFor(activity::isFinishing, 5000));
        SharedPreferences settings = LibApplication.getInstance().getSettings();
        // These settings keys, with their class-name prefixes, are where the restore wrote the
        // playback speed and the Bible position.
        assertEquals(1.5f, settings.getFloat("com.vallenor.library.PodCastAudioPlayerActivity.XTRA_SPEED", 0), 0.001);
        assertEquals("Romans", settings.getString("com.vallenor.library.fragment.bible.BibleFragment.XTRA_BOOK_ID", null));
        assertEquals(8, settings.getInt("com.vallenor.library.fragment.bible.BibleFragment.XTRA_CHAPTER_ID", 0));
        // Per-church values are read through the areas' static getters for church 1.
        assertEquals("Main Worship\n11:00 AM @ Sunday", ServicesArea.getPreferedService("1"));
        assertEquals("Lee C.", PrayerWallArea.getUsername("1"));
        assertEquals("lee.chen@example.org", NotesArea.getEmail("1"));
        // the app's database is read off the main thread
        LibApplication app = LibApplication.getInstance();
        ExecutorService io = Executors.newSingleThreadExecutor();
        // get blocks the test until the read finishes, and rethrows any failure from the worker
        // thread.
        assertTrue(io.submit(() -> app.getAlertsNotificationUtils().getReadAlerts("1")).get().contains("alert-1"));
        assertEquals("Hope does not disappoint.", io.submit(() -> app.getDatabase().savedNoteDao().getAll().get(0).getNote()).get());
        // Shut down so that the executor's thread does not outlive the test.
        io.shutdown();
    }

    @Test
    public void signUpInThreeStepsThenSignedIn() {
        ChurchActivity activity = Accounts.launch();
        assertNotNull(Accounts.sheetShows(activity, "Sign in to Grace Community Church", 10000));
        View sheet = Accounts.openSheet(activity);
        // The first sign-up page takes the e-mail and password in the same fields as the log-in
        // form.
        sheet.findViewById(R.id.signup_button).performClick();
        EditText email = Host.waitFor(() -> sheet.findViewById(R.id.username_text), 5000);
        email.setText("jordan.blake@example.org");
        field(sheet, R.id.password).setText("jordan2026");
        // On the first page the login button's id is the one that moves the form on.
        step(sheet, R.id.login_button);
        field(sheet, R.id.firstname).setText("Jordan");
        field(sheet, R.id.lastname).setText("Blake");
        step(sheet, R.id.next_button);
        field(sheet, R.id.pin).setText("1234");
        // A confirmation with the last two digits swapped must stop the third step.
        field(sheet, R.id.confirmpin).setText("1243");
        step(sheet, R.id.next_button);
        // The error is set on the TextInputLayout, not on its EditText, and the form stays on the
        // pin page for the retry.
        assertEquals("Should be equal to Pin", ((TextInputLayout) sheet.findViewById(R.id.confirmpin)).getError().toString());
        field(sheet, R.id.confirmpin).setText("1234");
        step(sheet, R.id.next_button);

        assertNotNull("signed in after the sign-up", Accounts.sheetShows(activity, "Jordan Blake", 20000));
        // The account now exists in the server's store, not just in the app.
        assertNotNull(StandInServer.get().getAccounts().findByEmail("jordan.blake@example.org"));
    }

    @Test
    public void signUpWithAnEmailInUseShowsTheServersMessage() {
        ChurchActivity activity = Accounts.launch();
        assertNotNull(Accounts.sheetShows(activity, "Sign in to Grace Community Church", 10000));
        View sheet = Accounts.openSheet(activity);
        sheet.findViewById(R.id.signup_button).performClick();
        EditText email = Host.waitFor(() -> sheet.findViewById(R.id.username_text), 5000);
        email.setText("dana.miller@example.org");
        field(sheet, R.id.password).setText("another2026");
        step(sheet, R.id.login_button);
        field(sheet, R.id.firstname).setText("Dana");
        field(sheet, R.id.lastname).setText("Miller");
        step(sheet, R.id.next_button);
        field(sheet, R.id.pin).setText("1111");
        field(sheet, R.id.confirmpin).setText("1111");
        step(sheet, R.id.next_button);

        // The text comes from the server's reply and is shown in an AlertDialog.
        assertNotNull(Host.waitFor(() -> Accounts.dialogWith("An account with this e-mail address already exists."), 20000));
        // The waiting spinner is hidden again after the failure.
        assertEquals(View.GONE, sheet.findViewById(R.id.waitSpinner).getVisibility());
        // isShown needs the field and all of its parents to be visible, so this confirms the form
        // went back to its first page.
        assertTrue("back on the first page", sheet.findViewById(R.id.username_text).isShown());
    }

    @Test
    public void signUpPrefilledFromFacebook() throws Exception {
        ChurchActivity activity = Accounts.launch();
        assertNotNull(Accounts.sheetShows(activity, "Sign in to Grace Community Church", 10000));
        String redirect = signInOnFacebookPage(activity, "riley.park@example.org", "fb-riley");
        WebView web = activity.findViewById(R.id.webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);

        // The page sign-in succeeded, but the server has no account for it, so the app offers a
        // sign-up.
        AlertDialog noAccount = Host.waitFor(() -> Accounts.dialogWith("No account matches this sign-in."), 20000);
        assertNotNull(noAccount);
        // The positive button leads to the sign-up form, filled from the Facebook profile.
        noAccount.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        View sheet = Accounts.openSheet(activity);
        EditText email = Host.waitFor(() -> sheet.findViewById(R.id.username_text), 10000);
        assertEquals("riley.park@example.org", email.getText().toString());
        assertFalse("the Facebook e-mail is kept", sheet.findViewById(R.id.username).isEnabled());
        field(sheet, R.id.password).setText("riley2026");
        step(sheet, R.id.login_button);
        // The names come prefilled from the Facebook profile, split into a first and a last name.
        assertEquals("Riley Jo", field(sheet, R.id.firstname).getText().toString());
        assertEquals("Park", field(sheet, R.id.lastname).getText().toString());
        step(sheet, R.id.next_button);
        field(sheet, R.id.pin).setText("2020");
        field(sheet, R.id.confirmpin).setText("2020");
        step(sheet, R.id.next_button);

        assertNotNull("signed in after the sign-up", Accounts.sheetShows(activity, "Riley Jo Park", 20000));
    }

    @Test
    public void expiredAccessTokenIsRenewed() {
        // An 8 second lifetime lets the token expire within the test; the server is reached
        // through a static get, so the finally block puts back 3600.
        StandInServer.get().getAccounts().setAccessTokenLifetimeSeconds(8);
        try {
            ChurchActivity activity = Accounts.launch();
            Accounts.signInFromPrompt(activity, "sam.ortiz@example.org", "north2026", "Sam Ortiz");
            // The token was issued before this line, so 8.5 s from now is past its expiry, and the
            // save below has to renew it first.
            long expired = System.currentTimeMillis() + 8500;
            Host.waitFor(() -> System.currentTimeMillis() > expired, 10000);
            // The name is edited in My details and saved to the people service with a new access token.
            Accounts.openSheet(activity).findViewById(R.id.my_details_button).performClick();
            assertNotNull(Accounts.sheetShows(activity, "sam.ortiz@example.org", 10000));
            View sheet = Accounts.openSheet(activity);
            // A tap on the name turns it into the two edit fields.
            sheet.findViewById(R.id.user_name).performClick();
            ((EditText) sheet.findViewById(R.id.user_firstname_edit)).setText("Samuel");
            EditText last = sheet.findViewById(R.id.lastname_edit);
            // The done action on the last field saves both names.
            last.onEditorAction(EditorInfo.IME_ACTION_DONE);
            assertNotNull(Accounts.sheetShows(activity, "Samuel Ortiz", 10000));
            // Polls the server's stored profile and returns null until the new first name is
            // there, so the save is checked on the server as well as on screen.
            assertEquals("Samuel", Host.waitFor(() -> {
                Object name = StandInServer.get().getAccounts().findByEmail("sam.ortiz@example.org").getProfile().get("first_name");
                return "Samuel".equals(name) ? name : null;
            }, 10000));
        } finally {
            StandInServer.get().getAccounts().setAccessTokenLifetimeSeconds(3600);
        }
    }

    @Test
    public void signOutFromTheDrawerMenu() {
        // Church 4's menu is the tutorial drawer, whose menu card has the log-in and log-out rows.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChurchActivity.class).putExtra("com.vallenor.XTRA_CHURCH_ID", "4");
        Accounts.freshObjects();
        ChurchActivity activity = Robolectric.buildActivity(ChurchActivity.class, open).setup().get();
        assertTrue("the home shows its entries", Host.waitFor(() -> Host.texts(activity.getWindow().getDecorView()).contains("Meadow Lane Hall Gets a New Roof"), 15000));
        // The home button opens the drawer, and it stays open (its slide run frame by frame, as drawing would).
        androidx.drawerlayout.widget.DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // 60 frames of 16 ms move the clock 960 ms; computeScroll steps the drawer's scroller once
        // per frame, as a draw pass would.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue("the drawer stays open", drawer.isDrawerOpen(androidx.core.view.GravityCompat.START));
        View login = Host.waitFor(() -> row(activity.getWindow().getDecorView(), "Log in"), 15000);
        assertNotNull("the menu has the log-in row", login);
        // The log-in row opens the user sheet, where the log-in form is filled in directly.
        login.performClick();
        View sheet = Host.waitFor(() -> Accounts.openSheet(activity), 5000);
        EditText user = Host.waitFor(() -> sheet.findViewById(R.id.username_text), 5000);
        user.setText("dana.miller@example.org");
        ((EditText) sheet.findViewById(R.id.password_text)).setText("grace2026");
        sheet.findViewById(R.id.login_button).performClick();
        assertNotNull(Accounts.sheetShows(activity, "Dana Miller", 20000));

        // After sign-in the menu card swaps its log-in row for a log-out row.
        View logout = Host.waitFor(() -> row(activity.getWindow().getDecorView(), "Log out"), 10000);
        assertNotNull("the menu has the log-out row", logout);
        logout.performClick();
        assertNotNull("the log-in row is back", Host.waitFor(() -> row(activity.getWindow().getDecorView(), "Log in"), 10000));
        // Sign-out clears both the stored login and the user held by the view model.
        assertFalse(LibApplication.getInstance().getTHubUtils().isLoggedIn());
        assertNull(LibApplication.getInstance().getUserViewModel().getUser().getValue());
    }

    /** The clickable row of the menu card that shows the text, or null. */
    private static View row(View view, String text) {
        // Matches a TextView whose whole text equals the label; partial matches do not count.
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            // Climbs from the label to the first ancestor with a click listener, which is taken as
            // the row.
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                // A detached row gives null for this branch, and the caller's loop goes on to the
                // next sibling.
                if (v.hasOnClickListeners()) return v.isAttachedToWindow() ? v : null;
            }
        }
        // Searches the children depth-first, so the first match in layout order wins.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = row(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A tap on the sign-up form's next button; the page slides in before the user types on. */
    private static void step(View sheet, int buttonId) {
        sheet.findViewById(buttonId).performClick();
        Accounts.settle();
    }

    private static EditText field(View sheet, int layoutId) {
        // The ids name TextInputLayouts; the text itself is in their EditText.
        return ((TextInputLayout) sheet.findViewById(layoutId)).getEditText();
    }

    /**
     * The "Continue with Facebook" button of the prompt opens the sign-in page in a web view. The web view of the
     * test host does not load pages, so the user's part on the stand-in's page (fill in and send its form) is done
     * over HTTP here; the page's redirect back to the app is returned.
     */
    private static String signInOnFacebookPage(ChurchActivity activity, String email, String password) throws IOException {
        Accounts.openSheet(activity).findViewById(R.id.fb_button).performClick();
        WebView web = Host.waitFor(() -> activity.findViewById(R.id.webview), 5000);
        assertNotNull("the Facebook page opens", web);
        String page = shadowOf(web).getLastLoadedUrl();
        // The page is served from the server address given by the vallenor.server property.
        assertTrue(page, page.startsWith(System.getProperty("vallenor.server") + "www.facebook.com/"));
        HttpURLConnection get = (HttpURLConnection) new URL(page).openConnection();
        try (InputStream in = get.getInputStream()) {
            // The GET checks that the page is the sign-in form before the form is posted.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("name=\"password\""));
        }
        HttpURLConnection post = (HttpURLConnection) new URL(page).openConnection();
        // Redirects stay off so that the 302 and its Location header can be read rather than
        // followed.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            // The redirect_uri from the page's own query is sent back, so the server's redirect
            // points at the app.
            out.write(("email=" + enc(email) + "&password=" + enc(password) + "&redirect_uri="
                    + enc(Uri.parse(page).getQueryParameter("redirect_uri"))).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, post.getResponseCode());
        return post.getHeaderField("Location");
    }

    private static String enc(String s) {
        // Form encoding in UTF-8, so an @ in an e-mail address becomes %40.
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
