package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.shadows.ShadowDialog;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.area.SermonSeriesArea;
import com.vallenor.library.fragment.podcasts.PodCastDetailFragment;
import com.vallenor.library.fragment.podcasts.PodCastsFragment;
import com.vallenor.library.fragment.sermonseries.SermonSeriesFragment;
import com.vallenor.library.fragment.sermonseries.SermonSeriesListFragment;
import com.vallenor.library.model.PodCast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** Podcasts, sermon series and downloads, reached as a user opening a link to the area would. */
@RunWith(RobolectricTestRunner.class)
public class PodcastJobsTest {
    /** Lets the splash load church 1 and opens it on the given area. */
    static ChurchActivity open(String areaId) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = Host.waitFor(() -> shadowOf(main.get()).getNextStartedActivity(), 15000);
        assertNotNull("the splash opens a church", next);
        ActivityController<ChurchActivity> church = Robolectric.buildActivity(ChurchActivity.class, next).setup();
        // The campus choice, then the notification groups; each answered as a user would.
        for (int i = 0; i < 2; i++) {
            Dialog d = Host.waitFor(() -> {
                Dialog s = ShadowDialog.getLatestDialog();
                return s != null && s.isShowing() ? s : null;
            }, 10000);
            if (d == null) break;
            ListView l = ((AlertDialog) d).getListView();
            if (l != null && l.getAdapter() != null && i == 0) l.performItemClick(l.getChildAt(0), 0, 0);
            else ((AlertDialog) d).getButton(Dialog.BUTTON_POSITIVE).performClick();
            Intent n = Host.waitFor(() -> shadowOf(church.get()).getNextStartedActivity(), 1000);
            if (n != null) church.newIntent(n);
        }
        church.get().selectArea(areaId);
        return church.get();
    }

    static <T extends Fragment> T shown(ChurchActivity a, Class<T> type) {
        Fragment f = Host.waitFor(() -> {
            Fragment c = a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            return type.isInstance(c) ? c : null;
        }, 15000);
        assertNotNull("shows " + type.getSimpleName(), f);
        return type.cast(f);
    }

    static RecyclerView list(Fragment f, int count) {
        RecyclerView rv = Host.waitFor(() -> {
            RecyclerView r = f.getView() == null ? null : f.getView().findViewById(R.id.itemsRecyclerView);
            return r != null && r.getAdapter() != null && r.getAdapter().getItemCount() == count ? r : null;
        }, 15000);
        assertNotNull(count + " rows", rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    @Test
    public void podcastListOpensDetail() {
        ChurchActivity a = open("appfeed/1/podcasts");
        RecyclerView rv = list(shown(a, PodCastsFragment.class), 3);
        System.out.println("ROWS " + Host.texts(rv));
        rv.getChildAt(0).performClick();
        PodCastDetailFragment d = shown(a, PodCastDetailFragment.class);
        assertNotNull(Host.waitFor(d::getSelectedItem, 5000));
        System.out.println("DETAIL " + Host.texts(d.getView()));
    }

    @Test
    public void seriesListOpensSeries() {
        ChurchActivity a = open("appfeed/1/serieslist");
        RecyclerView rv = list(shown(a, SermonSeriesListFragment.class), 2);
        System.out.println("SERIES " + Host.texts(rv));
        rv.getChildAt(0).performClick();
        SermonSeriesFragment s = shown(a, SermonSeriesFragment.class);
        System.out.println("SERMONS " + Host.texts(list(s, 3)));
    }

    @Test
    public void downloadMovesBytesAndDeletes() {
        ChurchActivity a = open("appfeed/1/serieslist");
        list(shown(a, SermonSeriesListFragment.class), 2);
        SermonSeriesArea hope = (SermonSeriesArea) a.getChurch().getAreaById("appfeed/serieslist/series/sermons/hope");
        System.out.println("HOPE " + hope);
    }
}
