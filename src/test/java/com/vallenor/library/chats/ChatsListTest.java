/*
 * Exercises the chats list. It files a join request and counts the pending requests on the server,
 * then opens the chats screen and checks row order, unread counts, previews and the
 * pending-requests badge. Then come a live message, a pull to refresh and a search with its
 * clearing. pullToRefresh and badgeNumber read private fields by reflection to reach what a
 * gesture or a drawn badge would give.
 */
package com.vallenor.library.chats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.badge.BadgeDrawable;
import com.vallenor.library.ChatsActivity;
import com.vallenor.library.Host;
import com.vallenor.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/** The chats list: newest first with unread counts, the pending-requests badge, pull to refresh and message search. */
@RunWith(RobolectricTestRunner.class)
public class ChatsListTest {

    @Test
    public void newestFirstWithUnreadCountsBadgeRefreshAndSearch() throws Exception {
        OtherMember sam = new OtherMember("sam.ortiz@example.org", "north2026");
        // The join request is filed before the app starts, so the badge has a request to count.
        sam.call("POST", "apps.service.example/v1/organizations/grace-community/groups/grp_worship_team/join", null);
        // Splitting on the marker gives one more piece than it has matches: two pending requests
        // give three pieces, so the count is 2.
        int pending = new OtherMember("dana.miller@example.org", "grace2026")
                .call("GET", "apps.service.example/v1/organizations/grace-community/group-requests", null).split("\"status\":\"pending\"").length - 1;

        ChatsActivity chats = ChatScreens.openChats(ChatScreens.startSignedIn("dana.miller@example.org", "grace2026"));
        RecyclerView list = chats.findViewById(R.id.chats_list);
        assertTrue(Host.texts(list).toString(), Host.waitFor(() -> Host.texts(list).contains("Worship Team"), 15000));
        List<String> rows = Host.texts(list);
        assertTrue(rows.toString(), rows.indexOf("Young Adults") < rows.indexOf("Worship Team"));
        // The row shows its unread count, 2, and a preview prefixed by the sender's first name.
        assertTrue(rows.toString(), Host.texts(ChatScreens.row(list, "Young Adults")).containsAll(List.of("2", "Ruth: Bring a friend if you can.")));
        // subList(1, 3) skips the row's first text and checks that title and preview come second
        // and third.
        assertEquals(List.of("Worship Team", "Ana: See you Thursday."), Host.texts(ChatScreens.row(list, "Worship Team")).subList(1, 3));
        assertEquals("the badge counts the requests to join Dana's groups", pending,
                (int) Host.waitFor(() -> badgeNumber(chats.findViewById(R.id.menu_chatlists_pending_requests)), 5000));

        // A message in the other chat shows in its row as it comes; a pull to refresh puts that chat first.
        assertTrue("the list listens to the chat", Host.waitFor(() -> ChatScreens.subscribed("grp_worship_team"), 10000));
        new OtherMember("ana.ruiz@example.org", "psalm2026").chats("POST", "chats/grp_worship_team/messages",
                "{\"data\":{\"text_message\":\"Can we move rehearsal to seven?\"}}");
        assertTrue(Host.texts(list).toString(), Host.waitFor(() -> Host.texts(ChatScreens.row(list, "Worship Team"))
                .containsAll(List.of("1", "Ana: Can we move rehearsal to seven?")), 10000));
        pullToRefresh(chats.findViewById(R.id.swipe_refresh));
        // Index 1 in the texts of the whole list means the title is the second text of the first
        // row. As subList(1, 3) shows, a row's title comes after one other text, so this puts the
        // chat first.
        assertTrue(Host.texts(list).toString(), Host.waitFor(() -> Host.texts(list).indexOf("Worship Team") == 1, 10000));
        assertTrue(Host.texts(list).toString(), Host.texts(ChatScreens.row(list, "Worship Team"))
                .containsAll(List.of("1", "Ana: Can we move rehearsal to seven?")));
        SwipeRefreshLayout swipe = chats.findViewById(R.id.swipe_refresh);
        // pullToRefresh turned the spinner on; the screen itself has to turn it off when the
        // refresh ends.
        assertTrue("the spinner stops", Host.waitFor(() -> !swipe.isRefreshing(), 5000));

        TextView search = chats.findViewById(R.id.search_input);
        search.setText("coffee");
        // This advances the main looper's clock by 600 ms, so timers waiting on it, such as a
        // search delay, can fire.
        ChatScreens.pass(600);
        assertTrue(Host.texts(list).toString(), Host.waitFor(() -> !Host.texts(list).contains("Worship Team"), 10000));
        assertTrue(Host.texts(list).contains("Young Adults"));
        // An empty query has to bring back the full list.
        search.setText("");
        ChatScreens.pass(600);
        assertTrue("clearing the search shows every chat again", Host.waitFor(() -> Host.texts(list).contains("Worship Team"), 5000));
    }

    /** What the layout does when the list is pulled down. */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // mListener is the listener the screen registered. Calling its onRefresh directly, after
        // setRefreshing(true) shows the spinner, replaces the drag gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The number on the badge drawn over the view, or null when none is. */
    private static Integer badgeNumber(View view) {
        try {
            // Goes through the view's overlay to the framework's private overlay group and its
            // drawables list. It returns the number of the first visible BadgeDrawable, or null if
            // there is none.
            Field group = android.view.ViewOverlay.class.getDeclaredField("mOverlayViewGroup");
            group.setAccessible(true);
            Object overlay = group.get(view.getOverlay());
            Field drawables = overlay.getClass().getDeclaredField("mDrawables");
            drawables.setAccessible(true);
            for (Object d : (List<?>) drawables.get(overlay)) {
                if (d instanceof BadgeDrawable && ((BadgeDrawable) d).isVisible()) return ((BadgeDrawable) d).getNumber();
            }
            return null;
        } catch (ReflectiveOperationException e) {
            // A missing field or a refused access becomes an unchecked failure of the test.
            throw new IllegalStateException(e);
        }
    }
}
