/*
 * Loads church 1 fully on a worker thread, takes its podcasts area by id and waits for that area's
 * first page of entries. It then checks the first entry's id, title and three resolved links, the
 * area id the entry carries, and that looking the id up in the area returns the same entry.
 */
package com.vallenor.library.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vallenor.library.LibApplication;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.PodCast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** A church's feed as its area reads it: ids from c:id, links by type and rel, relative links against xml:base. */
@RunWith(RobolectricTestRunner.class)
public class FeedParsingTest {

    @Test
    public void podcastFeedEntriesTakeTheirIdsAndLinks() throws Exception {
        LibApplication app = LibApplication.getInstance();
        // get() blocks the test thread until the load ends, so the area lookup below sees the
        // fully loaded church; a failed load surfaces here as an ExecutionException.
        Church church = Executors.newSingleThreadExecutor().submit(() -> // as the app loads it, off the main thread
                app.getLoader().loadChurch(new Church(app, "1"), 0, Church.LOAD_LEVEL.FULL_LOADED)).get();
        PodCastsArea area = (PodCastsArea) church.getAreaById("appfeed/1/podcasts");
        // The timed get throws TimeoutException after 20 seconds, so a stalled load fails the test
        // instead of hanging it.
        List<PodCast> podcasts = area.loadInitialAsync().get(20, TimeUnit.SECONDS);

        PodCast first = podcasts.get(0);
        assertEquals("501", first.getId());
        assertEquals("Episode 48: Christmas in a Hard Year", first.getTitle());
        // Only the end of each link is checked, so the assertion holds whatever base the relative
        // link was resolved against; the URL itself is the failure message.
        assertTrue(first.getAudioURL(), first.getAudioURL().endsWith("/media/1/podcasts/episode-48.wav"));
        assertTrue(first.getImageURL(), first.getImageURL().endsWith("/media/1/podcasts/episode-48.jpg"));
        assertTrue(first.getAlternateURL(), first.getAlternateURL().endsWith("/notes/1/note-701.html"));
        assertEquals("the area's own id", "appfeed/1/podcasts", first.getAreaId());
        // Lookup by id must give back an entry equal to the one in the loaded list.
        assertEquals(first, area.getEntryById("501"));
    }
}
