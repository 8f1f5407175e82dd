/*
 * Checks church 3's page-layout screens under a tall 400x2400 dp configuration. It covers the home
 * tiles and what each tap starts, the floating give button, the header banner, and the stacked,
 * thumbnail, list and featured menu types. A tap that leaves the app is judged by the next started
 * intent. That intent is read from the activity and then from the application, with chooser
 * intents unwrapped to the one offered. Taps that stay in the app are judged by the text the
 * church screen shows afterwards. The first test closes the church and opens a fresh home before
 * its last two checks.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The page-layout home of church 3 and its other page layouts: the header banner, each menu type, each tile's
 * action and the floating give button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class PageLayoutJobsTest {

    /** The activity the tap started, for a chooser the one offered. */
    private static Intent started(ActivityController<ChurchActivity> church) {
        // An intent started through the application context is recorded on the application, not
        // the activity. Both places are tried on each poll, for up to 5 s.
        Intent intent = Host.waitFor(() -> {
            Intent i = shadowOf(church.get()).getNextStartedActivity();
            return i != null ? i : shadowOf(church.get().getApplication()).getNextStartedActivity();
        }, 5000);
        assertNotNull("the tap starts an activity", intent);
        // A chooser carries the real intent in EXTRA_INTENT. Returning that lets callers check
        // action and data the same way in both cases.
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    /**
     * The tile's name is the assertion message, so a failure names the tile. String.valueOf turns
     * a missing URI into the text null, so the comparison fails instead of throwing.
     */
    private static void tapAndExpect(ActivityController<ChurchActivity> church, String tile, String action, String data) {
        Screens.tap(Screens.screen(church), tile);
        Intent intent = started(church);
        assertEquals(tile, action, intent.getAction());
        assertEquals(tile, data, String.valueOf(intent.getData()));
    }

    /** The header: the first banner of the page, which can be tapped. */
    private static View banner(ActivityController<ChurchActivity> church) {
        // Only a banner that is shown and has a click listener counts. A banner view that exists
        // before its handler is set keeps the wait going for up to 10 s.
        View banner = Host.waitFor(() -> {
            View b = church.get().findViewById(R.id.banner);
            return b != null && b.isShown() && b.hasOnClickListeners() ? b : null;
        }, 10000);
        assertNotNull("the header shows its first banner", banner);
        return banner;
    }

    /**
     * Opens church 3 with no area. It fails with every visible text when the expected title is not
     * shown.
     */
    private static ActivityController<ChurchActivity> home(String shown) {
        ActivityController<ChurchActivity> church = Screens.open("3", null);
        assertTrue(Host.texts(Screens.screen(church)).toString(), Screens.shows(Screens.screen(church), shown));
        return church;
    }

    @Test
    public void homeTilesDoTheirActionsAndTheGiveButtonGives() throws Exception {
        // CALL_PHONE is granted first because the Call Us tile is expected to start ACTION_CALL
        // below.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ActivityController<ChurchActivity> church = home("Worship Songs");
        View screen = Screens.screen(church);
        // A disabled tile must not appear among the screen's texts at all.
        assertFalse("a disabled tile is left out", Host.texts(Screens.screen(church)).contains("Retired Tile"));
        // getParent climbs from each label to its tile, so the sizes checked below belong to the
        // tiles, not the text views.
        View plain = (View) Screens.find(screen, v -> v instanceof android.widget.TextView && "Email Us".equals(String.valueOf(((android.widget.TextView) v).getText()))).getParent();
        View pictured = (View) Screens.find(screen, v -> v instanceof android.widget.TextView && "Latest Sermon".equals(String.valueOf(((android.widget.TextView) v).getText()))).getParent();
        // An imageless tile must be wider than 100 px and exactly square. It must also be as tall
        // as the tile that has an image.
        assertTrue("a tile without an image is square: " + plain.getWidth() + "x" + plain.getHeight(), plain.getWidth() > 100 && plain.getHeight() == plain.getWidth());
        assertEquals("as tall as one with an image", pictured.getHeight(), plain.getHeight());
        // Each contact tile maps to its own intent: mail to SENDTO with mailto, phone to CALL with
        // tel, text to SENDTO with smsto.
        tapAndExpect(church, "Email Us", Intent.ACTION_SENDTO, "mailto:hello@hillside.example.org");
        tapAndExpect(church, "Call Us", Intent.ACTION_CALL, "tel:+15550103000");
        tapAndExpect(church, "Text Us", Intent.ACTION_SENDTO, "smsto:+15550103001");

        Screens.tap(Screens.screen(church), "Give Online");
        Intent browser = started(church);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(String.valueOf(browser.getData()), String.valueOf(browser.getData()).endsWith("/give/3"));

        // The video tile stays inside the app, opening VideoPlayerActivity with the video's media
        // path somewhere in its extras.
        Screens.tap(Screens.screen(church), "Advent Video");
        Intent video = started(church);
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getExtras().toString(), video.getExtras().toString().contains("/media/1/videos/advent-joy.mp4"));

        // an external app that is not installed: the church's dialog offers the store
        Screens.tap(Screens.screen(church), "Worship Songs");
        // The dialog must show the exact not-installed message. It is dismissed so the later taps
        // reach the church screen.
        Dialog missing = Host.waitFor(Screens::dialog, 5000);
        assertNotNull(missing);
        assertTrue(Host.texts(missing.getWindow().getDecorView()).toString(),
                Host.texts(missing.getWindow().getDecorView()).contains("Worship Songs is not installed. You can get it on Play Store."));
        missing.dismiss();

        // the floating give button opens the church's giving page outside the app
        View give = church.get().findViewById(R.id.floating_give_button);
        // Boolean.TRUE.equals treats a null result from the wait as not shown.
        assertTrue(Boolean.TRUE.equals(Host.waitFor(give::isShown, 5000)));
        give.performClick();
        assertTrue(String.valueOf(started(church).getData()).endsWith("/give/3"));

        // area, area item and in-app web page
        Screens.tap(Screens.screen(church), "Plan a Visit");
        // The Plan a Visit page opens as a WebView inside the church screen. Its URL is itself
        // waited for, because loading may come after the tap.
        WebView page = Host.waitFor(() -> (WebView) Screens.find(screen, v -> v instanceof WebView), 10000);
        assertNotNull("the page opens in the app", page);
        assertTrue(String.valueOf(shadowOf(page).getLastLoadedUrl()), String.valueOf(Host.waitFor(() -> shadowOf(page).getLastLoadedUrl(), 5000)).endsWith("/pages/1/plan-a-visit.html"));
        Screens.close(church);

        // Each later tile is checked on a fresh home, so no area left open by an earlier tap
        // covers it.
        ActivityController<ChurchActivity> again = home("Latest Sermon");
        Screens.tap(Screens.screen(again), "Latest Sermon");
        assertTrue(Screens.shows(Screens.screen(again), "Episode 48: Christmas in a Hard Year"));
        Screens.close(again);

        ActivityController<ChurchActivity> third = home("Events");
        Screens.tap(Screens.screen(third), "Events");
        assertTrue(Screens.shows(Screens.screen(third), "Christmas Eve Candlelight Service"));
    }

    @Test
    public void headerBannerOpensItsTarget() throws Exception {
        ActivityController<ChurchActivity> church = home("Worship Songs");
        // Tapping the header banner must open the event page inside the church screen.
        banner(church).performClick();
        assertTrue(Screens.shows(Screens.screen(church), "Christmas Eve Candlelight Service"));
    }

    @Test
    public void everyMenuTypeShowsItsTilesAndTheyAct() throws Exception {
        // Each menu type has its own area path under appfeed/3. Each is opened, checked by a
        // title, and tapped once before it is closed.
        ActivityController<ChurchActivity> stacked = Screens.open("3", "appfeed/3/stacked");
        assertTrue(Screens.shows(Screens.screen(stacked), "Youth"));
        tapAndExpect(stacked, "Worship", Intent.ACTION_SENDTO, "mailto:worship@hillside.example.org");
        Screens.close(stacked);

        ActivityController<ChurchActivity> thumbnail = Screens.open("3", "appfeed/3/thumbnail");
        assertTrue(Screens.shows(Screens.screen(thumbnail), "Membership"));
        assertTrue(Host.texts(Screens.screen(thumbnail)).contains("Take the next step"));
        // The thumbnail and list layouts must also show a tappable header banner, which banner
        // asserts.
        banner(thumbnail);
        tapAndExpect(thumbnail, "Baptism", Intent.ACTION_SENDTO, "mailto:baptism@hillside.example.org");
        Screens.close(thumbnail);

        ActivityController<ChurchActivity> list = Screens.open("3", "appfeed/3/list");
        assertTrue(Screens.shows(Screens.screen(list), "Groups"));
        assertTrue(Host.texts(Screens.screen(list)).contains("Thursdays"));
        banner(list);
        tapAndExpect(list, "Prayer Team", Intent.ACTION_SENDTO, "smsto:+15550103003");
        Screens.close(list);

        // featured content: a horizontal strip of events, three blog posts, and cards
        ActivityController<ChurchActivity> featured = Screens.open("3", "appfeed/3/featured");
        View screen = Screens.screen(featured);
        assertTrue(Host.texts(screen).toString(), Screens.showsPart(screen, "Christmas Eve Candlelight Service \u00b7 "));
        assertTrue(Host.texts(screen).toString(), Screens.shows(screen, "Waiting Well in Advent"));
        // All the section headings and featured items must be present at once. The failure message
        // lists every text shown.
        assertTrue(Host.texts(screen).toString(), Host.texts(screen).containsAll(java.util.Arrays.asList("Coming Up", "From the Blog", "Thank You for a Generous Year",
                "Five Ways to Pray for Our City", "Serve on Sundays", "Newcomers Lunch")));
        tapAndExpect(featured, "Serve on Sundays", Intent.ACTION_SENDTO, "mailto:serve@hillside.example.org");
        // The card is found by its caption's opening title, since the text after the dot is not
        // known here.
        View card = Screens.find(screen, v -> v instanceof android.widget.TextView
                && String.valueOf(((android.widget.TextView) v).getText()).startsWith("Christmas Eve Candlelight Service"));
        String caption = String.valueOf(((android.widget.TextView) card).getText());
        Screens.tapView(card);
        assertTrue(Host.texts(screen).toString(), Screens.showsPart(screen, "Childcare is available for children under four."));
        // the card's date is the event's own, as the event's page shows it
        assertTrue(caption, Screens.shows(screen, caption.substring(caption.indexOf(" \u00b7 ") + 3)));
    }
}
