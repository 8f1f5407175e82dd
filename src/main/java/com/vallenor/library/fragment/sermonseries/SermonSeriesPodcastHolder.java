/*
 * Binds one PodCast into a sermon-series list row: title, date and media icons, a download button
 * whose glyph, tooltip and progress bar follow the podcast's download record, and a play button
 * that becomes an animated equalizer while that podcast plays. The download record arrives through
 * downloadObserver, registered in bindViewEntry. Each matching update runs setupDownloadStatus and
 * then passes the same record to playingObserver, which, for a record marked playing, subscribes
 * playingStatusObserver to the shared PlayingPodcastViewModel. All three observers end in
 * updateStatus, which reads the downloadItem and playingStatus fields they share. bindView and
 * unbindViewEntry call removeObservers first, so a recycled row stops reacting to its former
 * podcast.
 */
package com.vallenor.library.fragment.sermonseries;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;

import com.vallenor.library.BackgroundAudioService;
import com.vallenor.library.BackgroundAudioService.MPSTATUS;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.databinding.SermonSerieItemBinding;
import com.vallenor.library.downloadManager.db.DownloadItem;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.viewmodel.PlayingPodcastViewModel;
import com.google.android.material.snackbar.Snackbar;
import com.tonyodev.fetch2.Status;

public class SermonSeriesPodcastHolder extends AreaItemHolder<PodCast, SermonSerieItemBinding, SermonSeriesAdapter, SermonSeriesFragment> {
    private static final String TAG = SermonSeriesPodcastHolder.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Loaded on first use and kept for the life of the holder, so later rebinds reuse the same
     * animated drawable.
     */
    private AnimatedVectorDrawable playEqualizer;

    /**
     * Last record given to setupDownloadStatus; null means no download record is known for the
     * bound entry.
     */
    private DownloadItem downloadItem = null;
    /**
     * Last non-null player status received; updateStatus falls back to it when called with null.
     */
    private BackgroundAudioService.MPSTATUS playingStatus = BackgroundAudioService.MPSTATUS.IDLE;

    /**
     * Accepts a null record or one whose church, area and item ids all match the bound entry;
     * records for other podcasts are ignored.
     */
    private final Observer<DownloadItem> downloadObserver = new Observer<DownloadItem>() {
        @Override
        public void onChanged(DownloadItem downloadItem) {
            if (entry != null) {
                if (downloadItem == null ||
                        (entry.getChurch().getId().equals(downloadItem.getChurchId()) &&
                            entry.getAreaId().equals(downloadItem.getAreaId()) &&
                            entry.getId().equals(downloadItem.getItemId())
                        )) {
                    setupDownloadStatus(downloadItem);
                    // Feeds the download record straight into playingObserver, so the play icon is
                    // re-evaluated on every download update.
                    playingObserver.onChanged(downloadItem);
                }
            } else {
                // Once the holder has no entry, every subscription is dropped and the stored state
                // is cleared.
                removeObservers();
            }
        }
    };

    private final Observer<DownloadItem> playingObserver = new  Observer<DownloadItem>() {
        @Override
        public void onChanged(DownloadItem playingItem) {
            // Taken only for a non-null record that matches this entry's church, area and item ids
            // and reports isPlaying; every other case falls to the code below.
            if (entry != null &&
                    (playingItem == null ||
                        (entry.getChurch().getId().equals(playingItem.getChurchId()) &&
                        entry.getAreaId().equals(playingItem.getAreaId()) &&
                        entry.getId().equals(playingItem.getItemId()))) &&
                    playingItem != null && playingItem.isPlaying()) {
                // Applies the player's current status at once, then subscribes for later changes
                // tied to the fragment's view lifecycle.
                MPSTATUS mpstatus = playingPodcastViewModel.getPlayingStatus().getValue();

                updateStatus(mpstatus);

                playingPodcastViewModel.getPlayingStatus().observe(fragment.getViewLifecycleOwner(), playingStatusObserver);
                return;
            }

            // Reached for a null record, another podcast's record or one not playing: both
            // view-model subscriptions are dropped.
            playingPodcastViewModel.getPlayingItem().removeObserver(playingObserver);
            playingPodcastViewModel.getPlayingStatus().removeObserver(playingStatusObserver);

            // For a non-null record the icon is redrawn with the stored status; because the record
            // is not playing, an equalizer reverts to the play arrow.
            if (playingItem != null) {
                updateStatus(null);
            }
        }
    };

    private final Observer<MPSTATUS> playingStatusObserver = new Observer<MPSTATUS>() {
        @Override
        public void onChanged(MPSTATUS mpStatus) {
            if (entry != null) {
                updateStatus(mpStatus);
            } else {
                // An unbound holder detaches itself instead of drawing.
                playingPodcastViewModel.getPlayingItem().removeObserver(playingObserver);
                playingPodcastViewModel.getPlayingStatus().removeObserver(playingStatusObserver);
            }
        }
    };

    private final PlayingPodcastViewModel playingPodcastViewModel;

    public SermonSeriesPodcastHolder(SermonSerieItemBinding binding, SermonSeriesFragment fragment) {
        super(binding, fragment);

        // Taken from the application instance, so every row observes the same playing item and
        // status.
        playingPodcastViewModel = LibApplication.getInstance().getPlayingPodcastViewModel();
    }

    /**
     * Uses the current entry to detach downloadObserver, so it must run while the old entry is
     * still set.
     */
    private void removeObservers() {
        if (entry != null) {
            ((PodCast) entry).removeObserver(downloadObserver);
        }

        if (playingPodcastViewModel != null) {
            playingPodcastViewModel.getPlayingItem().removeObserver(playingObserver);
            playingPodcastViewModel.getPlayingStatus().removeObserver(playingStatusObserver);
        }

        downloadItem = null;
        // With a null status, updateStatus no longer sees STARTED or BUFFERING until a new status
        // arrives.
        playingStatus = null;
    }

    /**
     * Chooses the button glyph and tooltip from the record's Fetch status, updates the progress
     * bar and play-progress views, and stores the record for updateStatus and onClick.
     */
    private void setupDownloadStatus(DownloadItem inDownloadItem) {
        this.downloadItem = inDownloadItem;

        // Tooltip default, kept when the record is null or its status matches no branch below.
        int injected_string = R.string.fragment_sermonseries_sermon_download;
        DownloadItem.StatusData statusIconAndLabel = null;
        if (inDownloadItem != null) {
            if (inDownloadItem.getDownloadStatus() == Status.DOWNLOADING.getValue()) {
                // The bar counts bytes: max is the total size and progress the bytes downloaded so
                // far; a size of zero or less means the total is unknown, so the bar goes
                // indeterminate.
                if (inDownloadItem.getSize() > 0) {
                    if (binding.downloadProgressBar.isIndeterminate())
                    {
                        binding.downloadProgressBar.setIndeterminate(false);
                    }

                    binding.downloadProgressBar.setMax((int)inDownloadItem.getSize());

                    // The animated setProgress overload exists from API 24; older devices jump
                    // without animation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        binding.downloadProgressBar.setProgress((int) inDownloadItem.getDownloadedBytes(), true);
                    } else {
                        binding.downloadProgressBar.setProgress((int) inDownloadItem.getDownloadedBytes());
                    }
                } else {
                    if (!binding.downloadProgressBar.isIndeterminate())
                    {
                        binding.downloadProgressBar.setIndeterminate(true);
                    }
                }
                // Active downloads show the stop glyph; queued and added ones keep their own glyph
                // but still offer stopping in the tooltip.
                statusIconAndLabel = DownloadItem.getStopStatusIconAndLabel();
                injected_string = R.string.fragment_sermonseries_sermon_stop_download;
            } else if (inDownloadItem.getDownloadStatus() == Status.QUEUED.getValue() ||
                    inDownloadItem.getDownloadStatus() == Status.ADDED.getValue()) {
                statusIconAndLabel = inDownloadItem.getStatusIconAndLabel();
                injected_string = R.string.fragment_sermonseries_sermon_stop_download;
            } else if (inDownloadItem.getDownloadStatus() == Status.COMPLETED.getValue()) {
                statusIconAndLabel = DownloadItem.getDeleteStatusIconAndLabel();
                injected_string = R.string.fragment_sermonseries_sermon_delete_download;
            } else {
                statusIconAndLabel = inDownloadItem.getStatusIconAndLabel();
            }
            // downloadItem is now set, so the play icon can be redrawn with the stored player
            // status.
            updateStatus(null);

            if (inDownloadItem.isPlayComplete()) {
                binding.playComplete.setVisibility(View.VISIBLE);
                binding.playProgress.setVisibility(View.GONE);
                binding.playRemaining.setVisibility(View.GONE);
            } else if (inDownloadItem.isPlayInProgress())  {
                binding.playComplete.setVisibility(View.GONE);
                if (binding.playProgress.getVisibility() != View.VISIBLE) {
                    binding.playProgress.setVisibility(View.VISIBLE);
                    binding.playRemaining.setVisibility(View.VISIBLE);
                    // The maximum is set only when the bar changes from hidden to visible.
                    binding.playProgress.setMax ((int)inDownloadItem.getPlayDuration());
                }

                if (binding.playProgress.getProgress() != (int)inDownloadItem.getPlayProgress()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        binding.playProgress.setProgress((int)inDownloadItem.getPlayProgress(), true);
                    } else {
                        binding.playProgress.setProgress((int)inDownloadItem.getPlayProgress());
                    }
                }

                // Play values are treated as milliseconds: duration 600000 and progress 450000
                // leave 150 seconds, which is not under 60, so 150 / 60 shows 2 minutes by integer
                // division; 45000 left shows 45 seconds.
                long duration = (inDownloadItem.getPlayDuration() - inDownloadItem.getPlayProgress()) / 1000;
                if (duration < 60) {
                    binding.playRemaining.setText(fragment.getQuantityString(R.plurals.fragment_sermonseries_sermon_item_play_progress_secs, (int)duration, (int)duration));
                } else {
                    duration = (duration / 60);
                    binding.playRemaining.setText(fragment.getQuantityString(R.plurals.fragment_sermonseries_sermon_item_play_progress_mins, (int)duration, (int)duration));
                }
            }
        } else {
            // With no record the row shows the plain download glyph and hides all play-progress
            // views.
            statusIconAndLabel = DownloadItem.getDownloadIconAndLabel();
            // Without a record this podcast cannot be playing, so a recycled equalizer is cleared.
            final Drawable playDrawable = binding.playAudio.getDrawable();
            if (playDrawable instanceof Animatable) {
                ((Animatable) playDrawable).stop();
                binding.playAudio.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            }
            binding.playComplete.setVisibility(View.GONE);
            binding.playProgress.setVisibility(View.GONE);
            binding.playRemaining.setVisibility(View.GONE);
        }
        if (statusIconAndLabel != null)
        {
            // Downloading shows the progress bar with a 15dip glyph; any other state hides the bar
            // and uses 20dip.
            if (inDownloadItem != null && inDownloadItem.getDownloadStatus() == Status.DOWNLOADING.getValue()) {
                binding.download.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
                binding.downloadProgressBar.setVisibility(View.VISIBLE);
            } else {
                binding.download.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
                binding.downloadProgressBar.setVisibility(View.GONE);
            }
            binding.download.setText(statusIconAndLabel.iconString);
        }
        // setTooltipText exists from API 26, so older devices show no tooltip.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            binding.download.setTooltipText(fragment.getString(injected_string));
        }
    }

    /**
     * Called with null to redraw using the stored status, or with a new status to record it first.
     */
    private void updateStatus (MPSTATUS status) {
        if (status != null) {
            playingStatus = status;
        }

        // Without a record the icon is left alone; setupDownloadStatus(null) resets it separately.
        if (downloadItem == null) {
            return;
        }

        final Drawable playDrawable = binding.playAudio.getDrawable();
        final boolean playDrawableIsAnimated = (playDrawable instanceof Animatable);

        // The equalizer appears only when the record says playing and the player is STARTED or
        // BUFFERING; PAUSED, IDLE or a null status revert to the play arrow.
        if (downloadItem.isPlaying() && (playingStatus == MPSTATUS.STARTED || playingStatus == MPSTATUS.BUFFERING)) {
            // Skipped when an animation is already showing, so repeated status updates do not
            // restart it.
            if (!playDrawableIsAnimated) {
                if (playEqualizer == null) {
                    playEqualizer = (AnimatedVectorDrawable) ResourcesCompat.getDrawable(fragment.getResources(), R.drawable.avd_play_equalizer_24dp, null);
                }
                binding.playAudio.setImageDrawable(playEqualizer);
                playEqualizer.start();
            }
        } else {
            if (playDrawableIsAnimated) {
                ((Animatable)playDrawable).stop();
                binding.playAudio.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            }
        }
    }

    @Override
    public void bindView(final PodCast entry, int position) {
        // Detaches the previous entry's observers before the new entry replaces it; otherwise the
        // old PodCast would keep calling this holder.
        removeObservers();

        super.bindView(entry, position);
    }

    @Override
    public void bindViewEntry() {
        binding.title.setText(entry.getTitle());
        binding.date.setText(DateUtils.formatMediumDate(fragment.getActivity(), entry.getDate()));
        if (StringUtils.isNotBlank(entry.getAuthorName())) {
            final String author = entry.getAuthorName();
        }
        final String formattedDate = DateUtils.formatMediumDate(fragment.getActivity(), entry.getDate());
        binding.iconAudio.setVisibility(entry.hasAudioURL() ? View.VISIBLE : View.INVISIBLE);
        binding.iconVideo.setVisibility(entry.hasVideoURL() ? View.VISIBLE : View.INVISIBLE);
        binding.iconNotes.setVisibility(entry.hasAlternateURL() ? View.VISIBLE : View.INVISIBLE);

        binding.playAudio.setVisibility(entry.hasAudioURL() ? View.VISIBLE : View.INVISIBLE);
        {
            // Restarts an animated drawable left on a recycled row.
            final Drawable playDrawable = binding.playAudio.getDrawable();
            if (playDrawable instanceof Animatable) {
                ((Animatable) playDrawable).start();
            }
        }
        {
            // Resets the row to the no-record state until the observer delivers this podcast's
            // record, so nothing from the previously bound podcast stays visible.
            setupDownloadStatus(null);
            entry.observeDownload(fragment.downloadViewModel, fragment.getViewLifecycleOwner(), downloadObserver);
        }

        // The holder is the click listener for all three buttons; onClick dispatches by view id.
        binding.playAudio.setOnClickListener(this);
        binding.iconVideo.setOnClickListener(this);
        binding.download.setOnClickListener(this);
    }

    @Override
    public void onClick (View view) {
        final int id = view.getId();
        if (id == R.id.icon_video){
            entry.playVideo(activity);
        } else if (id == R.id.playAudio) {
            entry.playAudio(activity);
        } else if (id == R.id.download) {
            final Status status = Status.NONE;
            // The action runs only after the write-storage check and reads downloadItem at that
            // time, not at tap time.
            activity.getPermissionsUtils().checkWriteStoragePermission(() -> {
                Status curStatus = Status.NONE;
                // No record counts as NONE, so the first tap starts a download.
                if (downloadItem != null) {
                    curStatus = Status.valueOf(downloadItem.getDownloadStatus());
                }
                int injectedString;
                // Statuses with no live download start one; live or finished downloads are
                // cancelled through the fragment.
                switch (curStatus) {
                    case NONE:
                    case CANCELLED:
                    case DELETED:
                    case FAILED:
                    case REMOVED:
                        // download
                        entry.postDownload(fragment.getArea());
                        injectedString = R.string.fragment_sermonseries_sermon_item_start_download;
                        break;
                    // Cancelling also covers COMPLETED, and the snackbar uses the delete message
                    // for every case in this group.
                    case ADDED:
                    case QUEUED:
                    case DOWNLOADING:
                    case COMPLETED:
                        // stop
                        fragment.cancelDownload(downloadItem);
                        injectedString = R.string.fragment_sermonseries_sermon_item_delete_download;
                        break;
                    // A paused download only redraws the button from the current record, with no
                    // snackbar.
                    case PAUSED:
                        setupDownloadStatus(downloadItem);
                        return;
                    // Any other status leaves the download unchanged.
                    default:
                        return;
                }
                Snackbar snackbar = Snackbar.make(binding.getRoot(), injectedString, Snackbar.LENGTH_LONG);
                snackbar.show();
            });
        } else {
            super.onClick (view);
        }
    }

    @Override
    public void unbindViewEntry() {
        // Drops all subscriptions and stored state before the base class releases the row.
        removeObservers();

        super.unbindViewEntry();
    }
}
