/*
 * Checks the Room queries of three DAOs: the read and archive state of alerts, counted prayers and
 * downloaded media. Each test inserts rows whose church id is either one church's or '*', then
 * asserts what a given church gets back from the queries. All DAO calls and assertions run inside
 * off, so a failed assertion raised on the worker thread still reaches and fails the test.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vallenor.library.downloadManager.db.DownloadItem;
import com.vallenor.library.downloadManager.db.DownloadItemDao;
import com.vallenor.library.fragment.alerts.db.ReadAlert;
import com.vallenor.library.fragment.alerts.db.ReadAlertDao;
import com.vallenor.library.fragment.prayerwall.db.CommittedPrayerWallPost;
import com.vallenor.library.fragment.prayerwall.db.CommittedPrayerWallPostDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

/** The stored rules of the app's database: rows for one church or for all ('*', as restored from the app data). */
@RunWith(RobolectricTestRunner.class)
public class DaoQueriesTest {
    /**
     * Host.App clears the database singleton on each application start, so each test sees empty
     * tables.
     */
    private final AppDatabase db = AppDatabase.get(LibApplication.getInstance());

    /** Room refuses the main thread, which is the test's. */
    private static void off(Runnable work) throws Exception {
        // get() blocks until the work ends and rethrows any failure wrapped in an
        // ExecutionException.
        Executors.newSingleThreadExecutor().submit(work).get();
    }

    @Test
    public void alertStateOfTheChurchWinsOverTheOneForAll() throws Exception {
        ReadAlertDao alerts = db.readAlertDao();
        off(() -> {
            // a1 has a '*' row and a church 1 row, each setting a different one of its two flags;
            // a2 has only a '*' row; a3 belongs only to church 2.
            alerts.insertAll(new ReadAlert("a1", "*", true, false), new ReadAlert("a1", "1", false, true),
                    new ReadAlert("a2", "*", true, true), new ReadAlert("a3", "2", true, false));
            assertEquals("1", alerts.loadById("a1", "1").getChurchId());
            assertEquals("*", alerts.loadById("a2", "1").getChurchId());
            assertNull(alerts.loadById("a3", "1"));
            // a1 is in both lists although each of its rows sets only one flag, so these lists
            // draw on the church's rows and the '*' rows together. Sorting keeps the check
            // independent of query order.
            List<String> read = alerts.getReadAllIdsByChurch("1");
            Collections.sort(read);
            assertEquals(Arrays.asList("a1", "a2"), read);
            List<String> archived = alerts.getAllArchivedIdsByChurch("1");
            Collections.sort(archived);
            assertEquals(Arrays.asList("a1", "a2"), archived);
        });
    }

    @Test
    public void prayersAreCountedForTheChurchAndForAllAndTheCacheClearsPerChurch() throws Exception {
        CommittedPrayerWallPostDao prayers = db.committedPrayerWallPostDao();
        off(() -> {
            prayers.insertAll(new CommittedPrayerWallPost("p1", "1", 1), new CommittedPrayerWallPost("p1", "*", 0),
                    new CommittedPrayerWallPost("p2", "2", 1));
            // Rows are counted, not their third fields. p1 has a church 1 row and a '*' row,
            // giving 2 although those fields are 1 and 0. Church 2 sees only the '*' row, giving
            // 1.
            assertEquals(2, (int) prayers.getCommittedPrayerWallPostCount("p1", "1"));
            assertEquals(1, (int) prayers.getCommittedPrayerWallPostCount("p1", "2"));
            assertEquals(Arrays.asList("p1", "p1"), prayers.getAllCommitedIdsByChurch("1"));
            assertTrue(prayers.findById("p1", "1") != null);
            prayers.clearCommittedCache("1");
            assertNull(prayers.findById("p1", "1"));
            assertTrue(prayers.findById("p2", "2") != null);
        });
    }

    @Test
    public void downloadsArePlayedOnePlayingAtATimeAndDeletedByArea() throws Exception {
        DownloadItemDao downloads = db.downloadableItemDao();
        off(() -> {
            DownloadItem first = new DownloadItem("http://x/1.wav", "1", "podcasts", "501", "One");
            DownloadItem second = new DownloadItem("http://x/2.wav", "1", "series", "4101", "Two");
            first.setPlaying(true);
            second.setPlayProgress(30);
            second.setLastPlayUpdate(new Date());
            downloads.insertAll(first, second);
            // The item with play progress and a last-play date comes back as played; the other is
            // only marked playing.
            assertEquals("http://x/2.wav", downloads.getPlayedItems("1").get(0).getUrl());
            downloads.clearPlaying();
            assertTrue(!downloads.loadByUrl("http://x/1.wav").isPlaying());
            downloads.deleteByArea("1", "series");
            assertEquals(1, downloads.getAll().size());
            assertEquals(1, downloads.getAllByArea("1", "podcasts").size());
        });
    }
}
