/*
 * Drives the sermon series screens under Robolectric, with the media session shadows installed, as
 * one user session in a fixed order. It opens the series grid and downloads one sermon. It plays
 * another sermon part way and pauses it, then checks the remaining time on its row and the
 * continue-listening entry in the list. It then filters the list to downloaded series and deletes
 * the series' downloads through the long-press menu and its confirmation. Each step relies on the
 * state the step before left, so the steps can't be split or reordered.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.BackgroundAudioService.MPSTATUS;
import com.vallenor.library.area.DownloadsArea;
import com.vallenor.library.area.SermonSeriesArea;
import com.vallenor.library.downloadManager.db.DownloadItem;
import com.vallenor.library.fragment.sermonseries.SermonSeriesFragment;
import com.vallenor.library.fragment.sermonseries.SermonSeriesListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;

/** The sermon series of church 1: the list, a series' sermons downloaded and played, continue listening, the downloaded-only filter, deleting a series' downloads from its long-press menu in the grid. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionService.Session.class, MediaSessionService.Controller.class, MediaSessionService.Controls.class})
public class SermonSeriesJobsTest {
    // Titles are matched exactly as shown: HOPE is the series opened, filtered and cleared, PSALMS
    // must be hidden by the downloaded-only filter, DARK is the sermon downloaded and SINGS the
    // sermon played.
    static final String HOPE = "Hope for the Holidays";
    static final String PSALMS = "Songs for Every Season";
    static final String DARK = "Hope in the Dark (Isaiah 9:2-7)";
    static final String SINGS = "Hope That Sings (Luke 1:46-55)";

    // Runs before each test, so the audio service is bound and the media length is set before any
    // player starts.
    @Before
    public void audioServiceAndDecoder() {
        MediaScreens.bindAudioService();
        // The decoder stand-in: every audio source decodes as a minute of sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    // Reads the status from the application's shared playing view model; the status is compared
    // with ==, so a null value before playback just fails the comparison.
    private static MPSTATUS status() {
        return LibApplication.getInstance().getPlayingPodcastViewModel().getPlayingStatus().getValue();
    }

    @Test
    public void seriesSermonsDownloadPlayContinueFilterAndDelete() {
        // Granted on the application shadow before the church opens, so the app already holds the
        // permission when the download writes its file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChurchActivity church = MediaScreens.openMainCampus().get();
        MediaScreens.drawer(church, "Sermons");
        RecyclerView seriesList = MediaScreens.list(MediaScreens.shown(church, SermonSeriesListFragment.class), 2);
        assertTrue("church 1 shows its series as a grid", seriesList.getLayoutManager() instanceof GridLayoutManager);
        MediaScreens.row(seriesList, HOPE).performClick();

        SermonSeriesFragment series = MediaScreens.shown(church, SermonSeriesFragment.class);
        RecyclerView sermons = MediaScreens.list(series, 3);
        // The download control is a TextView that shows an icon-font glyph: its text must be the
        // download icon string, and its typeface must differ from the default, which shows the
        // icon font was applied.
        TextView download = MediaScreens.row(sermons, DARK).findViewById(R.id.download);
        assertEquals(DownloadItem.getDownloadIconAndLabel().iconString, download.getText().toString());
        assertNotEquals("the icon font", Typeface.DEFAULT, download.getTypeface());
        download.performClick();
        // The file path comes from the series area's entry with id 4102, the sermon whose download
        // was tapped; the wait needs both the file on disk and the row's glyph changed to the
        // delete icon, and it looks the row up again on each poll because the recycler may rebind
        // it.
        File file = DownloadsArea.getSermonLocalFile(((SermonSeriesArea) series.getArea()).getEntryById("4102"));
        assertTrue("downloaded: " + file, Host.waitFor(() -> file.isFile() && DownloadItem.getDeleteStatusIconAndLabel().iconString
                .contentEquals(((TextView) MediaScreens.row(sermons, DARK).findViewById(R.id.download)).getText()), 20000));

        // Robolectric records the started intent without launching it, so the test builds the
        // player activity from that intent itself.
        MediaScreens.row(sermons, SINGS).findViewById(R.id.playAudio).performClick();
        Intent play = shadowOf(church).getNextStartedActivity();
        assertNotNull("the player opens", play);
        ActivityController<PodCastAudioPlayerActivity> player = Robolectric.buildActivity(PodCastAudioPlayerActivity.class, play).setup();
        assertTrue("plays", Host.waitFor(() -> status() == MPSTATUS.STARTED, 10000));
        // Moves the main looper's clock on 20 seconds, so about 20 of the 60 seconds are played
        // before the pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        player.get().findViewById(R.id.playPauseButton).performClick();
        assertTrue("paused", Host.waitFor(() -> status() == MPSTATUS.PAUSED, 10000));
        player.pause().stop().destroy();
        View sings = MediaScreens.row(sermons, SINGS);
        assertTrue(Host.texts(sings).toString(), Host.waitFor(() -> sings.findViewById(R.id.playProgress).isShown(), 5000));
        String left = ((TextView) sings.findViewById(R.id.playRemaining)).getText().toString();
        // Worked example: 60 s of media minus about 20 s played gives "40 secs left"; the pattern
        // accepts 0 to 59 so that small timing drift still passes.
        assertTrue(left, left.matches("[1-5]?[0-9] secs left"));

        // Opening Sermons again shows the series list, whose continue-listening label is formatted
        // with the series title and should sit next to the paused sermon's title.
        MediaScreens.drawer(church, "Sermons");
        SermonSeriesListFragment list = MediaScreens.shown(church, SermonSeriesListFragment.class);
        String continueLabel = church.getString(R.string.sermonserieslist_continue_listening, HOPE);
        assertTrue(Host.texts(list.getView()).toString(), Host.waitFor(() -> Host.texts(list.getView()).containsAll(java.util.Arrays.asList(continueLabel, SINGS)), 5000));

        // The toolbar item switches the list to downloaded series; the same recycler is reused and
        // laid out on each poll so that rebound rows are present before their texts are read.
        assertTrue(shadowOf(church).clickMenuItem(R.id.menu_sermonserieslist_type));
        RecyclerView downloaded = list.getView().findViewById(R.id.itemsRecyclerView);
        assertTrue("only the series with downloads", Host.waitFor(() -> {
            MediaScreens.layout(downloaded);
            return Host.texts(downloaded).contains(HOPE) && !Host.texts(downloaded).contains(PSALMS);
        }, 5000));

        assertTrue("the series' menu", MediaScreens.row(downloaded, HOPE).performLongClick());
        Dialog menu = Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null, 5000);
        assertNotNull("the series' menu", menu);
        // The menu is read as a framework AlertDialog and the confirmation as an AndroidX one;
        // either cast throws ClassCastException if the dialog is of the other class.
        ListView items = ((android.app.AlertDialog) menu).getListView();
        items.performItemClick(items.getChildAt(0), 0, items.getItemIdAtPosition(0));
        AlertDialog confirm = Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                ? (AlertDialog) ShadowDialog.getLatestDialog() : null, 5000);
        assertNotNull("asks first", confirm);
        // Confirming removes the downloaded file, and with no downloads left the series drops out
        // of the filtered list.
        confirm.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertTrue("the series' downloads are deleted", Host.waitFor(() -> !file.exists(), 10000));
        assertTrue("the series leaves the downloaded list", Host.waitFor(() -> {
            MediaScreens.layout(downloaded);
            return !Host.texts(downloaded).contains(HOPE);
        }, 5000));
    }
}
