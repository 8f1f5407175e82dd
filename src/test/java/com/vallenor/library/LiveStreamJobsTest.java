/*
 * Drives church 1's live-stream screen through Robolectric. Most tests first set the stream's
 * schedule on StandInServer, then open the main campus, tap a drawer entry and poll the fragment's
 * panels until the expected one is visible; the weekly test uses the church's own schedule
 * instead. The chat is exercised by calling the WebView's JavaScript bridge by reflection, in the
 * order the page would call it (startLoading, then showChatUi). Timings rest on the wall clock:
 * starts are computed from Instant.now() just before opening, and the regexes allow a minute or
 * two seconds of slack for the time that opening takes.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.vallenor.library.fragment.livestream.LiveStreamVideoChatPlayerFragment;
import com.vallenor.library.media.ExoPlayerFragment;
import com.vallenor.library.util.DateUtils;
import com.vallenor.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalAdjusters;
import java.util.Date;

/** The live streams of church 1: the countdown, the player, the end, the weekly stream, and the chat with its name. */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamJobsTest {

    /** The church schedules its midweek stream (through the stand-in's back office), then the user opens it. */
    private static LiveStreamVideoChatPlayerFragment openMidweek(Duration startsIn, Duration length) {
        // The start is relative to now, so a negative startsIn gives a stream already on air or,
        // when it exceeds the length, already over; e.g. -70 minutes with a one-hour length ended
        // ten minutes ago.
        Instant start = Instant.now().plus(startsIn);
        // Set before the campus opens, so the screen's first load already finds this schedule.
        StandInServer.get().getLiveStreams().schedule("1", "midweek", start, start.plus(length));
        ChurchActivity church = MediaScreens.openMainCampus().get();
        MediaScreens.drawer(church, "Midweek Live");
        // shown waits up to 15 s for a fragment of this type with a view in the content frame, and
        // fails the test otherwise.
        LiveStreamVideoChatPlayerFragment live = MediaScreens.shown(church, LiveStreamVideoChatPlayerFragment.class);
        return live;
    }

    /**
     * Needs the fragment's view to exist and to hold the id; otherwise the lookup throws
     * NullPointerException.
     */
    private static boolean visible(Fragment f, int id) {
        return f.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Calls the app's bridge as the chat page's script does. */
    private static Object bridge(WebView chat, String method) {
        // The object the app registered on the WebView under the name "app".
        Object app = shadowOf(chat).getJavascriptInterface("app");
        assertNotNull("the page's bridge", app);
        try {
            // getMethod finds only public no-argument methods, inherited ones included;
            // setAccessible lets the call through even when the declaring class itself is not
            // public.
            Method m = app.getClass().getMethod(method);
            m.setAccessible(true);
            return m.invoke(app);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become assertion errors, so the test fails instead of passing a
            // checked exception up.
            throw new AssertionError(e);
        }
    }

    @Test
    public void countdownThenChatAfterTheNameIsGiven() {
        // Ten minutes ahead lies inside the 30-minute window in which the chat is open, so the
        // name panel appears while the countdown is still running.
        LiveStreamVideoChatPlayerFragment live = openMidweek(Duration.ofMinutes(10), Duration.ofHours(1));
        TextView countdown = live.getView().findViewById(R.id.videoCountDown);
        assertTrue(Host.waitFor(() -> visible(live, R.id.videoCountDownPanel), 10000));
        // Minutes and seconds to the start, less than ten minutes once the church is open.
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("[0-9]:[0-5][0-9]"));

        // The name panel appearing shows that the chat window has opened although the stream has
        // not started.
        assertTrue("the chat asks for a name", Host.waitFor(() -> visible(live, R.id.noUsernamePanel), 5000));
        ((EditText) live.getView().findViewById(R.id.username)).setText("Dana");
        live.getView().findViewById(R.id.setUsernameButton).performClick();
        WebView chat = live.getView().findViewById(R.id.chatPanel);
        ShadowWebView page = shadowOf(chat);
        // Giving a name loads the bundled chat page from the app's assets, and the bridge then
        // reports the name and this stream's conversation id.
        assertEquals("file:///android_asset/video_chat.html", page.getLastLoadedUrl());
        assertEquals("Dana", bridge(chat, "getUserName"));
        assertEquals("grace-midweek", bridge(chat, "getConversationId"));
        // Only after both calls is the spinner expected to be hidden and the chat panel visible.
        bridge(chat, "startLoading");
        bridge(chat, "showChatUi");
        assertTrue("the chat shows", Host.waitFor(() -> visible(live, R.id.chatPanel) && !visible(live, R.id.waitSpinnerProgressBar), 5000));

        // clickMenuItem returns whether the activity handled the item; the profile entry opens a
        // dialog filled with the current name.
        assertTrue(shadowOf(live.requireActivity()).clickMenuItem(R.id.menu_user_profile));
        // The dialog shown last, which here is the one the menu item opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.username);
        assertEquals("Dana", name.getText().toString());
        name.setText("Dana M.");
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The rename reaches the page without reopening the screen; the bridge is polled for up to
        // 5 s until it reports the new name.
        assertTrue("the chat goes on under the new name", Host.waitFor(() -> "Dana M.".equals(bridge(chat, "getUserName")), 5000));

        // Renamed again while that page still loads: the new page shows, and the replaced page's
        // ten-second timeout brings no load error after it.
        bridge(chat, "startLoading");
        assertTrue(shadowOf(live.requireActivity()).clickMenuItem(R.id.menu_user_profile));
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.username)).setText("Dana");
        again.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitFor(() -> "Dana".equals(bridge(chat, "getUserName")), 5000));
        bridge(chat, "startLoading");
        bridge(chat, "showChatUi");
        // A condition that never holds makes waitFor run the full 10.5 s, just past the replaced
        // page's ten-second timeout, so an error dialog caused by it would be showing by now.
        Host.waitFor(() -> false, 10500);
        assertNull("no load error", MediaScreens.shownDialog(live.getString(R.string.activity_videochat_load_error_dialog_message)));
    }

    @Test
    public void countdownOpensTheChatAtThirtyMinutesAndThePlayerInTheLastSecond() {
        // Two hours ahead puts the screen outside the chat window at first; the test then moves
        // the start closer.
        LiveStreamVideoChatPlayerFragment live = openMidweek(Duration.ofHours(2), Duration.ofHours(1));
        assertTrue(Host.waitFor(() -> visible(live, R.id.videoCountDownPanel), 10000));
        TextView countdown = live.getView().findViewById(R.id.videoCountDown);
        // The church moves the stream to 30 minutes and 2 seconds from now; the page fetches it
        // again, as the countdown does 30 seconds before the start.
        Instant start = Instant.now().plus(Duration.ofMinutes(30)).plusSeconds(2);
        StandInServer.get().getLiveStreams().schedule("1", "midweek", start, start.plus(Duration.ofHours(1)));
        // The reload picks up the new schedule without reopening the screen.
        live.getArea().reloadLiveStreamChat();
        // 30 minutes and 2 seconds, less the time already spent, reads "30:0x" for only about two
        // seconds after the reload.
        assertTrue(Host.waitFor(() -> countdown.getText().toString().startsWith("30:"), 5000));
        assertTrue("the chat is not open yet", visible(live, R.id.noChatPanel));
        // The chat should open when the countdown crosses 30:00, about two seconds later; six
        // seconds leaves room for that.
        assertTrue("the chat opens at thirty minutes", Host.waitFor(() -> visible(live, R.id.noUsernamePanel), 6000));

        // Moved to a second from now: the player shows at once, before the start.
        long soon = System.currentTimeMillis() + 1000;
        StandInServer.get().getLiveStreams().schedule("1", "midweek", Instant.ofEpochMilli(soon), Instant.ofEpochMilli(soon).plus(Duration.ofHours(1)));
        live.getArea().reloadLiveStreamChat();
        assertTrue(Host.waitFor(() -> visible(live, R.id.videoPanel), 5000));
        // Reading the clock after the wait proves the player appeared before the scheduled start,
        // not merely at it.
        assertTrue("shown before the start", System.currentTimeMillis() < soon);
    }

    @Test
    public void streamOnAirShowsThePlayer() {
        // Started five minutes ago and one hour long, so it is on air when the screen opens.
        LiveStreamVideoChatPlayerFragment live = openMidweek(Duration.ofMinutes(-5), Duration.ofHours(1));
        assertTrue(Host.waitFor(() -> visible(live, R.id.videoPanel), 10000));
        // The player is a child fragment in the videoPanel container; the panel being visible does
        // not show the fragment has been added yet.
        Fragment player = Host.waitFor(() -> live.getChildFragmentManager().findFragmentById(R.id.videoPanel), 5000);
        assertTrue(String.valueOf(player), player instanceof ExoPlayerFragment);
        // Checks that the player loads church 1's midweek HLS playlist from the server and starts
        // playing.
        MediaScreens.playsThroughExoPlayer(player.getView(), "/media/1/live/midweek.m3u8");
    }

    @Test
    public void endedStreamSaysHowLongTheChatStaysOpen() {
        // Started 70 minutes ago with a one-hour length, so it ended ten minutes ago.
        LiveStreamVideoChatPlayerFragment live = openMidweek(Duration.ofMinutes(-70), Duration.ofHours(1));
        assertTrue(Host.waitFor(() -> visible(live, R.id.noVideoPanel), 10000));
        // Ended ten minutes ago (a minute more if opening the church took that long).
        String ended = ((TextView) live.getView().findViewById(R.id.noVideoDescription)).getText().toString();
        // 20 minutes left ten minutes after the end means the chat stays open 30 minutes after the
        // stream ends; 19 covers a minute passing while the church opens.
        assertTrue(ended, ended.matches("The Live Stream Has Ended\\. Chat Will Remain Open For (19|20) Minutes\\."));
        assertTrue("the chat is still open", visible(live, R.id.noUsernamePanel));
    }

    @Test
    public void weeklyStreamWaitsForNextSunday() {
        // No schedule is set here; the screen shows the church's own weekly stream.
        ChurchActivity church = MediaScreens.openMainCampus().get();
        MediaScreens.drawer(church, "Live");
        LiveStreamVideoChatPlayerFragment live = MediaScreens.shown(church, LiveStreamVideoChatPlayerFragment.class);
        // The church's stream ran first on Sunday 5 May 2024, 16:00 to 17:30 UTC, and repeats weekly.
        ZonedDateTime now = ZonedDateTime.now(ZoneId.systemDefault());
        // nextOrSame gives this Sunday at 16:00 UTC when today is Sunday, even if that time has
        // already passed.
        ZonedDateTime start = now.withZoneSameInstant(ZoneId.of("UTC")).with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY))
                .withHour(16).withMinute(0).withSecond(0).withNano(0);
        // Only a stream that has fully ended (90 minutes) moves to the next week; e.g. on Sunday
        // at 17:00 UTC the start stays at 16:00 today, now is not before it, and the on-air branch
        // runs.
        if (start.plusMinutes(90).isBefore(now)) start = start.plusWeeks(1);
        ZonedDateTime begins = start;
        if (!now.isBefore(begins)) {
            assertTrue("on air", Host.waitFor(() -> visible(live, R.id.videoPanel), 10000));
        } else {
            assertTrue(Host.waitFor(() -> visible(live, R.id.videoCountDownPanel), 10000));
            String shown = ((TextView) live.getView().findViewById(R.id.videoCountDown)).getText().toString();
            // An hour or more away, the countdown shows the start's date and time as formatted by
            // DateUtils; under an hour it shows minutes and seconds.
            if (Duration.between(now, begins).toHours() >= 1) {
                assertEquals(DateUtils.formatShortDateTime(church, Date.from(begins.toInstant())), shown);
            } else {
                // One or two minute digits, e.g. "7:05" or "45:12".
                assertTrue(shown, shown.matches("[0-5]?[0-9]:[0-5][0-9]"));
            }
        }
    }
}
