/*
 * Follows the blog area and a home-feed post through to the activity each one starts. The first
 * test opens a blog row and expects the in-app browser with the post's URL. It then builds that
 * browser from the same intent and shares through its menu, checking the send intent inside the
 * chooser. The second test opens a North Campus news post from the home feed and expects a plain
 * view intent for the external browser.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.vallenor.library.fragment.blogs.BlogFragment;
import com.vallenor.library.fragment.newsfeed.NewsFeedFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The blog area: the list of posts, a post in the browser the area and church choose, sharing it. */
@RunWith(RobolectricTestRunner.class)
public class BlogJobsTest {

    @Test
    public void postOpensInTheInAppBrowserAndShares() throws Exception {
        ChurchActivity church = FeedScreens.openArea("Blog");
        // The row is found by its post title, and its texts must include the author.
        List<String> row = Host.texts(FeedScreens.row(church, BlogFragment.class, "Thank You for a Generous Year").itemView);
        assertTrue(row.toString(), row.contains("Sarah Lindqvist"));
        FeedScreens.row(church, BlogFragment.class, "Thank You for a Generous Year").itemView.performClick();
        // getNextStartedActivity hands back the intent the click started, and a later call no
        // longer returns it.
        Intent open = shadowOf(church).getNextStartedActivity();
        assertNotNull("the post opens", open);
        assertEquals("the church keeps web pages in the app", WebBrowserActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra(WebBrowserActivity.XTRA_URL).endsWith("/pages/1/blog/generous-year.html"));

        // Building the browser from the started intent passes the post URL extra on to it.
        ActivityController<WebBrowserActivity> browser = Robolectric.buildActivity(WebBrowserActivity.class, open).setup();
        // The menu item may not exist at once, so the tap is retried until it reports that it was
        // handled.
        assertTrue(Host.waitFor(() -> FeedScreens.tapMenu(browser.get(), R.id.menu_share_blog), 10000));
        Intent chooser = shadowOf(browser.get()).getNextStartedActivity();
        assertNotNull("the share sheet opens", chooser);
        // The chooser wraps the real send intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text starts with the post title and ends with the post's path.
        assertTrue(text, text.startsWith("Thank You for a Generous Year") && text.endsWith("/pages/1/blog/generous-year.html"));
    }

    /** The North Campus keeps its news out of the menu and says its posts open in the external browser: one opens from the home feed. */
    @Test
    public void postOfAnAreaThatSaysSoOpensInTheExternalBrowser() throws Exception {
        ChurchActivity church = FeedScreens.openHomeChurch("North Campus").get();
        FeedScreens.row(church, NewsFeedFragment.class, "Meadow Lane Hall Gets a New Roof").itemView.performClick();
        // Polled, since the post's intent may be started after the click returns.
        Intent open = Host.waitFor(() -> shadowOf(church).getNextStartedActivity(), 10000);
        assertNotNull("the post opens", open);
        // An ACTION_VIEW intent here, rather than the browser component, is what sends the post to
        // the external browser.
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString(), open.getDataString().endsWith("/pages/2/news/new-roof.html"));
    }
}
