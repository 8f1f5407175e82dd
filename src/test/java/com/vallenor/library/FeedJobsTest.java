/*
 * Drives the home feed of the main and north campuses under Robolectric. The tests open the church
 * through FeedScreens, wait for rows to load and then click rows, their action buttons, toolbar
 * menu items and the give button. They assert either the fragment that takes the content frame or
 * the Intent Robolectric records in place of starting it. The prayer test also reads the local
 * server's prayer wall over HTTP, through prayCount, to see the count change on the server side.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.vallenor.library.fragment.AboutUsFragment;
import com.vallenor.library.fragment.ServiceTimesFragment;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.fragment.alerts.AlertDetailFragment;
import com.vallenor.library.fragment.common.AbstractItemChurchFragment;
import com.vallenor.library.fragment.events.EventDetailFragment;
import com.vallenor.library.fragment.newsfeed.NewsFeedFragment;
import com.vallenor.library.fragment.notes.NoteDetailFragment;
import com.vallenor.library.fragment.photos.PhotosAlbumFragment;
import com.vallenor.library.fragment.podcasts.PodCastDetailFragment;
import com.vallenor.library.fragment.prayerwall.PrayerWallPostFragment;
import com.vallenor.library.fragment.videos.VideoDetailFragment;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The home feed: its items of every kind, opening each in its own area, the row actions, the home menu and the give button. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

    @Test
    public void feedListsEveryKindAndOpensEachItemInItsArea() throws Exception {
        ChurchActivity church = FeedScreens.openHomeChurch("Main Campus").get();
        // title -> the screen the item opens in, or the address the in-app browser is given
        Map<String, Object> opens = new LinkedHashMap<>();
        opens.put("Christmas Eve parking", AlertDetailFragment.class);
        opens.put("Healing for my mother", PrayerWallPostFragment.class);
        // Only the end of the address is checked, since the server's host and port vary from run
        // to run.
        opens.put("Waiting Well in Advent", "/pages/1/blog/waiting-well.html");
        opens.put("Episode 48: Christmas in a Hard Year", PodCastDetailFragment.class);
        opens.put("Community Food Drive", EventDetailFragment.class);
        opens.put("Advent Week 3: Joy", VideoDetailFragment.class);
        opens.put("Hope That Sings (Luke 1:46-55)", PodCastDetailFragment.class);
        opens.put("Hope That Sings", NoteDetailFragment.class);
        opens.put("Advent Wreath Night", PhotosAlbumFragment.class);
        // These outside addresses do not depend on the local server, so they are listed whole.
        opens.put("Instagram Post", "https://www.instagram.com/gracecommunity.example/");
        opens.put("Grace Community Church", "https://www.facebook.com/gracecommunity.example");
        opens.put("@gracecommunity_example", "https://twitter.com/gracecommunity_example");

        // Waits for the feed's first row, which means its items have loaded.
        FeedScreens.row(church, NewsFeedFragment.class, "Christmas Eve parking");
        List<String> titles = new ArrayList<>();
        for (RecentEntry e : ((NewsFeedFragment) FeedScreens.content(church)).getAdapter().getItems()) titles.add(e.getTitle());
        // every kind, in the feed's order; its note dated after today and its item of an area the church lacks are left out
        assertEquals(new ArrayList<>(opens.keySet()), titles);
        // each row names the area of its item
        assertEquals("Prayer Wall", Host.texts(FeedScreens.row(church, NewsFeedFragment.class, "Healing for my mother").itemView).get(0));

        for (Map.Entry<String, Object> item : opens.entrySet()) {
            FeedScreens.row(church, NewsFeedFragment.class, item.getKey()).itemView.performClick();
            if (item.getValue() instanceof Class) {
                // The supplier returns the fragment once it is of the expected class, otherwise
                // null.
                Fragment screen = Host.waitFor(() -> ((Class<?>) item.getValue()).isInstance(FeedScreens.content(church)) ? FeedScreens.content(church) : null, 10000);
                assertNotNull(item.getKey() + " opens in " + item.getValue(), screen);
                if (screen instanceof AbstractItemChurchFragment) {
                    // Detail screens load their item after opening, so the test waits for the
                    // shown title. selectedTitle yields null for items of other types.
                    assertTrue(item.getKey() + " is shown", Host.waitFor(() -> item.getKey().equals(selectedTitle(screen)), 10000));
                }
                // Going back returns to the feed, so the next row lookup finds NewsFeedFragment
                // again.
                church.onBackPressed();
            } else {
                // getNextStartedActivity returns and removes the next recorded intent. The test
                // polls because the browser may start only after background work.
                Intent browser = Host.waitFor(() -> shadowOf(church).getNextStartedActivity(), 10000);
                assertNotNull(item.getKey() + " opens the browser", browser);
                assertEquals(WebBrowserActivity.class.getName(), browser.getComponent().getClassName());
                assertTrue(browser.getStringExtra("com.vallenor.library.WebBrowserActivity.XTRA_URL"),
                        browser.getStringExtra("com.vallenor.library.WebBrowserActivity.XTRA_URL").endsWith((String) item.getValue()));
            }
        }
    }

    @Test
    public void eventRowAddsTheEventToTheCalendar() throws Exception {
        ChurchActivity church = FeedScreens.openHomeChurch("Main Campus").get();
        action(church, "Community Food Drive").performClick();
        Intent insert = shadowOf(church).getNextStartedActivity();
        assertNotNull(insert);
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
        assertEquals("Community Food Drive", insert.getStringExtra(CalendarContract.Events.TITLE));
        // The begin and end times are exact epoch milliseconds, four hours apart. Missing extras
        // read as 0 and fail.
        assertEquals(java.time.OffsetDateTime.parse("2027-01-23T09:00:00-08:00").toInstant().toEpochMilli(),
                insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(java.time.OffsetDateTime.parse("2027-01-23T13:00:00-08:00").toInstant().toEpochMilli(),
                insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertEquals("Springfield Food Pantry, 720 Main St, Springfield, OR", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
    }

    @Test
    public void sharableRowOpensTheShareSheet() throws Exception {
        ChurchActivity church = FeedScreens.openHomeChurch("Main Campus").get();
        // Unlike a feed row, the blog row's action shares text holding the title and the address.
        action(church, "Waiting Well in Advent").performClick();
        Intent chooser = shadowOf(church).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Waiting Well in Advent") && text.contains("/pages/1/blog/waiting-well.html"));
    }

    @Test
    public void prayerRowCountsIPrayedOnTheWallOnce() throws Exception {
        ChurchActivity church = FeedScreens.openHomeChurch("Main Campus").get();
        // Reading the count before the tap lets the check hold for whatever count the server
        // starts with.
        int before = prayCount("1-101");
        View prayed = action(church, "Healing for my mother");
        assertTrue(prayed.isEnabled());
        prayed.performClick();
        assertTrue("the server counts the prayer", Host.waitFor(() -> prayCount("1-101") == before + 1, 10000));
        // The row is looked up again on each poll, since rebinding may give it another view
        // holder.
        assertTrue("the row's button is off after it", Host.waitFor(() -> !action(church, "Healing for my mother").isEnabled(), 10000));
    }

    @Test
    public void homeMenuOpensAboutUsServicesEmailWebsiteAndDirections() throws Exception {
        ChurchActivity church = FeedScreens.openHomeChurch("Main Campus").get();
        // Waits for the feed before the menu is tapped.
        FeedScreens.row(church, NewsFeedFragment.class, "Christmas Eve parking");

        assertTrue(FeedScreens.tapMenu(church, R.id.menu_home_about_us));
        assertTrue(Host.waitFor(() -> FeedScreens.content(church) instanceof AboutUsFragment, 5000));
        church.onBackPressed();
        // Each return from a screen waits for the feed again before the next menu tap.
        FeedScreens.row(church, NewsFeedFragment.class, "Christmas Eve parking");
        assertTrue(FeedScreens.tapMenu(church, R.id.menu_home_services));
        assertTrue(Host.waitFor(() -> FeedScreens.content(church) instanceof ServiceTimesFragment, 5000));
        church.onBackPressed();
        FeedScreens.row(church, NewsFeedFragment.class, "Christmas Eve parking");

        assertTrue(FeedScreens.tapMenu(church, R.id.menu_home_email_us));
        Intent email = shadowOf(church).getNextStartedActivity();
        assertNotNull(email);
        assertEquals(Intent.ACTION_CHOOSER, email.getAction());
        Intent sendTo = email.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, sendTo.getAction());
        assertTrue(sendTo.getDataString(), sendTo.getDataString().startsWith("mailto:office@gracecommunity.example.org"));

        assertTrue(FeedScreens.tapMenu(church, R.id.menu_home_web));
        Intent web = shadowOf(church).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("com.vallenor.library.WebBrowserActivity.XTRA_URL").endsWith("/pages/1/index.html"));

        assertTrue(FeedScreens.tapMenu(church, R.id.menu_home_direction));
        Intent map = shadowOf(church).getNextStartedActivity();
        assertEquals(ChurchMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("1", map.getStringExtra("com.vallenor.XTRA_CHURCH_ID"));
        // The recorded intent is turned into the map screen so its place texts can be checked.
        View place = Robolectric.buildActivity(ChurchMapActivity.class, map).setup().get().findViewById(R.id.map_standin);
        assertTrue(Host.texts(place).toString(), Host.waitFor(() -> Host.texts(place).containsAll(Arrays.asList("Grace Community Church", "44.046200, -123.022000")), 10000));
    }

    @Test
    public void giveButtonOpensTheChurchGivingPage() throws Exception {
        ChurchActivity church = FeedScreens.openHomeChurch("Main Campus").get();
        FeedScreens.row(church, NewsFeedFragment.class, "Christmas Eve parking");
        View give = FeedScreens.content(church).requireView().findViewById(R.id.floating_give_button);
        assertEquals(View.VISIBLE, give.getVisibility());
        give.performClick();
        Intent browser = shadowOf(church).getNextStartedActivity();
        assertNotNull(browser);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Giving opens an outside ACTION_VIEW, not WebBrowserActivity as the website menu does.
        assertTrue(browser.getDataString(), browser.getDataString().endsWith("/give/1"));
    }

    /** A campus without a give address gets no give button. */
    @Test
    public void campusWithoutGiveAddressHasNoGiveButton() throws Exception {
        ChurchActivity church = FeedScreens.openHomeChurch("North Campus").get();
        FeedScreens.row(church, NewsFeedFragment.class, "North Campus Christmas Brunch");
        View give = FeedScreens.content(church).requireView().findViewById(R.id.floating_give_button);
        // The button may be left out of the layout or just not shown.
        assertTrue(give == null || give.getVisibility() != View.VISIBLE);
    }

    /** The title of the item a detail screen shows. */
    private static String selectedTitle(Fragment screen) {
        Object item = ((AbstractItemChurchFragment<?, ?, ?>) screen).getSelectedItem();
        // Only these two item types have titles. Any other type gives null, so the wait goes on
        // until it times out.
        return item instanceof RecentEntry ? ((RecentEntry) item).getTitle() : item instanceof AbstractArea ? ((AbstractArea) item).getTitle() : null;
    }

    /** The action button of the row of the entry titled so. */
    private static View action(ChurchActivity church, String title) {
        View action = FeedScreens.row(church, NewsFeedFragment.class, title).itemView.findViewById(R.id.action);
        assertNotNull(action);
        assertEquals(View.VISIBLE, action.getVisibility());
        return action;
    }

    /** The "I prayed" count of the post on the stand-in's prayer wall of church 1. */
    private static int prayCount(String postId) {
        // Fetches church 1's prayer wall from the local server over HTTP.
        try (InputStream in = new URL("http://127.0.0.1:" + StandInServer.get().getPort() + "/appfeed/1/prayerwall").openStream()) {
            String wall = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Starts at the post's id attribute. An id that is not found gives indexOf -1, which
            // makes substring throw.
            String post = wall.substring(wall.indexOf("c:id=\"" + postId + "\""));
            // 11 is the length of "<praycount>". The first count after the post's id is taken and
            // trimmed, so " 3 " reads as 3.
            return Integer.parseInt(post.substring(post.indexOf("<praycount>") + 11, post.indexOf("</praycount>")).trim());
        } catch (Exception e) {
            // The failure is wrapped unchecked so that prayCount can be called inside waitFor's
            // Supplier.
            throw new IllegalStateException(e);
        }
    }
}
