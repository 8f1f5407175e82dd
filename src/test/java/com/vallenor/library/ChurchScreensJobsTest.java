/*
 * Walks the church's own screens as a user would: about us, the More list and settings, content
 * refresh against a changed server document, web areas and the links they pass to the app, and
 * switching campus. Each test opens church 1 through the launch flow and picks an area from the
 * drawer. Checks read visible texts, started intents and shown dialogs. The static helpers at the
 * end are package-private and hold that shared flow: launch and dismiss the sign-in sheet, poll
 * while the main looper advances, and search the view tree, the fragment manager and the shown
 * dialogs. The refresh test swaps the server's data folder and restores the original in a finally
 * block.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.fragment.AboutUsFragment;
import com.vallenor.library.fragment.ServiceTimesFragment;
import com.vallenor.library.fragment.SettingsFragment;
import com.vallenor.library.fragment.events.EventsFragment;
import com.vallenor.library.thub.Accounts;
import com.vallenor.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Stream;

/** The church's own screens: about us, service times, the More list, settings, sharing, link and web page areas, campuses. */
@RunWith(RobolectricTestRunner.class)
public class ChurchScreensJobsTest {

    @Test
    public void aboutUsCallsShowsServicesAndOpensWebsite() {
        ChurchActivity church = openArea("About Us");
        View screen = church.getWindow().getDecorView();
        // settle advances the main looper on every poll, so the asynchronously loaded texts have
        // time to appear.
        assertTrue(Host.texts(screen).toString(), settle(() -> Host.texts(screen).containsAll(List.of("Grace Community Church",
                "1200 Hillside Avenue\nSpringfield, OR, 97477, USA", "Service Times")), 10000));
        // The map (its stand-in here: no Google Play services) shows the church's place.
        assertTrue(Host.texts(screen).toString(), settle(() -> Host.texts(church.findViewById(R.id.mapContainer)).contains("44.046200, -123.022000"), 5000));

        // The permission is granted before the click, and the asserted intent is ACTION_CALL.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        church.findViewById(R.id.callButton).performClick();
        Intent call = shadowOf(church).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+1 555 010 2030", call.getDataString());

        church.findViewById(R.id.websiteButton).performClick();
        Intent web = shadowOf(church).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), web.getComponent().getClassName());
        // Building the browser from the started intent checks that the website URL reaches it.
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class, web).setup().get();
        // settle returns the web view only once the page has loaded, so null means it timed out.
        assertNotNull("the in-app browser loads the church's website", settle(() -> {
            WebView w = find(browser.getWindow().getDecorView(), WebView.class);
            return w != null && String.valueOf(shadowOf(w).getLastLoadedUrl()).endsWith("/pages/1/index.html") ? w : null;
        }, 10000));

        church.findViewById(R.id.servicesButton).performClick();
        // Both the fragment type and its texts must match, proving the content area was replaced
        // by service times.
        assertTrue(Host.texts(screen).toString(), settle(() -> content(church) instanceof ServiceTimesFragment
                && Host.texts(screen).containsAll(List.of("SUN", "Early Worship", "9:00 AM - 10:15 AM", "WED", "Midweek Prayer")), 5000));
    }

    @Test
    public void moreListOpensSettingsAndItsActions() throws IOException {
        ChurchActivity church = openArea("More");
        View screen = church.getWindow().getDecorView();
        assertTrue(Host.texts(screen).toString(), settle(() -> Host.texts(screen).containsAll(List.of("Welcome to Grace", "Upcoming Events")), 5000));
        ListView more = settle(() -> find(church.findViewById(R.id.content_frame), ListView.class), 5000);
        // Position 3 of the More list; the id argument is not used for the match.
        more.performItemClick(null, 3, 0); // "Pastor's Blog"
        assertTrue(Host.texts(screen).toString(), settle(() -> Host.texts(screen).contains("Waiting Well in Advent"), 10000));

        // Going back must return to the More list, where the settings menu item lives.
        church.onBackPressed();
        assertTrue(settle(() -> content(church) instanceof com.vallenor.library.fragment.MoreFragment, 5000));
        // clickMenuItem returns true only when the item was found and handled.
        assertTrue(shadowOf(church).clickMenuItem(R.id.menu_more_settings));
        assertTrue(Host.texts(screen).toString(), settle(() -> content(church) instanceof SettingsFragment
                && Host.texts(screen).contains("The Grace Community app keeps you connected with news, events, sermons and prayer, wherever you are."), 5000));

        church.findViewById(R.id.email_button).performClick();
        // The mail intents go through a chooser, and chosen unwraps the one inside.
        assertEquals("mailto:office@gracecommunity.example.org", chosen(church).getDataString());
        church.findViewById(R.id.support_button).performClick();
        Intent support = chosen(church);
        assertEquals("mailto:app-support@gracecommunity.example.org", support.getDataString());
        assertEquals("Support request (church 1)", support.getStringExtra(Intent.EXTRA_SUBJECT));
        church.findViewById(R.id.rate_app_store_button).performClick();
        // Rating starts its store intent directly, with no chooser.
        assertEquals("market://details?id=" + church.getPackageName(), shadowOf(church).getNextStartedActivity().getDataString());
        church.findViewById(R.id.developed).performClick();
        Intent site = shadowOf(church).getNextStartedActivity();
        assertNotNull("the app's website opens", site);
        // The extra is read by its full key string.
        assertTrue(site.getStringExtra("com.vallenor.library.WebBrowserActivity.XTRA_URL").endsWith("/pages/app.html"));

        // Against the data the server serves now, a refresh shows the not-updated message with its
        // action label.
        church.findViewById(R.id.refresh_button).performClick();
        assertTrue(Host.texts(screen).toString(), settle(() -> Host.texts(screen).contains("The church content could not be updated.")
                && Host.texts(screen).contains("Refresh content"), 10000));
        // Its snackbar goes first, as a user's wait would, so the next refresh's snackbar is not queued behind it.
        assertTrue(Host.texts(screen).toString(), settle(() -> !Host.texts(screen).contains("The church content could not be updated."), 10000));

        // With a newer church document on the server the refresh updates the church, and the drawer opens its new areas.
        int port = Host.startServer();
        // Copies the served data into a temporary folder so the church document can be changed
        // without touching the original.
        Path data = new File("../stubs/data").getCanonicalFile().toPath(), newer = Files.createTempDirectory("data");
        try (Stream<Path> files = Files.walk(data)) {
            // Files.walk visits the root first and parents before children; the root maps onto the
            // existing empty temp folder, which REPLACE_EXISTING lets the copy replace, and each
            // folder exists before its files are copied into it.
            for (Path f : (Iterable<Path>) files::iterator) Files.copy(f, newer.resolve(data.relativize(f).toString()), StandardCopyOption.REPLACE_EXISTING);
        }
        Path doc = newer.resolve("appfeed/1/church");
        // Only the first updated attribute is rewritten, to a later time than the one served
        // before.
        Files.writeString(doc, Files.readString(doc).replaceFirst(" updated=\"[^\"]*\"", " updated=\"2099-01-01T00:00:00Z\""));
        StandInServer.stop();
        // Restarted on the same port, so the app's configured address now serves the changed copy.
        StandInServer.start(port, newer.toFile());
        try {
            church.findViewById(R.id.refresh_button).performClick();
            assertTrue(Host.texts(screen).toString(), settle(() -> Host.texts(screen).contains("The church content was updated."), 10000));
            drawer(church, "About Us");
            assertTrue(Host.texts(screen).toString(), settle(() -> content(church) instanceof AboutUsFragment, 5000));
        } finally {
            StandInServer.stop();
            StandInServer.start(port, data.toFile());
        }
    }

    @Test
    public void webAreasBrowseInAppAndTheirLinksOpenLinkAreas() {
        ChurchActivity church = openArea("Website");
        assertNotNull("the website link opens in the app", settle(() -> page(church, "/pages/1/index.html"), 10000));

        ChurchScreensJobsTest.drawer(church, "Plan a Visit");
        WebView page = settle(() -> page(church, "/pages/1/plan-a-visit.html"), 10000);
        assertNotNull("the page view area loads its page", page);
        // Taps on the page's links, as the web view hands them to the app.
        WebViewClient links = shadowOf(page).getWebViewClient();
        // The index URL is derived from the loaded one, so its host and port match the served
        // page.
        String site = shadowOf(page).getLastLoadedUrl().replace("plan-a-visit.html", "index.html");
        // Calls the client as the web view would for a tapped link.
        links.shouldOverrideUrlLoading(page, site);
        assertEquals("a web link stays in the app", site, shadowOf(page).getLastLoadedUrl());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        links.shouldOverrideUrlLoading(page, "app://link/call");
        Intent call = shadowOf(church).getNextStartedActivity();
        // Action and data are joined into one string, so a mismatch shows both.
        assertEquals(Intent.ACTION_CALL + " tel:+15550102030", call.getAction() + " " + call.getDataString());
        links.shouldOverrideUrlLoading(page, "app://link/text");
        Intent sms = shadowOf(church).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO + " smsto:+15550102031", sms.getAction() + " " + sms.getDataString());
        assertEquals("the link's body is the message", "Please pray for us", sms.getStringExtra("sms_body"));
        links.shouldOverrideUrlLoading(page, "app://link/email");
        assertEquals("mailto:pastor@gracecommunity.example.org", chosen(church).getDataString());

        // The songs app is not installed: its store page is offered; once installed, the link opens it.
        links.shouldOverrideUrlLoading(page, "app://link/songs");
        AlertDialog offer = settle(() -> shown("To open this link, install Worship Songs from the Play Store."), 5000);
        assertNotNull("the store is offered", offer);
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The store intent is started from the application, so it is read from the application's
        // shadow.
        Intent store = settle(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 5000);
        assertEquals("market://details?id=org.example.worshipsongs", store.getDataString());
        PackageInfo songs = new PackageInfo();
        songs.packageName = "org.example.worshipsongs";
        // Registering the package with the shadow package manager makes the second tap find the
        // songs app installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(songs);
        links.shouldOverrideUrlLoading(page, "app://link/songs");
        // Once installed, the link starts the app's own scheme instead of offering the store.
        assertEquals("worshipsongs://setlist", shadowOf(church).getNextStartedActivity().getDataString());

        links.shouldOverrideUrlLoading(page, "app://share");
        Intent share = chosen(church);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/pages/app/download.html"));

        // An app link that names another area replaces the content with that area's fragment.
        links.shouldOverrideUrlLoading(page, "app://link/events");
        assertTrue("a link to another area opens it", settle(() -> content(church) instanceof EventsFragment, 5000));
    }

    @Test
    public void campusesSwitchToTheOtherCampus() {
        ChurchActivity church = openArea("Campuses");
        AlertDialog campuses = settle(() -> shown("North Campus"), 5000);
        assertNotNull("the campuses are offered", campuses);
        // Position 1 is the second campus offered; its child view is passed along with the
        // position.
        campuses.getListView().performItemClick(campuses.getListView().getChildAt(1), 1, 1);
        Intent next = settle(() -> shadowOf(church).getNextStartedActivity(), 5000);
        // The started intent carries the chosen church's id under its extra key.
        assertEquals("2", next.getStringExtra("com.vallenor.XTRA_CHURCH_ID"));
        // Builds the activity from that intent to see the other campus start up.
        ChurchActivity north = Robolectric.buildActivity(ChurchActivity.class, next).setup().get();
        BottomNavigationView menu = settle(() -> north.findViewById(R.id.menu), 10000);
        assertNotNull("the North Campus opens with its bottom menu", menu);
        assertNull("no campus is asked again", shown("Choose your campus"));
        // Switching campus also stores the new home church id.
        assertEquals("2", LibApplication.getInstance().getHomeChurchId());
    }

    /* The start as the user goes through it, and what the user sees. */

    /** The start as the user goes through it: the splash, the Main Campus picked, the sign-in prompt closed. */
    static ChurchActivity openChurch() {
        // Accounts.launch runs the start flow up to the church screen.
        ChurchActivity church = Accounts.launch();
        // If the sign-in sheet shows within 10 seconds it is closed; if it never shows, the church
        // is returned as it is.
        if (Accounts.sheetShows(church, "Sign in to Grace Community Church", 10000) != null) Accounts.closeSheet(church);
        return church;
    }

    /** The start, then the user signs in from the prompt with the sample account; the profile shows. */
    static ChurchActivity openChurchSignedIn() {
        ChurchActivity church = Accounts.launch();
        Accounts.signInFromPrompt(church, "dana.miller@example.org", "grace2026", "Dana Miller");
        return church;
    }

    /** Lets the main looper run with the device's clock moving on (animations, delayed work) until the condition holds. */
    static <T> T settle(Supplier<T> condition, long millis) {
        // Each poll first lets 100 ms of device time pass on the main looper, so posted and
        // delayed work runs before the condition is read.
        return Host.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.get();
        }, millis);
    }

    /** The shown web view of the screen when it has loaded the page. */
    static WebView page(ChurchActivity church, String path) {
        // Null until the shown web view's last loaded URL ends with the path, which lets settle
        // keep polling.
        WebView w = find(church.findViewById(R.id.content_frame), WebView.class);
        return w != null && String.valueOf(shadowOf(w).getLastLoadedUrl()).endsWith(path) ? w : null;
    }

    /** Opens church 1 and picks the area from the drawer. */
    static ChurchActivity openArea(String title) {
        ChurchActivity church = openChurch();
        drawer(church, title);
        return church;
    }

    /**
     * Picks the first drawer item whose title matches exactly; if none does, it throws an
     * AssertionError naming the title.
     */
    static void drawer(ChurchActivity church, String title) {
        ListView drawer = church.findViewById(R.id.left_drawer_list);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (((AbstractArea) drawer.getAdapter().getItem(i)).getTitle().equals(title)) {
                drawer.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError("no " + title + " in the drawer");
    }

    static Fragment content(ChurchActivity church) {
        // The fragment now in the content frame, or null if there is none.
        return church.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The shown list of the area's screen. */
    static RecyclerView list(ChurchActivity church) {
        return find(church.findViewById(R.id.content_frame), RecyclerView.class);
    }

    /** The intent chosen through the chooser the app started. */
    static Intent chosen(ChurchActivity church) {
        // Returns null when nothing was started; otherwise the started intent must be a chooser.
        Intent chooser = shadowOf(church).getNextStartedActivity();
        if (chooser == null) return null;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Returns the first showing alert dialog with a text element equal to the given text, or null.
     */
    static AlertDialog shown(String text) {
        // Texts are compared whole, since contains on the list needs an element that equals the
        // text.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof AlertDialog && Host.texts(d.getWindow().getDecorView()).contains(text)) return (AlertDialog) d;
        }
        return null;
    }

    /**
     * Depth-first search that returns the first shown view of the type, the view itself included.
     */
    static <T extends View> T find(View v, Class<T> type) {
        // A view that is not shown is skipped together with all its children.
        if (v == null || !v.isShown()) return null;
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
