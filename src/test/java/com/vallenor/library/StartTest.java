/*
 * Exercises the app's start from the splash screen. openHomeChurch launches MainActivity, takes
 * the intent it starts for church "1", picks a campus in the campus dialog and restarts the church
 * the way the system would for that activity's launch mode. The Main Campus test checks the home
 * feed, the full ordered drawer list and the Events area. The North Campus test checks the bottom
 * menu in place of the drawer. The server-down test first caches the church through a normal
 * start, then stops the server and expects the splash to open the cached church; a finally block
 * starts the server again even when an assertion fails.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.fragment.events.EventsFragment;
import com.vallenor.library.thub.Accounts;
import com.vallenor.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start: the splash loads the home church from the stand-in server, asks for the campus and opens the church. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensHomeChurchWithItsAreas() throws Exception {
        // A first launch shows the sign-in sheet; it is closed before the home feed texts are
        // checked.
        ActivityController<ChurchActivity> church = openHomeChurch("Main Campus");
        assertNotNull("a first launch asks to sign in", Accounts.sheetShows(church.get(), "Sign in to Grace Community Church", 10000));
        assertTrue("the prompt closes", Accounts.closeSheet(church.get()));
        View screen = church.get().getWindow().getDecorView();
        assertTrue(Host.texts(screen).toString(), Host.waitFor(() -> Host.texts(screen).contains("Christmas Eve parking"), 10000));
        assertTrue(Host.texts(screen).contains("Join us this Sunday at 9:00 or 11:00 AM"));

        ListView drawer = church.get().findViewById(R.id.left_drawer_list);
        List<String> titles = new ArrayList<>();
        // The drawer adapter holds AbstractArea items; their titles, in adapter order, must equal
        // the whole list, so any area added, removed or moved fails the test.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) titles.add(((AbstractArea) drawer.getAdapter().getItem(i)).getTitle());
        assertEquals(Arrays.asList("Home", "Discover", "Events", "Blog", "Videos", "Photos", "Sermons", "Podcast",
                "Prayer Wall", "Sermon Notes", "Bible", "Live", "Midweek Live", "About Us", "Plan a Visit", "Website",
                "Facebook", "Twitter", "Instagram", "Give Online", "Worship Playlist", "Groups", "Chats", "Downloads",
                "Campuses", "More"), titles);

        // Passes no view, only the position of "Events", to the drawer's item click.
        drawer.performItemClick(null, titles.indexOf("Events"), 0);
        assertTrue(Host.texts(screen).toString(), Host.waitFor(() -> Host.texts(screen).contains("Christmas Eve Candlelight Service"), 10000));
        assertTrue(Host.texts(screen).contains("Upcoming Events"));
    }

    @Test
    public void campusWithBottomMenuGetsIt() throws Exception {
        ActivityController<ChurchActivity> church = openHomeChurch("North Campus");
        // A campus with a bottom menu has no drawer list in its layout, so the lookup gives null.
        assertNull(church.get().findViewById(R.id.left_drawer_list));
        BottomNavigationView menu = church.get().findViewById(R.id.menu);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getMenu().size(); i++) titles.add(menu.getMenu().getItem(i).getTitle().toString());
        assertEquals(Arrays.asList("Home", "Events", "About Us", "Campuses"), titles);

        // Selecting index 1, "Events", by its item id goes through the bottom navigation's own
        // selection handling.
        menu.setSelectedItemId(menu.getMenu().getItem(1).getItemId());
        View screen = church.get().getWindow().getDecorView();
        // The brunch is on the home feed too; here it comes from the events feed.
        assertTrue(Host.texts(screen).toString(), Host.waitFor(() -> church.get().getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof EventsFragment
                && Host.texts(screen).contains("North Campus Christmas Brunch"), 10000));
    }

    @Test
    public void serverDownOpensTheCachedChurch() throws Exception {
        // A full start with the server up lets the app cache the church; the activity is ended
        // before the server is stopped.
        openHomeChurch("Main Campus").pause().stop().destroy();
        int port = Host.startServer();
        StandInServer.stop();
        try {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            Intent next = Host.waitFor(() -> shadowOf(main.get()).getNextStartedActivity(), 15000);
            assertNotNull("the splash opens the church", next);
            ActivityController<ChurchActivity> church = Robolectric.buildActivity(ChurchActivity.class, next).setup();
            View screen = church.get().getWindow().getDecorView();
            assertTrue(Host.texts(screen).toString(), Host.waitFor(() -> Host.texts(screen).contains("Join us this Sunday at 9:00 or 11:00 AM"), 10000));
            // The drawer layout matches the Main Campus that was chosen on the first run.
            assertNotNull(church.get().findViewById(R.id.left_drawer_list));
        } finally {
            StandInServer.start(port, new File("../stubs/data").getCanonicalPath());
        }
    }

    /** As a user starts the app: the splash opens the home church, which asks for the campus; the campus chosen opens. */
    static ActivityController<ChurchActivity> openHomeChurch(String campus) throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The splash background confirms that the splash layout is showing before the test waits
        // for the next activity.
        assertNotNull(main.get().findViewById(R.id.splash_bg));
        Intent next = Host.waitFor(() -> shadowOf(main.get()).getNextStartedActivity(), 15000);
        assertNotNull("the splash opens the home church", next);
        assertEquals("1", next.getStringExtra("com.vallenor.XTRA_CHURCH_ID"));
        ActivityController<ChurchActivity> first = Robolectric.buildActivity(ChurchActivity.class, next).setup();

        AlertDialog campuses = Host.waitFor(() -> shownDialog("Choose your campus"), 10000);
        assertNotNull("the church asks for the campus", campuses);
        List<String> texts = Host.texts(campuses.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Main Campus", "North Campus")));
        // The dialog texts come in screen order, so subtracting the index of "Main Campus" removes
        // the title and anything else above the rows; for example, if "Main Campus" is at index 1
        // and "North Campus" at 2, choosing North Campus clicks row 1. This assumes "Main Campus"
        // is the first row.
        int which = texts.indexOf(campus) - texts.indexOf("Main Campus");
        campuses.getListView().performItemClick(campuses.getListView().getChildAt(which), which, which);

        // ChurchActivity is started again with CLEAR_TOP: as the system does, a singleTop activity gets it as a new
        // intent, any other is ended and created again.
        Intent again = Host.waitFor(() -> shadowOf(first.get()).getNextStartedActivity(), 5000);
        assertNotNull("the campus opens", again);
        ActivityController<ChurchActivity> church;
        // Reads ChurchActivity's launch mode from the package manager: singleTop reuses the same
        // controller through newIntent, and any other mode ends the first activity and builds a
        // new one.
        if (first.get().getPackageManager().getActivityInfo(first.get().getComponentName(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
            church = first.newIntent(again);
        } else {
            first.pause().stop().destroy();
            church = Robolectric.buildActivity(ChurchActivity.class, again).setup();
        }
        Host.waitFor(() -> church.get().navigationHelper != null, 10000);
        // A second campus question at this point would mean the chosen campus was not kept.
        assertNull("no campus is asked again", shownDialog("Choose your campus"));
        return church;
    }

    /**
     * Looks through every dialog shown so far, not only the latest one, and returns the first that
     * is still showing and contains the text; the cast assumes that dialog is an AndroidX
     * AlertDialog.
     */
    private static AlertDialog shownDialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && Host.texts(d.getWindow().getDecorView()).contains(text)) return (AlertDialog) d;
        }
        return null;
    }
}
