/*
 * Shows a single podcast episode: title, author, date, summary, an optional video preview or
 * image, and play, notes, download and share buttons. onCreateView inflates the layout, disables
 * every button and sends all clicks to onClick. Each call to onItemSelected fills the views, swaps
 * the child media fragment and enables each button according to which URLs the episode has.
 * Download state arrives through observeDownload into setupDownloadStatus, which switches between
 * an icon-with-progress button and a labelled button. Episodes with both audio and video are
 * played through a context menu on the play button.
 */
package com.vallenor.library.fragment.podcasts;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spanned;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractFeedArea;
import com.vallenor.library.area.NotesArea;
import com.vallenor.library.area.SermonSeriesArea;
import com.vallenor.library.databinding.PodCastDetailBinding;
import com.vallenor.library.downloadManager.DownloadItemViewModel;
import com.vallenor.library.downloadManager.db.DownloadItem;
import com.vallenor.library.fragment.common.AbstractItemChurchFragment;
import com.vallenor.library.media.ImageFragment;
import com.vallenor.library.model.Icon;
import com.vallenor.library.model.Note;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.ShareHelper;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.Utils;
import com.tonyodev.fetch2.Status;

import java.util.HashMap;
import java.util.Map;

public class PodCastDetailFragment extends AbstractItemChurchFragment<PodCast, AbstractFeedArea<PodCast, ?>, ChurchActivity>
        implements View.OnClickListener {
    private static final String TAG = PodCastDetailFragment.class.getSimpleName();
    private static final boolean DEBUG = false;
    private PodCastDetailBinding binding;
    private DownloadItemViewModel mDownloadItemViewModel = null;
    private PodCast mPodCast;
    private NotesArea notesArea;
    /**
     * Font glyph codes for the play and notes buttons, drawn in the theme colour by setButtonIcon.
     */
    private static final Icon PLAY_ICON =new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf028);
    private static final Icon NOTES_ICON =new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf044);
    /**
     * The most recently observed download record for the current episode; null means no download
     * exists.
     */
    private DownloadItem downloadItem = null;

    /**
     * The child fragment currently held in mediaContainer, kept so that a later episode without
     * media can remove it.
     */
    private Fragment mediaFragment;

    /**
     * Disabled buttons are also drawn at half opacity, so their state is visible as well as
     * enforced.
     */
    private void enableButton(boolean enable, View ...buttons) {
        for (View button : buttons) {
            button.setAlpha(enable ? 1f : 0.5f);
            button.setEnabled(enable);
        }
    }

    public static PodCastDetailFragment newInstance(Bundle args) {
        PodCastDetailFragment fragment = new PodCastDetailFragment();
        fragment.setArguments(args);
        fragment.setHasOptionsMenu(true);
        return fragment;
    }


    private void setButtonIcon(Button button, Icon icon) {
        button.setCompoundDrawablesWithIntrinsicBounds(null, icon.getDrawable(Icon.SIZE.PLAYER_BUTTON, getChurch().getThemeColor()), null, null);
    }

    /**
     * Shared by every instance and keyed by glyph code. Each icon is drawn once with the theme
     * colour at first use and reused afterwards.
     */
    private static final Map<Integer, Drawable> downloadIcons = new HashMap<>();
    /**
     * The record is stored even when the fragment is detached, so onClick always sees the latest
     * state. Views are touched only while the fragment is added, because getString and getChurch
     * need an attached fragment.
     */
    private void setupDownloadStatus(DownloadItem downloadItem) {
        this.downloadItem = downloadItem;
        if (isAdded()) {
            DownloadItem.StatusData status = null;
            if (downloadItem != null) {
                // Queued, added and downloading items show the compact image button so the
                // progress bar can overlay it.
                if (downloadItem.getDownloadStatus() == Status.QUEUED.getValue() ||
                        downloadItem.getDownloadStatus() == Status.ADDED.getValue() ||
                        downloadItem.getDownloadStatus() == Status.DOWNLOADING.getValue()) {
                    binding.imageDownloadButton.setVisibility(View.VISIBLE);
                    binding.downloadButton.setVisibility(View.GONE);
                    // A size of 0 means the total is unknown, so the bar is hidden. For example,
                    // size 5,000,000 and 1,250,000 downloaded bytes fill a quarter of the bar.
                    // Both values are cast to int for the bar.
                    if (downloadItem.getSize() > 0) {
                        binding.downloadButtonProgressBar.setVisibility(View.VISIBLE);
                        binding.downloadButtonProgressBar.setMax((int) downloadItem.getSize());
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            binding.downloadButtonProgressBar.setProgress((int) downloadItem.getDownloadedBytes(), true);
                        } else {
                            binding.downloadButtonProgressBar.setProgress((int) downloadItem.getDownloadedBytes());
                        }
                    } else {
                        binding.downloadButtonProgressBar.setVisibility(View.GONE);
                    }
                    // Only an active download offers stop; queued or added items show their own
                    // status icon.
                    status = downloadItem.getDownloadStatus()==Status.DOWNLOADING.getValue()?DownloadItem.getStopStatusIconAndLabel():downloadItem.getStatusIconAndLabel();
                } else {
                    // A completed download offers delete; any other inactive state shows its own
                    // status.
                    status = downloadItem.getDownloadStatus() == Status.COMPLETED.getValue()?DownloadItem.getDeleteStatusIconAndLabel():downloadItem.getStatusIconAndLabel();
                    binding.downloadButtonProgressBar.setVisibility(View.GONE);
                    binding.imageDownloadButton.setVisibility(View.GONE);
                    binding.downloadButton.setVisibility(View.VISIBLE);
                }
            } else {
                // With no record the button offers a fresh download.
                status = DownloadItem.getDownloadIconAndLabel();
                binding.downloadButtonProgressBar.setVisibility(View.GONE);
                binding.imageDownloadButton.setVisibility(View.GONE);
                binding.downloadButton.setVisibility(View.VISIBLE);
            }
            if (status != null) {
                Drawable icon = downloadIcons.get(status.iconCode);
                if (icon == null) {
                    icon = (new Icon(Icon.TYPE.FONTAWESOME_FONT, status.iconCode)).getDrawable(Icon.SIZE.PLAYER_BUTTON, getChurch().getThemeColor());
                    downloadIcons.put(status.iconCode, icon);
                }
                binding.imageDownloadButton.setImageDrawable(icon);
                binding.downloadButton.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                binding.downloadButton.setText(status.status);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // The hint is picked by comparing identity with the shared status objects: the
                    // download hint, then the delete hint, and the stop hint for everything else.
                    // Tooltips exist only from API 26.
                    String stopHint = getString(status == DownloadItem.getDownloadIconAndLabel() ?
                            R.string.podcast_download_button_hint : (status == DownloadItem.getDeleteStatusIconAndLabel() ?
                            R.string.podcast_delete_button_hint : R.string.podcast_stop_button_hint));
                    binding.imageDownloadButton.setTooltipText(stopHint);
                    binding.downloadButton.setTooltipText(stopHint);
                }
            }
        }
    }

    @Override
    public PodCast getSelectedItem() {
        return mPodCast;
    }

	@Override
	public void onClick(View view) {
        // Clicks that arrive before an episode has been selected are ignored.
        if (mPodCast == null) return;
        int id = view.getId();
        if (id == R.id.playButton) {
               // When both sources exist, the choice is made through the context menu. Posting the
               // call defers opening the menu until the current click dispatch has finished.
               if (mPodCast.hasAudioURL() && mPodCast.hasVideoURL()) {
                   binding.playButton.post(() -> binding.playButton.showContextMenu());
               } else if (mPodCast.hasAudioURL()) {
                   mPodCast.playAudio(owner);
               } else if (mPodCast.hasVideoURL()) {
                   mPodCast.playVideo(owner);
               }
        } else if (id == R.id.notesButton) {
               // A note already loaded in the notes area is opened in the app; otherwise, or when
               // no note matches the alternate URL, the URL itself is opened.
               if (notesArea != null && notesArea.isLoaded()) {
                   Note note = notesArea.getNoteByUrl(mPodCast.getAlternateURL());
                   if (note != null) {
                       notesArea.showEntry(owner, note);
                       return;
                   }
               }
			   owner.goUrl(mPodCast.getAlternateURL(), null, getArea());
        } else if (id == R.id.downloadButton || id == R.id.imageDownloadButton) {
               // The action runs only once write-storage permission is granted. The stored status
               // int is mapped back to a Status, and NONE is used when there is no record.
               owner.getPermissionsUtils()
                       .checkWriteStoragePermission(() -> {
                           Status status = Status.NONE;
                           if (downloadItem != null) {
                               status = Status.valueOf(downloadItem.getDownloadStatus());
                           }
                           switch (status) {
                               case REMOVED:
                               case DELETED:
                               case CANCELLED:
                               case FAILED:
                               // Inactive or failed states start a new download of this episode
                               // into the current area.
                               case NONE:
                                   mPodCast.postDownload(getArea());
                                   break;
                               case ADDED:
                               case QUEUED:
                               case PAUSED:
                               case COMPLETED:
                               // Active, paused or completed downloads are deleted. The UI is
                               // reset at once instead of waiting for the observer.
                               case DOWNLOADING:
                                   mDownloadItemViewModel.deleteDownloadItemsFromArea(getChurch(), ((AbstractFeedArea<?, ?>) getArea()).getId(), downloadItem);
                                   setupDownloadStatus(null);
                                   break;
                           }
                       });
        } else if (id == R.id.shareButton) {
               // Builds HTML and plain-text share bodies side by side: the title first, then the
               // video link, then the audio link, each only when present. The subject is the video
               // URL if there is one, otherwise the audio URL, otherwise null.
               String title = mPodCast.getTitle();
               StringBuilder sbHTML = new StringBuilder(getString(R.string.fragment_podcast_share_podcast_title_html, title));
               StringBuilder sbPlain = new StringBuilder(getString(R.string.fragment_podcast_share_podcast_title_text, title));
               String subject = null;
               if (mPodCast.hasVideoURL()) {
                   sbHTML.append(getString(R.string.fragment_podcast_share_podcast_video_html, mPodCast.getVideoURL()));
                   sbPlain.append(getString(R.string.fragment_podcast_share_podcast_video_text, mPodCast.getVideoURL()));
                   subject = mPodCast.getVideoURL();
               }
               if (mPodCast.hasAudioURL()) {
                   sbHTML.append(getString(R.string.fragment_podcast_share_podcast_audio_html, mPodCast.getAudioURL()));
                   sbPlain.append(getString(R.string.fragment_podcast_share_podcast_audio_text, mPodCast.getAudioURL()));
                   if (subject == null) subject = mPodCast.getAudioURL();
               }
               Spanned sharedHTML = Utils.fromHtml(sbHTML.toString());
               String sharedPlain = sbPlain.toString();
               new ShareHelper(owner, R.string.text_share_us_title, title, sharedPlain, sharedHTML, sharedPlain, subject).share();
        }
	}

    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        // Handles the two items of the play menu built in onCreateContextMenu. Both return true
        // even when no episode is set, so the selection is consumed.
        final int id = item.getItemId();

        if (id == R.id.menu_play_video) {
            if (mPodCast != null) {
                 mPodCast.playVideo(owner);
            }
            return true;
        } else if (id == R.id.menu_play_audio) {
            if (mPodCast != null) {
                 mPodCast.playAudio(owner);
            }
            return true;
        }else{
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreateContextMenu(@NonNull ContextMenu menu, @NonNull View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = new MenuInflater(getActivity());
        // Menu items are added only for the play button; other views get only what the superclass
        // adds.
        if (v.getId() == R.id.playButton) {
            //set Menu from xml resouces file
            inflater.inflate (R.menu.menu_podcast_context_player, menu);
        }
    }

	@Override
	public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The view model is scoped to this fragment and is later handed to observeDownload.
        mDownloadItemViewModel = new ViewModelProvider(this).get(DownloadItemViewModel.class);
        notesArea = (NotesArea)getChurch().getAreaByType("notedoc");
		binding = PodCastDetailBinding.inflate(inflater, parent, false);
        setButtonIcon(binding.playButton, PLAY_ICON);
        setButtonIcon(binding.notesButton, NOTES_ICON);
        owner.getThemeHelper().setChurchButtonTheme(binding.playButton, binding.notesButton, binding.downloadButton);
        owner.getThemeHelper().setChurchButtonTheme(binding.shareButton);
        // Buttons stay disabled until onItemSelected knows which actions the episode supports.
        enableButton(false, binding.playButton, binding.notesButton, binding.downloadButton, binding.shareButton);
		binding.playButton.setOnClickListener(this);
		binding.notesButton.setOnClickListener(this);
		binding.downloadButton.setOnClickListener(this);
        binding.imageDownloadButton.setOnClickListener(this);
        binding.shareButton.setOnClickListener(this);
        // After recreation the child fragment manager has restored the media child, so it is
        // looked up again so that the next replace or remove acts on it.
        if (savedInstanceState != null) {
            mediaFragment = getChildFragmentManager().findFragmentById(R.id.mediaContainer);
        }
        notesArea = (NotesArea)getChurch().getAreaByType("notedoc");
        // The superclass wraps the inflated root and returns the view actually shown.
        return onCreateView(binding.getRoot(), inflater, parent, savedInstanceState);
	}

	@Override
	public void onItemSelected(PodCast item) {
		// A null item shows the spinner and leaves the previous episode in place.
		if (item == null) {
            showSpinner();
            return;
		}
		
		// A stats entry is logged only when a different object is selected; reselecting the same
		// instance is not logged again.
		if (item != mPodCast) {
            Stats.logItem(getChurch(), area, item);
		}
		
		mPodCast = item;

        showContent();
        Fragment newMediaFragment = null;
		// A video preview takes priority over a still image; with neither, the container is
		// emptied and hidden.
		if (mPodCast.hasVideoURL()) {
		    newMediaFragment = mPodCast.getMedia().getPreviewFragment(owner);
        } else if (mPodCast.hasImageURL()) {
		    newMediaFragment = ImageFragment.getInstance(mPodCast.getImageURL(), false, ImageView.ScaleType.CENTER_CROP);
        }
		if (newMediaFragment!=null) {
            binding.mediaContainer.setVisibility(View.VISIBLE);
            // commitAllowingStateLoss lets the swap happen even after the state has been saved, at
            // the cost of possibly losing it on restore.
            getChildFragmentManager().beginTransaction()
                                       .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                                       .replace(R.id.mediaContainer, newMediaFragment)
                                        .commitAllowingStateLoss();
        } else {
		    if (mediaFragment!=null) {
                getChildFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                        .remove(mediaFragment)
                        .commitAllowingStateLoss();
            }
            binding.mediaContainer.setVisibility(View.GONE);
        }
        mediaFragment = newMediaFragment;

        if( getArea() instanceof SermonSeriesArea ) {
            binding.seriesTitle.setText(getArea().getLongTitle());
            binding.seriesTitle.setVisibility(View.VISIBLE);
            binding.seriesTitle.setSelected(true);
        } else {
            binding.seriesTitle.setVisibility(View.GONE);
        }
		binding.title.setText(mPodCast.getTitle());
        binding.title.setSelected(true);
		binding.authorName.setText(mPodCast.getAuthorName()!=null?mPodCast.getAuthorName():"");
		binding.date.setText(DateUtils.formatMediumDate(owner, mPodCast.getDate()));
        // Ranges from 0 to 2. For example, an audio-only episode gives 1: the menu is unregistered
        // and the enabled play button plays audio directly.
        int playableSourceCount = (mPodCast.hasAudioURL()?1:0) + (mPodCast.hasVideoURL()?1:0);

        if (playableSourceCount>1) {
            registerForContextMenu(binding.playButton);
            // Long-click is turned off, so the menu opens only through the posted showContextMenu
            // in onClick.
            binding.playButton.setLongClickable(false);
        } else {
            unregisterForContextMenu(binding.playButton);
        }
        enableButton(playableSourceCount>0, binding.playButton);
        enableButton(mPodCast.hasAlternateURL(), binding.notesButton);
        enableButton(mPodCast.hasAudioURL(), binding.downloadButton);

        // The status is reset before observing so the previous episode's download state is not
        // left showing until the first callback. The observer is bound to the view lifecycle.
        setupDownloadStatus(null);
        mPodCast.observeDownload(mDownloadItemViewModel, getViewLifecycleOwner(),
                downloadItem -> setupDownloadStatus(downloadItem));
        enableButton(true, binding.shareButton);
		// An empty string is set for a blank summary so the previous episode's text is cleared.
		if (StringUtils.isNotBlank(mPodCast.getSummary())) {
		    binding.summary.setText(mPodCast.getSummaryHTML());
		} else {
            binding.summary.setText("");
		}
	}

}
