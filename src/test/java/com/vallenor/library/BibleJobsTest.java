/*
 * Drives church 1's Bible screen through real clicks and checks what it shows. The first test
 * signs in and steps back and forward across a book boundary. It then jumps through the
 * books-and-chapters index, reopens the screen to find the same chapter, and makes a prayer-wall
 * commit so that a backup must carry the kept place. The second test follows the menu's external
 * Bible app path while that app is not installed, ending at the store. It then opens church 3,
 * whose Bible area goes to the external app instead of the Bible screen.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The Bible: a chapter, the books and chapters index, previous and next across books, the place kept. */
@RunWith(RobolectricTestRunner.class)
public class BibleJobsTest {
    /**
     * Sample account used both to sign in and to look up the backup at the end of the first test.
     */
    private static final String DANA = "dana.miller@example.org";

    /**
     * Builds the visible place as "book chapter" by joining the two header labels with a space,
     * for example "John" and "1" give "John 1".
     */
    private static String place(ActivityController<ChurchActivity> church) {
        return ((TextView) church.get().findViewById(R.id.book)).getText() + " " + ((TextView) church.get().findViewById(R.id.chapter)).getText();
    }

    /**
     * True only when the header place matches exactly and the chapter body contains the text, both
     * within 15 seconds; Boolean.TRUE.equals turns a null or false result from the wait into
     * false.
     */
    private static boolean reads(ActivityController<ChurchActivity> church, String place, String text) {
        return Boolean.TRUE.equals(Host.waitFor(() -> place.equals(place(church))
                && String.valueOf(((TextView) church.get().findViewById(R.id.content)).getText()).contains(text), 15000));
    }

    @Test
    public void chaptersAcrossBooksAndByIndexWithThePlaceKept() throws Exception {
        ActivityController<ChurchActivity> church = Screens.open("1", "bible");
        // The method reference is bound to the object the login call returns, so the wait ends
        // once that sign-in has finished; whether it succeeded is not asserted here.
        Host.waitFor(LibApplication.getInstance().getTHubUtils().loginWithEmailPasswordAsync(church.get(), DANA, "grace2026")::isDone, 15000);
        // Each assertion message is the place actually shown, so a failure reports where the
        // reader landed.
        assertTrue(place(church), reads(church, "John 1", "In the beginning was the Word"));

        // before John 1 comes the last chapter of Luke, and after it John 1 again
        church.get().findViewById(R.id.prev).performClick();
        // Stepping back from the first chapter of a book lands on the last chapter of the previous
        // book, here chapter 24.
        assertTrue(place(church), reads(church, "Luke 24", "they found the stone rolled away from the sepulchre"));
        church.get().findViewById(R.id.next).performClick();
        assertTrue(place(church), reads(church, "John 1", "In the beginning was the Word"));

        // the index: a book, then its chapter
        church.get().findViewById(R.id.bibleBookChapter).performClick();
        // Searches the index container for its first shown ListView, giving the index up to 5
        // seconds to appear.
        ListView books = Host.waitFor(() -> (ListView) Screens.find(church.get().findViewById(R.id.bibleIndex), v -> v instanceof ListView), 5000);
        assertNotNull("the index lists the books", books);
        int psalms = -1;
        // The loop keeps the last matching position; if no row reads "Psalms" the position stays
        // -1.
        for (int i = 0; i < books.getAdapter().getCount(); i++) if ("Psalms".equals(books.getAdapter().getItem(i))) psalms = i;
        // A null view is enough for performItemClick to reach the list's item click listener at
        // that position.
        books.performItemClick(null, psalms, psalms);
        // After a book is picked the index offers chapter numbers, and the tap goes to the one
        // labelled "23".
        Screens.tap(church.get().findViewById(R.id.bibleIndex), "23");
        assertTrue(place(church), reads(church, "Psalms 23", "The LORD is my shepherd; I shall not want."));

        // opened again, the Bible is where the reader left it, and the next backup carries the place
        Screens.close(church);
        ActivityController<ChurchActivity> again = Screens.open("1", "bible");
        // A fresh activity on the same route must restore the last chapter read rather than the
        // default.
        assertTrue(place(again), reads(again, "Psalms 23", "The LORD is my shepherd"));
        Screens.close(again);
        ActivityController<ChurchActivity> wall = Screens.open("1", "appfeed/1/prayerwall");
        // Committing to pray on a prayer-wall entry is the action this test uses to make a new
        // backup.
        Screens.tap(Screens.screen(wall), "New job");
        Host.waitFor(() -> wall.get().findViewById(R.id.buttonCommitToPray) != null, 5000);
        wall.get().findViewById(R.id.buttonCommitToPray).performClick();
        assertTrue("the place reaches the app data", Boolean.TRUE.equals(Host.waitFor(() -> {
            String backup = Screens.backupOf(DANA);
            // The backup stores the book by its short code "Ps", not by the displayed name
            // "Psalms".
            return backup != null && backup.contains("\"bible\":{\"book\":\"Ps\",\"chapter\":23}");
        }, 10000)));
    }

    @Test
    public void externalBibleAppNotInstalledOffersTheStore() throws Exception {
        // from the Bible screen's menu
        ActivityController<ChurchActivity> church = Screens.open("1", "bible");
        // The menu is used only after the chapter text has loaded.
        assertTrue(Boolean.TRUE.equals(Host.waitFor(() -> ((TextView) church.get().findViewById(R.id.content)).getText().length() > 0, 15000)));
        shadowOf(church.get()).clickMenuItem(R.id.menu_bible_youversion);
        AlertDialog ask = (AlertDialog) Host.waitFor(Screens::dialog, 5000);
        assertTrue(Host.texts(ask.getWindow().getDecorView()).toString(), Host.texts(ask.getWindow().getDecorView()).contains("Open your Bible app?"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the shown dialog is one other than the question just answered, so the check
        // reads the second dialog.
        Dialog missing = Host.waitFor(() -> Screens.dialog() != ask ? Screens.dialog() : null, 5000);
        List<String> texts = Host.texts(missing.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("To open this link, install YouVersion Bible from the Play Store."));
        ((AlertDialog) missing).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The store is started from the application, so its shadow, not the activity's, holds the
        // intent.
        Intent store = Host.waitFor(() -> shadowOf(church.get().getApplication()).getNextStartedActivity(), 5000);
        assertNotNull("the store opens", store);
        // The store link must name the Bible app's package.
        assertTrue(String.valueOf(store.getData()), String.valueOf(store.getData()).contains("com.sirma.mobile.bible.android"));
        Screens.close(church);

        // an area set to the external app opens it instead of the Bible screen
        ActivityController<ChurchActivity> hills = Screens.open("3", null);
        ListView drawer = Host.waitFor(() -> (ListView) hills.get().findViewById(R.id.left_drawer_list), 10000);
        int bible = -1;
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // Drawer items are areas, and each is matched by its title; the last match wins.
            if ("Bible".equals(((com.vallenor.library.area.AbstractArea) drawer.getAdapter().getItem(i)).getTitle())) bible = i;
        }
        drawer.performItemClick(null, bible, bible);
        Dialog direct = Host.waitFor(Screens::dialog, 10000);
        assertNotNull("the area opens the external app", direct);
        assertTrue(Host.texts(direct.getWindow().getDecorView()).toString(),
                Host.texts(direct.getWindow().getDecorView()).contains("YouVersion Bible is not installed. You can get it on Play Store."));
        // No content view means the Bible screen itself was never shown for this area.
        assertEquals(null, hills.get().findViewById(R.id.content));
    }
}
