/*
 * Walks through the video and photo areas using helpers from ChurchScreensJobsTest: openArea opens
 * an area by its drawer title, list finds the area's recycler, and settle waits on a condition up
 * to a time limit. The video test goes from the list to a detail view and switches it by tapping a
 * related card. It then plays the chosen video through the preview into VideoPlayerActivity and
 * checks the path that is played. The photo test opens an album's four-photo grid and taps the
 * third photo, which should open the viewer on that photo.
 */
package com.vallenor.library;

import static com.vallenor.library.ChurchScreensJobsTest.list;
import static com.vallenor.library.ChurchScreensJobsTest.openArea;
import static com.vallenor.library.ChurchScreensJobsTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Videos (list, detail with related cards, play) and photos (albums, an album's grid, a photo full screen). */
@RunWith(RobolectricTestRunner.class)
public class VideoPhotoJobsTest {

    @Test
    public void videoListDetailRelatedCardAndPlay() {
        ChurchActivity church = openArea("Videos");
        View screen = church.getWindow().getDecorView();
        assertTrue(Host.texts(screen).toString(), settle(() -> Host.texts(screen).containsAll(List.of("Advent Week 3: Joy", "Baptism Sunday Highlights", "Grace Media Team")), 10000));

        list(church).getChildAt(0).performClick();
        assertTrue(Host.texts(screen).toString(), settle(() -> Host.texts(screen).contains("The lighting of the third Advent candle and a reading from Luke 2."), 10000));
        RecyclerView related = church.findViewById(R.id.horizontalViewPager);
        // The area holds three videos, and the related strip is expected to list all three.
        assertTrue("the related cards list the area's videos", settle(() -> related.getAdapter() != null && related.getAdapter().getItemCount() == 3, 5000));

        // Card 1 is expected to be "Baptism Sunday Highlights", and tapping it swaps the detail's
        // title, date and summary.
        related.getChildAt(1).performClick();
        // Robolectric's view animator keeps its own shown index, unlike a device's TextSwitcher: the texts are read from both of its views.
        assertTrue(switched(church).toString(), settle(() -> switched(church).containsAll(List.of("Baptism Sunday Highlights",
                "Nov 29, 2026", "Twelve people were baptized this fall. Hear their stories.")), 5000));

        // The preview's play button opens the full-screen player on this video.
        View preview = settle(() -> {
            ViewGroup container = church.findViewById(R.id.mediaContainer);
            // The preview is picked out by the chosen video's file name among the container's
            // texts, and its first child is the view clicked to play.
            return container.getChildCount() > 0 && Host.texts(container).toString().contains("baptism-sunday.mp4") ? container.getChildAt(0) : null;
        }, 5000);
        assertNotNull("the preview shows the chosen video", preview);
        preview.performClick();
        // Only the started intent is recorded, so the player activity is built from it by hand.
        Intent play = shadowOf(church).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());

        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        // Checks that the player panel plays through ExoPlayer the media path under the church's
        // videos folder for the chosen file.
        MediaScreens.playsThroughExoPlayer(player.findViewById(R.id.videoPanel), "/media/1/videos/baptism-sunday.mp4");
    }

    @Test
    public void photoAlbumGridOpensTheTappedPhotoFullScreen() {
        ChurchActivity church = openArea("Photos");
        View screen = church.getWindow().getDecorView();
        assertTrue(Host.texts(screen).toString(), settle(() -> Host.texts(screen).containsAll(List.of("Advent Wreath Night", "Harvest Festival")), 10000));

        list(church).getChildAt(0).performClick();
        RecyclerView grid = settle(() -> {
            RecyclerView r = list(church);
            // Both the adapter count and the laid-out child count must reach 4, or getChildAt(2)
            // below could return null.
            return r != null && r.getAdapter() != null && r.getAdapter().getItemCount() == 4 && r.getChildCount() == 4 ? r : null;
        }, 10000);
        assertNotNull("the album's four photos are in the grid", grid);

        grid.getChildAt(2).performClick();
        Intent full = shadowOf(church).getNextStartedActivity();
        assertEquals(PhotosViewerActivity.class.getName(), full.getComponent().getClassName());
        PhotosViewerActivity viewer = Robolectric.buildActivity(PhotosViewerActivity.class, full).setup().get();
        ViewPager2 pager = viewer.findViewById(R.id.panelpager);
        assertTrue(settle(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == 4, 10000));
        // Index 2 is the third photo tapped in the grid, and the viewer's title is the album's
        // name.
        assertEquals("the tapped photo is shown", 2, pager.getCurrentItem());
        assertEquals("Advent Wreath Night", viewer.getTitle().toString());
    }

    /** The texts the detail's title, date and summary switchers hold. */
    private static List<String> switched(ChurchActivity church) {
        List<String> out = new ArrayList<>();
        for (int id : new int[]{R.id.title, R.id.date, R.id.summary}) {
            // The ids are looked up under the content frame so that they resolve to the detail's
            // switchers; every child of each switcher is cast to TextView.
            ViewGroup switcher = church.findViewById(R.id.content_frame).findViewById(id);
            for (int i = 0; i < switcher.getChildCount(); i++) out.add(((TextView) switcher.getChildAt(i)).getText().toString());
        }
        return out;
    }
}
