package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The prayer wall of church 1: the paged list, a request and its comments, posting, commenting and "I prayed". */
@RunWith(RobolectricTestRunner.class)
public class PrayerWallJobsTest {
    private static final String WALL = "appfeed/1/prayerwall";
    private static final String DANA = "dana.miller@example.org";

    /**
     * Writes into the EditText held by the TextInputLayout with the given id, under the given root
     * view.
     */
    private static void type(View root, int layoutId, String text) {
        ((TextInputLayout) root.findViewById(layoutId)).getEditText().setText(text);
    }

    /**
     * Text of the pray count, such as "14 praying". String.valueOf turns a null text into "null"
     * rather than throwing.
     */
    private static String count(View screen) {
        return String.valueOf(((TextView) screen.findViewById(R.id.prayerwallPrayCount)).getText());
    }

    /** Another member posts a request through the wall's own address. */
    private static void postElsewhere(String title) throws Exception {
        // The JSON is built by joining strings, so a title passed in must hold no quote or
        // backslash.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Host.startServer() + "/prayerwall/posts").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"orgId\":\"1\",\"title\":\"" + title + "\",\"author\":\"Kim\",\"body\":\"Please pray.\"}").getBytes(StandardCharsets.UTF_8));
        }
        // The server must answer 201 for each created request.
        assertEquals(201, c.getResponseCode());
    }

    @Test
    public void pagedWallOpensARequestWithItsComments() throws Exception {
        // Started first so the server is up before requests are posted to it.
        Host.startServer();
        // Twenty requests are posted by another member, which fills the whole first page.
        for (int i = 1; i <= 20; i++) postElsewhere("Request " + i);
        ActivityController<ChurchActivity> church = Screens.open("1", WALL);
        View screen = Screens.screen(church);
        assertTrue(Host.texts(screen).toString(), Screens.shows(screen, "Request 20"));
        // the first page holds 20 requests; scrolling to its end loads the next one
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) Screens.find(screen,
                v -> v instanceof androidx.recyclerview.widget.RecyclerView);
        // The first page holds exactly 20 items. Scrolling to index 19, its last, must load more
        // within 10 s.
        assertEquals(20, list.getAdapter().getItemCount());
        list.scrollToPosition(19);
        assertTrue("the next page is loaded", Boolean.TRUE.equals(Host.waitFor(() -> list.getAdapter().getItemCount() > 20, 10000)));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The older request is found only after paging, at the new end of the list.
        assertTrue(Screens.shows(screen, "Healing for my mother"));

        Screens.tap(screen, "Healing for my mother");
        assertTrue(Screens.showsPart(screen, "My mother has surgery on Friday morning."));
        assertTrue(Host.texts(screen).contains("Praying for her and for you, Linda."));
        assertTrue(Host.texts(screen).contains("Our small group is praying this week."));
        // The request's count, shown as "<n> praying".
        assertEquals("14 praying", count(screen));
        // another area and back: the request is shown again with its comments
        church.get().selectArea("appfeed/1/events");
        assertTrue(Screens.shows(screen, "Christmas Eve Candlelight Service"));
        // The sign-in sheet is closed first, so the back press that follows is not spent on it.
        FeedScreens.closeSignInSheet(church.get());
        // Back from the events area must show the same request again, with its comments.
        church.get().onBackPressed();
        assertTrue(Host.texts(screen).toString(), Screens.shows(screen, "Our small group is praying this week."));

        // a request the wall refuses keeps the form open with its text
        Screens.close(church);
        ActivityController<ChurchActivity> again = Screens.open("1", WALL);
        View form = Screens.screen(again);
        assertTrue(Screens.shows(form, "Request 20"));
        again.get().findViewById(R.id.new_post_button).performClick();
        type(form, R.id.prayerwallTitle, "Too long");
        // 5001 NUL chars replaced by 'a' make a 5001-character body, which the wall is expected to
        // refuse.
        type(form, R.id.prayerwallDetails, new String(new char[5001]).replace('\0', 'a'));
        again.get().findViewById(R.id.sendPostButton).performClick();
        assertTrue(Screens.shows(form, "Your request could not be posted. Please check your connection."));
        // An expanded new-post button means the form is still open. The title must keep its typed
        // text.
        assertTrue("the form stays open", ((com.google.android.material.floatingactionbutton.FloatingActionButton)
                again.get().findViewById(R.id.new_post_button)).isExpanded());
        assertEquals("Too long", String.valueOf(((TextInputLayout) form.findViewById(R.id.prayerwallTitle)).getEditText().getText()));
    }

    @Test
    public void postCommentAndPrayOnceKeptAcrossRestarts() throws Exception {
        ActivityController<ChurchActivity> church = Screens.open("1", WALL);
        // Signs in and waits up to 15 s, so the post, the comment and the prayer are tied to this
        // member's backup.
        Host.waitFor(LibApplication.getInstance().getTHubUtils().loginWithEmailPasswordAsync(church.get(), DANA, "grace2026")::isDone, 15000);
        View screen = Screens.screen(church);
        assertTrue(Screens.shows(screen, "Healing for my mother"));

        // a new request: the wall is loaded again and shows it first
        church.get().findViewById(R.id.new_post_button).performClick();
        type(screen, R.id.prayerwallTitle, "Safe travels");
        type(screen, R.id.prayerwallAuthor, "Dana");
        type(screen, R.id.prayerwallDetails, "Driving to see family over Christmas.");
        church.get().findViewById(R.id.sendPostButton).performClick();
        // After sending, the reloaded wall must show the new request.
        assertTrue(Host.texts(screen).toString(), Screens.shows(screen, "Safe travels"));

        // a comment on it is sent and shown under it
        Screens.tap(screen, "Safe travels");
        assertTrue(Screens.showsPart(screen, "Driving to see family over Christmas."));
        church.get().findViewById(R.id.new_comment_button).performClick();
        type(screen, R.id.comment, "Praying for a safe trip.");
        church.get().findViewById(R.id.sendCommentButton).performClick();
        assertTrue(Screens.shows(screen, "Praying for a safe trip."));

        // "I prayed" counts once: the server counts it, the button is off, the app data keeps it
        assertEquals("0 praying", count(screen));
        View pray = church.get().findViewById(R.id.buttonCommitToPray);
        pray.performClick();
        assertTrue(Boolean.TRUE.equals(Host.waitFor(() -> "1 praying".equals(count(screen)), 10000)));
        assertFalse(pray.isEnabled());
        assertTrue("the prayer reaches the app data", Boolean.TRUE.equals(Host.waitFor(() -> {
            String backup = Screens.backupOf(DANA);
            // The backup must hold a prayers array whose first entry starts with "1-".
            return backup != null && backup.contains("\"prayers\":[\"1-");
        }, 10000)));

        Screens.close(church);
        ActivityController<ChurchActivity> again = Screens.open("1", WALL);
        View screen2 = Screens.screen(again);
        Screens.tap(screen2, "Safe travels");
        assertTrue(Screens.shows(screen2, "Praying for a safe trip."));
        assertEquals("1 praying", count(screen2));
        // After a restart, the button must stay disabled and the count must read 1, so no second
        // prayer can be counted.
        assertFalse("still prayed after a restart", again.get().findViewById(R.id.buttonCommitToPray).isEnabled());
    }
}
