package com.vallenor.library;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.vallenor.library.area.AbstractArea;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** What the media tests do as a user: start the app on the main campus, pick a menu entry, find and tap rows. */
final class MediaScreens {
    private MediaScreens() {
    }

    /** Held as the system holds a bound service: the binder alone keeps the media browser service only weakly. */
    private static BackgroundAudioService audioService;

    /**
     * Binds the app's media browser service as Host.App does, but keeps the service alive for the test (without a
     * strong reference it may be collected, and then no controller ever connects).
     */
    static void bindAudioService() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        audioService = Robolectric.setupService(BackgroundAudioService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, BackgroundAudioService.class),
                audioService.onBind(new Intent(androidx.media.MediaBrowserServiceCompat.SERVICE_INTERFACE)));
    }

    /** Starts the app as StartTest does: the splash opens church 1, the campus asked is answered with the main campus. */
    /** ExoPlayer's view in the panel plays the stand-in's file at the path, and the address shown while it loaded gives way. */
    static void playsThroughExoPlayer(View panel, String path) {
        PlayerView view = Host.waitFor(() -> ChurchScreensJobsTest.find(panel, PlayerView.class), 5000);
        assertNotNull("ExoPlayer's view shows", view);
        String uri = view.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString();
        assertTrue(uri, uri.startsWith("http://127.0.0.1:") && uri.endsWith(path));
        assertTrue("the video plays", Host.plays(view.getPlayer(), 20000));
        assertFalse("the address gives way to the video", Host.texts(panel).toString().contains(path.substring(path.lastIndexOf('/') + 1)));
    }

    static ActivityController<ChurchActivity> openMainCampus() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = Host.waitFor(() -> shadowOf(main.get()).getNextStartedActivity(), 15000);
        assertNotNull("the splash opens the home church", next);
        ActivityController<ChurchActivity> first = Robolectric.buildActivity(ChurchActivity.class, next).setup();
        AlertDialog campuses = Host.waitFor(() -> shownDialog("Choose your campus"), 10000);
        assertNotNull("the church asks for the campus", campuses);
        campuses.getListView().performItemClick(campuses.getListView().getChildAt(0), 0, 0);
        Intent again = Host.waitFor(() -> shadowOf(first.get()).getNextStartedActivity(), 5000);
        assertNotNull("the campus opens", again);
        first.pause().stop().destroy();
        ActivityController<ChurchActivity> church = Robolectric.buildActivity(ChurchActivity.class, again).setup();
        Host.waitFor(() -> church.get().navigationHelper != null, 10000);
        return church;
    }

    static AlertDialog shownDialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof AlertDialog && Host.texts(d.getWindow().getDecorView()).contains(text)) return (AlertDialog) d;
        }
        return null;
    }

    /** Taps the drawer entry with the title. */
    static void drawer(ChurchActivity church, String title) {
        ListView drawer = church.findViewById(R.id.left_drawer_list);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (title.equals(((AbstractArea) drawer.getAdapter().getItem(i)).getTitle())) {
                drawer.performItemClick(null, i, 0);
                return;
            }
        }
        fail("no drawer entry " + title);
    }

    /** The screen of the type once it is shown in the content frame. */
    static <T extends Fragment> T shown(ChurchActivity church, Class<T> type) {
        Fragment f = Host.waitFor(() -> {
            Fragment c = church.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            return type.isInstance(c) && c.getView() != null ? c : null;
        }, 15000);
        assertNotNull("shows " + type.getSimpleName() + ", not " + church.getSupportFragmentManager().findFragmentById(R.id.content_frame), f);
        return type.cast(f);
    }

    /** The screen's list laid out on a phone-sized screen, once it has the number of rows. */
    static RecyclerView list(Fragment screen, int rows) {
        RecyclerView list = Host.waitFor(() -> {
            RecyclerView r = screen.getView() == null ? null : screen.getView().findViewById(R.id.itemsRecyclerView);
            return r != null && r.getAdapter() != null && r.getAdapter().getItemCount() == rows ? r : null;
        }, 15000);
        assertNotNull(rows + " rows in " + (screen.getView() == null ? null : Host.texts(screen.getView())), list);
        layout(list);
        return list;
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 2400);
    }

    /** The row that shows the text. */
    static View row(RecyclerView list, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        fail("no row " + text + " in " + Host.texts(list));
        return null;
    }

    /** The texts of the rows that are among the titles, in list order. */
    static List<String> titles(RecyclerView list, List<String> titles) {
        layout(list);
        List<String> out = new java.util.ArrayList<>();
        for (String t : Host.texts(list)) if (titles.contains(t)) out.add(t);
        return out;
    }
}
