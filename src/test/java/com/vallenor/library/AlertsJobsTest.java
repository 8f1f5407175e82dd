/*
 * Robolectric tests that drive ChurchActivity as a user would: they open the inbox, read the
 * titles and unread marks of the visible rows, tap rows, menu items and dialog buttons, and swipe
 * a row away. The list state is read from the row views on screen through marked, which skips rows
 * moved sideways by a swipe. Conditions that change after a tap are passed to settle with a limit
 * instead of being asserted at once. The archive test opens the inbox a second time to check that
 * archiving and undo both lasted.
 */
package com.vallenor.library;

import static com.vallenor.library.ChurchScreensJobsTest.content;
import static com.vallenor.library.ChurchScreensJobsTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.fragment.alerts.AlertDetailFragment;
import com.vallenor.library.fragment.alerts.AlertsFragment;
import com.vallenor.library.thub.Accounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The inbox (alerts): the list, an alert's detail, read and unread, mark all read, archive by swipe and undo, the unread badge. */
@RunWith(RobolectricTestRunner.class)
public class AlertsJobsTest {

    /**
     * Opens the second alert, follows its link, then flips its read state through the detail menu.
     */
    @Test
    public void inboxOpensAnAlertWhichIsReadUntilMarkedUnread() {
        ChurchActivity church = openInbox(ChurchScreensJobsTest.openArea("More"));
        settle(() -> titles(church).size() == 3, 5000);
        assertEquals("all three are new", List.of("Christmas Eve parking", "Food drive sign-up is open", "Sunday services moved indoors"), unread(church));

        // Child 1 is the second listed row, "Food drive sign-up is open".
        rows(church).getChildAt(1).performClick();
        View screen = church.getWindow().getDecorView();
        assertTrue(Host.texts(screen).toString(), settle(() -> content(church) instanceof AlertDetailFragment && Host.texts(screen)
                .contains("We need 40 volunteers for the Community Food Drive on January 23. Tap to choose a shift."), 10000));
        church.findViewById(R.id.link).performClick();
        Intent link = shadowOf(church).getNextStartedActivity();
        // The link must start the in-app browser on the event's register page.
        assertTrue(link.getStringExtra("com.vallenor.library.WebBrowserActivity.XTRA_URL").endsWith("/pages/1/register.html?event=evt-104"));
        // The item keeps one id and its title names the action on offer, so "Mark as unread" means
        // the alert is now read.
        assertTrue("opened is read", settle(() -> "Mark as unread".contentEquals(menu(church).findItem(R.id.menu_alert_mark_unread).getTitle()), 5000));

        church.onBackPressed();
        // Back on the list, only the alert that was opened has lost its mark.
        assertTrue(settle(() -> List.of("Christmas Eve parking", "Sunday services moved indoors").equals(unread(church)), 5000));

        rows(church).getChildAt(1).performClick();
        assertTrue(settle(() -> content(church) instanceof AlertDetailFragment && menu(church).findItem(R.id.menu_alert_mark_unread) != null, 5000));
        assertTrue(shadowOf(church).clickMenuItem(R.id.menu_alert_mark_unread));
        assertTrue(settle(() -> "Mark as read".contentEquals(menu(church).findItem(R.id.menu_alert_mark_unread).getTitle()), 5000));
        church.onBackPressed();
        // After it is marked unread, all three rows carry the mark again.
        assertTrue(String.valueOf(unread(church)), settle(() -> unread(church) != null && unread(church).size() == 3, 5000));
    }

    @Test
    public void markAllReadClearsTheProfilesUnreadBadge() {
        // Signed in, the profile sheet shows a badge while alerts are unread, and its toolbar
        // action view opens the inbox.
        ChurchActivity church = ChurchScreensJobsTest.openChurchSignedIn();
        View sheet = Accounts.openSheet(church);
        View badge = sheet.findViewById(R.id.menu_alerts_badge);
        assertTrue("new alerts show on the profile", settle(() -> badge.getVisibility() == View.VISIBLE, 10000));

        ((Toolbar) sheet.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_alerts).getActionView().performClick();
        assertTrue(settle(() -> unread(church) != null && unread(church).size() == 3, 10000));
        assertTrue(shadowOf(church).clickMenuItem(R.id.menu_alerts_mark_all_read));
        // Mark all read asks for confirmation first, and the positive button accepts it.
        AlertDialog confirm = settle(() -> ChurchScreensJobsTest.shown("OK"), 5000);
        assertNotNull("asks first", confirm);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(String.valueOf(unread(church)), settle(() -> unread(church) != null && unread(church).isEmpty(), 5000));
        assertTrue("the badge goes", settle(() -> badge.getVisibility() != View.VISIBLE, 5000));
        // With nothing left unread, the mark-all-read item is disabled.
        assertTrue(settle(() -> !menu(church).findItem(R.id.menu_alerts_mark_all_read).isEnabled(), 5000));
    }

    @Test
    public void swipeArchivesAnAlertUndoKeepsIt() {
        ChurchActivity church = openInbox(ChurchScreensJobsTest.openArea("More"));
        assertTrue(settle(() -> titles(church).size() == 3, 5000));
        // Row 0 is "Christmas Eve parking". Its snackbar names it, and the snackbar's action
        // undoes the archive.
        archive(church, 0);
        View screen = church.getWindow().getDecorView();
        assertTrue(Host.texts(screen).toString(), settle(() -> Host.texts(screen).contains("Archived \"Christmas Eve parking\""), 5000));
        assertEquals(List.of("Food drive sign-up is open", "Sunday services moved indoors"), titles(church));
        church.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertTrue(settle(() -> titles(church).size() == 3, 5000));

        // Row 2, "Sunday services moved indoors", is archived with no undo, so the reopened inbox
        // must not list it.
        archive(church, 2);
        assertTrue(settle(() -> titles(church).size() == 2, 5000));
        // The inbox as the next start reads it again: the undone alert is there, the archived one is not.
        ChurchActivity again = openInbox(ChurchScreensJobsTest.openArea("More"));
        settle(() -> titles(again).size() == 2, 5000);
        assertEquals(List.of("Christmas Eve parking", "Food drive sign-up is open"), titles(again));
    }

    /* What the user does and sees. */

    /** From the More screen, the toolbar's inbox item; waits for the alerts. */
    static ChurchActivity openInbox(ChurchActivity church) {
        assertTrue(settle(() -> content(church) instanceof com.vallenor.library.fragment.MoreFragment, 10000));
        assertTrue(shadowOf(church).clickMenuItem(R.id.menu_more_inbox));
        assertTrue(settle(() -> !titles(church).isEmpty(), 10000));
        return church;
    }

    static RecyclerView rows(ChurchActivity church) {
        // Null while another screen, such as the alert detail, is showing.
        return content(church) instanceof AlertsFragment ? ChurchScreensJobsTest.list(church) : null;
    }

    static List<String> titles(ChurchActivity church) {
        return marked(church, false);
    }

    /** The titles of the rows with the new-alert mark, or null when the list is not shown. */
    static List<String> unread(ChurchActivity church) {
        return marked(church, true);
    }

    private static List<String> marked(ChurchActivity church, boolean unreadOnly) {
        RecyclerView list = rows(church);
        // titles gives an empty list here, so size checks fail without a null dereference. unread
        // gives null, which callers test first.
        if (list == null) return unreadOnly ? null : List.of();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows shifted sideways, mid-swipe or showing their buttons, are left out.
            if (row.getTranslationX() != 0) continue;
            // A row counts as unread while its readStatus view is visible. The first text in its
            // title view is the title.
            if (!unreadOnly || row.findViewById(R.id.readStatus).getVisibility() == View.VISIBLE) out.add(Host.texts(row.findViewById(R.id.title)).get(0));
        }
        return out;
    }

    /** The toolbar's menu. */
    static Menu menu(ChurchActivity church) {
        return church.getToolbar().getMenu();
    }

    /** Swipes the row to the left, as a finger does, and taps the "Archive" button it uncovers. */
    static void archive(ChurchActivity church, int position) {
        RecyclerView list = rows(church);
        View row = list.getChildAt(position);
        float y = row.getTop() + row.getHeight() / 2f;
        // The finger starts at the row's vertical middle, 10 pixels in from the list's right edge.
        float x = list.getWidth() - 10;
        long down = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, down, down, x, y);
        // Ten moves of a tenth of the width each end at x = -10. A draw after each move produces
        // frames for the swipe.
        for (int i = 1; i <= 10; i++) {
            settle(() -> true, 0);
            touch(list, MotionEvent.ACTION_MOVE, down, SystemClock.uptimeMillis(), x - i * list.getWidth() / 10f, y);
            draw(list);
        }
        // Lifting near the left edge completes the swipe, and the following frames let the row
        // come to rest with its buttons uncovered.
        touch(list, MotionEvent.ACTION_UP, down, SystemClock.uptimeMillis(), 10, y);
        for (int i = 0; i < 10; i++) {
            settle(() -> true, 0);
            draw(list);
        }
        // The buttons lie at the row's right end, "Archive" rightmost.
        long tap = SystemClock.uptimeMillis();
        // A tap 5 pixels from the right edge, 50 ms from down to up, lands on the rightmost
        // button.
        touch(list, MotionEvent.ACTION_DOWN, tap, tap, list.getWidth() - 5, y);
        touch(list, MotionEvent.ACTION_UP, tap, tap + 50, list.getWidth() - 5, y);
        for (int i = 0; i < 5; i++) settle(() -> true, 0);
    }

    /** A frame of the list on the screen. */
    private static void draw(View list) {
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void touch(View view, int action, long downTime, long time, float x, float y) {
        // Metastate 0 means no modifier keys. The event is recycled after dispatch because obtain
        // takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
