/*
 * Exercises church 1's podcast area under Robolectric, with shadows for the MediaSessionService
 * session, controller and controls classes. It covers sorting the list; a podcast's page with its
 * share, notes, play and download buttons; video playback in the video player screen; and
 * background audio driven from both the player screen and the bar. Before each test the audio
 * service is bound and every media source reports 60000 ms, which gives the seek and elapsed-time
 * checks fixed numbers. Audio state is read from the application's playing-podcast view model, so
 * the player activity, the bar and the detail page are all checked against one status. The
 * download test compares the device file with the bytes the server sends, then deletes it through
 * the Downloads area.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.BackgroundAudioService.MPSTATUS;
import com.vallenor.library.area.DownloadsArea;
import com.vallenor.library.downloadManager.DownloadsFragment;
import com.vallenor.library.downloadManager.db.DownloadItem;
import com.vallenor.library.fragment.podcasts.PodCastDetailFragment;
import com.vallenor.library.fragment.podcasts.PodCastsFragment;
import com.vallenor.library.media.ExoPlayerFragment;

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
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The podcast area of church 1: the list and its sorting, a podcast's page, its audio and video, its download. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionService.Session.class, MediaSessionService.Controller.class, MediaSessionService.Controls.class})
public class PodcastJobsTest {
    // Titles of the episodes in church 1's feed. They are used both to find rows and to check the
    // list's order.
    static final String E48 = "Episode 48: Christmas in a Hard Year";
    static final String E47 = "Episode 47: Why We Give";
    static final String E46 = "Episode 46: Reading the Psalms Together";
    static final String BONUS = "Bonus: Carols by Candlelight";

    @Before
    public void audioServiceAndDecoder() {
        // Runs before each test, so every test starts with the audio service bound and the 60 s
        // media length in place.
        MediaScreens.bindAudioService();
        // The decoder stand-in: every audio source decodes as a minute of sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    // Opens the podcast list from the drawer and taps the row with the title. It then waits up to
    // 5 s for the detail page to show that title, failing with the page's texts otherwise.
    private static PodCastDetailFragment openPodcast(ChurchActivity church, String title) {
        MediaScreens.drawer(church, "Podcast");
        RecyclerView list = MediaScreens.list(MediaScreens.shown(church, PodCastsFragment.class), 4);
        MediaScreens.row(list, title).performClick();
        PodCastDetailFragment detail = MediaScreens.shown(church, PodCastDetailFragment.class);
        assertTrue(Host.texts(detail.getView()).toString(), Host.waitFor(() -> Host.texts(detail.getView()).contains(title), 5000));
        return detail;
    }

    // This is the status shared by the service, the player screen and the bar. getValue may be
    // null before any status is posted, in which case the == checks below simply stay false.
    private static MPSTATUS status() {
        return LibApplication.getInstance().getPlayingPodcastViewModel().getPlayingStatus().getValue();
    }

    @Test
    public void listSortsAndPodcastPageSharesAndOpensNotes() throws Exception {
        ChurchActivity church = FeedScreens.openHomeChurch("Main Campus").get();
        MediaScreens.drawer(church, "Podcast");
        RecyclerView list = MediaScreens.list(MediaScreens.shown(church, PodCastsFragment.class), 4);
        // In the feed's order, Bonus comes between episodes 47 and 46.
        List<String> all = Arrays.asList(E48, E47, BONUS, E46);
        assertEquals("the feed's order", all, MediaScreens.titles(list, all));
        // Each press of the sort item moves to the next order. The first press sorts by title, so
        // Bonus leads. The second sorts by date, oldest first, which is the feed's order reversed.
        assertTrue(shadowOf(church).clickMenuItem(R.id.menu_podcasts_sort));
        assertEquals("by title", Arrays.asList(BONUS, E46, E47, E48), MediaScreens.titles(list, all));
        assertTrue(shadowOf(church).clickMenuItem(R.id.menu_podcasts_sort));
        assertEquals("by date", Arrays.asList(E46, E47, BONUS, E48), MediaScreens.titles(list, all));

        MediaScreens.row(list, E48).performClick();
        PodCastDetailFragment detail = MediaScreens.shown(church, PodCastDetailFragment.class);
        View page = detail.getView();
        assertTrue(Host.texts(page).toString(), Host.waitFor(() -> Host.texts(page).containsAll(Arrays.asList(E48, "Pastor Michael Reyes",
                "Pastor Michael and Sarah talk about grief, joy and the holidays.")), 5000));

        // Share must go through a chooser. The offered SEND text starts with the title and a
        // newline, and includes the episode's audio path.
        page.findViewById(R.id.shareButton).performClick();
        Intent chooser = shadowOf(church).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("/media/1/podcasts/episode-48.wav"));
        assertTrue("the text opens with the title", send.getStringExtra(Intent.EXTRA_TEXT).startsWith(E48 + "\n"));

        // The notes button opens the note in WebBrowserActivity, passing its URL under the
        // fragment's ARG_URL extra key.
        page.findViewById(R.id.notesButton).performClick();
        Intent notes = shadowOf(church).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), notes.getComponent().getClassName());
        assertTrue(notes.getStringExtra("com.vallenor.library.fragment.WebBrowserFragment.ARG_URL").endsWith("/notes/1/note-701.html"));

        // Back from the detail page must return to the podcast list.
        church.onBackPressed();
        MediaScreens.shown(church, PodCastsFragment.class);
    }

    @Test
    public void podcastVideoPlaysInTheVideoPlayerScreen() {
        ChurchActivity church = MediaScreens.openMainCampus().get();
        PodCastDetailFragment bonus = openPodcast(church, BONUS);
        // Audio and video: the play button asks which.
        bonus.getView().findViewById(R.id.playButton).performClick();
        // Polls for the latest dialog while it is showing, since an older, closed dialog would
        // also be the latest.
        Dialog choice = Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null, 5000);
        assertNotNull("play asks: listen or watch", choice);
        List<String> options = Host.texts(choice.getWindow().getDecorView());
        assertTrue(options.toString(), options.containsAll(Arrays.asList("Listen", "Watch")));
        // The dialog's list is android.R.id.list when that view exists. Otherwise the framework
        // AlertDialog's own list view is used.
        ListView items = choice.findViewById(android.R.id.list) != null ? choice.findViewById(android.R.id.list) : ((android.app.AlertDialog) choice).getListView();
        // Clicks only the row whose texts include Watch, passing its position and id as a real
        // item click would.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (Host.texts(items.getChildAt(i)).contains("Watch")) items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
        }
        Intent video = Host.waitFor(() -> shadowOf(church).getNextStartedActivity(), 5000);
        assertNotNull("the video opens", video);
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());

        // Robolectric records a started intent but does not launch it, so the test builds the
        // player activity from the intent itself. The same applies to the audio player below.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, video).setup().get();
        ExoPlayerFragment screen = (ExoPlayerFragment) player.getSupportFragmentManager().findFragmentById(R.id.videoPanel);
        MediaScreens.playsThroughExoPlayer(Host.waitFor(screen::getView, 5000), "/media/1/podcasts/carols.mp4");
    }

    @Test
    public void audioPlaysInTheBackgroundWithBarAndPlayerScreen() {
        ChurchActivity church = MediaScreens.openMainCampus().get();
        PodCastDetailFragment detail = openPodcast(church, E47);
        detail.getView().findViewById(R.id.playButton).performClick();
        Intent play = shadowOf(church).getNextStartedActivity();
        assertEquals(PodCastAudioPlayerActivity.class.getName(), play.getComponent().getClassName());
        ActivityController<PodCastAudioPlayerActivity> player = Robolectric.buildActivity(PodCastAudioPlayerActivity.class, play).setup();
        View screen = player.get().getWindow().getDecorView();
        // The background service must reach STARTED within 10 s. The player screen must then show
        // the title, speaker and the default 1x speed.
        assertTrue("the service plays it", Host.waitFor(() -> status() == MPSTATUS.STARTED, 10000));
        assertTrue(Host.texts(screen).toString(), Host.texts(screen).containsAll(Arrays.asList(E47, "Sarah Lindqvist", "1x")));

        // One tap on the speed button moves it from 1x to 1.25x.
        player.get().findViewById(R.id.speedButton).performClick();
        assertEquals("1.25x", ((TextView) player.get().findViewById(R.id.speedButton)).getText().toString());
        // Advances the main looper 12 s while the episode plays. The check after the replay relies
        // on this to have moved the position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        player.get().findViewById(R.id.playPauseButton).performClick();
        assertTrue("paused", Host.waitFor(() -> status() == MPSTATUS.PAUSED, 5000));
        // The player screen is torn down while the service keeps the paused episode, which the bar
        // then has to show.
        player.pause().stop().destroy();

        // Back on the church, the bar below the screen controls what plays.
        View bar = church.findViewById(R.id.mediaplayer_bar);
        assertTrue("the bar shows the podcast", Host.waitFor(() -> bar.isShown() && Host.texts(bar).contains(E47), 5000));
        bar.findViewById(R.id.play_button).performClick();
        assertTrue("resumed from the bar", Host.waitFor(() -> status() == MPSTATUS.STARTED, 5000));
        bar.findViewById(R.id.stop_button).performClick();
        // Stop must both set STOPPED and hide the bar.
        assertTrue("stopped from the bar", Host.waitFor(() -> status() == MPSTATUS.STOPPED && !bar.isShown(), 5000));

        // Played again, it goes on from where it was left, at the speed chosen.
        detail.getView().findViewById(R.id.playButton).performClick();
        // Plays the same episode again from the detail page still held from before, in a new
        // player screen.
        ActivityController<PodCastAudioPlayerActivity> again = Robolectric.buildActivity(PodCastAudioPlayerActivity.class, shadowOf(church).getNextStartedActivity()).setup();
        assertTrue(Host.waitFor(() -> status() == MPSTATUS.STARTED, 10000));
        again.get().findViewById(R.id.playPauseButton).performClick();
        assertTrue("paused", Host.waitFor(() -> status() == MPSTATUS.PAUSED, 5000));
        TextView elapsed = again.get().findViewById(R.id.elapsedTime);
        // Compares mm:ss text as strings. With two-digit minutes and seconds, string order matches
        // time order, so "00:12" or later passes.
        assertTrue("goes on from " + elapsed.getText(), elapsed.getText().toString().compareTo("00:12") >= 0);
        assertEquals("1.25x", ((TextView) again.get().findViewById(R.id.speedButton)).getText().toString());

        // Dragged to 80 %, rewound and fast-forwarded: each shows its own new position at once.
        SeekBar seekBar = again.get().findViewById(R.id.seekBar);
        // Simulates a drag by starting touch tracking, setting the progress and then stopping.
        // Progress is in ms against the 60000 ms length, so 48000 is the 80 % point and shows
        // 00:48.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStartTrackingTouch(seekBar);
        seekBar.setProgress(48000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("seeked", "00:48", elapsed.getText().toString());
        // Each step's elapsed time is checked right after the looper runs: rewind goes 48 s to 33
        // s, and fast-forward goes 33 s back to 48 s, 15 s each way.
        again.get().findViewById(R.id.rewindButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("rewound", "00:33", elapsed.getText().toString());
        again.get().findViewById(R.id.fastForwardButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fast-forwarded", "00:48", elapsed.getText().toString());
    }

    @Test
    public void downloadMovesTheFileToTheDeviceAndDeleteRemovesIt() throws Exception {
        // Granted before the download, which writes to the device's storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChurchActivity church = MediaScreens.openMainCampus().get();
        PodCastDetailFragment detail = openPodcast(church, E46);
        TextView button = detail.getView().findViewById(R.id.downloadButton);
        // Before downloading, the button must read the download label. It must switch to the
        // delete label once the file is stored.
        assertEquals(church.getString(DownloadItem.getDownloadIconAndLabel().status), button.getText().toString());
        button.performClick();
        // The wait below needs the local file to exist and the button to read the delete label.
        // This can take up to 20 s.
        File file = DownloadsArea.getSermonLocalFile(detail.getSelectedItem());
        String delete = church.getString(DownloadItem.getDeleteStatusIconAndLabel().status);
        assertTrue("downloaded: " + file + " " + button.getText(), Host.waitFor(() -> file.isFile() && button.isShown() && delete.contentEquals(button.getText()), 20000));
        byte[] served;
        // Reads the episode's audio URL after Config.redirect and compares it byte for byte with
        // the stored file.
        try (InputStream in = new URL(com.vallenor.library.Config.redirect(detail.getSelectedItem().getAudioURL())).openStream()) {
            served = in.readAllBytes();
        }
        assertTrue("the bytes the server has", Arrays.equals(served, Files.readAllBytes(file.toPath())));

        MediaScreens.drawer(church, "Downloads");
        DownloadsFragment downloads = MediaScreens.shown(church, DownloadsFragment.class);
        // The Downloads list must hold exactly one row, the episode just downloaded.
        RecyclerView rows = Host.waitFor(() -> {
            RecyclerView r = downloads.getView().findViewById(R.id.itemsRecyclerView);
            return r != null && r.getAdapter() != null && r.getAdapter().getItemCount() == 1 ? r : null;
        }, 5000);
        assertNotNull(Host.texts(downloads.getView()).toString(), rows);
        // Opened from Downloads, the detail page must again offer delete. Tapping it removes the
        // file, and Downloads then shows its empty message.
        MediaScreens.row(rows, E46).performClick();
        PodCastDetailFragment reopened = MediaScreens.shown(church, PodCastDetailFragment.class);
        TextView again = reopened.getView().findViewById(R.id.downloadButton);
        assertTrue(Host.waitFor(() -> delete.contentEquals(again.getText()), 5000));
        again.performClick();
        assertTrue("the file is deleted", Host.waitFor(() -> !file.exists(), 10000));
        MediaScreens.drawer(church, "Downloads");
        DownloadsFragment empty = MediaScreens.shown(church, DownloadsFragment.class);
        assertTrue(Host.waitFor(() -> Host.texts(empty.getView()).contains(church.getString(R.string.downloads_empty_message)), 5000));
    }
}
