/*
 * Shows a church's download items as a list: the view model's LiveData feeds
 * onDownloadItemsChanged, which keeps only items with a download and submits them to a ListAdapter
 * that diffs rows by URL. Each DownloadHolder binds the title, a status text from describe, a
 * progress bar while downloading and an action button whose icon agrees with the branch
 * onActionClick takes. Button and row taps both go through findPodCast, which finds the sermon in
 * its area, loading the area first when needed, and runs the action only while the fragment is
 * still live.
 */
package com.vallenor.library.downloadManager;

import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.util.concurrent.ListenableFuture;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.area.DownloadsArea;
import com.vallenor.library.databinding.DownloadItemBinding;
import com.vallenor.library.downloadManager.db.DownloadItem;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.model.Entry;
import com.vallenor.library.model.Icon;
import com.vallenor.library.model.PodCast;
import com.tonyodev.fetch2.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded sermons of the church, and those downloading: each row shows the state of its
 * download (with its progress) and a button that stops, deletes or downloads it again; a tap on a
 * row opens the sermon in its area.
 *
 * @see DownloadsArea
 */
public class DownloadsFragment extends AbstractFragment<DownloadsArea, ChurchActivity> {
    private static final String TAG = DownloadsFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Set in onCreate, so it exists before onCreateView asks it for the church's items.
     */
    private DownloadItemViewModel downloadItemViewModel;
    /**
     * Created with the fragment and kept across view recreations; its holders call back into
     * describe, onActionClick and onItemClick.
     */
    private final DownloadsAdapter adapter = new DownloadsAdapter();
    private TextView emptyMessage;

    public static DownloadsFragment newInstance(Bundle args) {
        DownloadsFragment fragment = new DownloadsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the same view model and its LiveData survive a configuration
        // change.
        downloadItemViewModel = new ViewModelProvider(this).get(DownloadItemViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloads, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.itemsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(adapter);
        emptyMessage = view.findViewById(R.id.no_downloaded);
        // Without a church nothing is observed: the list stays empty and the empty message keeps
        // the visibility the layout gives it.
        if (getChurch() != null) {
            // The view lifecycle owner stops updates when the view is destroyed, so emptyMessage
            // is never set on a discarded view.
            downloadItemViewModel.getDownloadItems(getChurch().getId()).observe(getViewLifecycleOwner(), this::onDownloadItemsChanged);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only the first; without an area nothing is logged.
        if (area != null) {
            Stats.logArea(getChurch(), area);
        }
    }

    /**
     * Lists the items that have (or had) a download; played items never downloaded are left out.
     */
    private void onDownloadItemsChanged(List<DownloadItem> items) {
        // A fresh list each time, because ListAdapter ignores a submitted list that is the same
        // instance it already holds.
        List<DownloadItem> downloads = new ArrayList<>();
        if (items != null) {
            for (DownloadItem item : items) {
                int status = item.getDownloadStatus();
                // Example: an item only played, still NONE, is dropped, as are deleted or removed
                // ones; failed and cancelled items stay so they can be downloaded again.
                if (status != Status.NONE.getValue() && status != Status.DELETED.getValue() && status != Status.REMOVED.getValue()) {
                    downloads.add(item);
                }
            }
        }
        adapter.submitList(downloads);
        emptyMessage.setVisibility(downloads.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The state of a download, in words.
     */
    private String describe(DownloadItem item) {
        // Formatted once for both the downloading and the completed texts.
        String size = Formatter.formatShortFileSize(requireContext(), item.getSize());
        switch (Status.valueOf(item.getDownloadStatus())) {
            case DOWNLOADING:
                // With a known size both counts show, e.g. 2,500,000 of 10,000,000 bytes as two
                // short sizes; a size of 0 means unknown and gives the plain text.
                return item.getSize() > 0
                        ? getString(R.string.downloads_status_downloading_size, Formatter.formatShortFileSize(requireContext(), item.getDownloadedBytes()), size)
                        : getString(R.string.downloads_status_downloading);
            case QUEUED:
            case ADDED:
                return getString(R.string.downloads_status_waiting);
            case PAUSED:
                return getString(R.string.downloads_status_paused);
            case COMPLETED:
                return getString(R.string.downloads_status_completed, size);
            case FAILED:
                return getString(R.string.downloads_status_failed);
            // Reached by statuses with no case here, such as a cancelled download; NONE, DELETED
            // and REMOVED never reach the list.
            default:
                return getString(R.string.downloads_status_stopped);
        }
    }

    /**
     * The button of a row: a download in progress is stopped (and its file deleted), a completed
     * one deleted, an ended one downloaded again.
     */
    private void onActionClick(DownloadItem item) {
        // These five are the statuses whose button shows stop, clock, pause or trash in bind;
        // every other status shows the download icon.
        switch (Status.valueOf(item.getDownloadStatus())) {
            case QUEUED:
            case ADDED:
            case DOWNLOADING:
            case PAUSED:
            case COMPLETED:
                // Stopping and deleting share this one view model call, given the church, the
                // item's area id and the item.
                downloadItemViewModel.deleteDownloadItemsFromArea(getChurch(), item.getAreaId(), item);
                break;
            default:
                // The download starts only after the storage permission check calls back, and only
                // if the sermon is still found in its area.
                owner.getPermissionsUtils().checkWriteStoragePermission(() ->
                        findPodCast(item, (area, podCast) -> podCast.postDownload(area)));
                break;
        }
    }

    private void onItemClick(DownloadItem item) {
        findPodCast(item, (area, podCast) -> area.showEntry(owner, podCast));
    }

    private interface PodCastAction {
        void run(AbstractBasicFeedArea<?> area, PodCast podCast);
    }

    /**
     * Finds the sermon of an item in its area, loading the area first when needed, and runs the
     * action with it; a sermon no longer found is reported.
     */
    @SuppressWarnings("unchecked")
    private void findPodCast(DownloadItem item, PodCastAction action) {
        // A null church, an unknown area id or an area that is not a feed area all end in the same
        // warning toast.
        AbstractArea itemArea = getChurch() != null ? getChurch().getAreaById(item.getAreaId()) : null;
        if (!(itemArea instanceof AbstractBasicFeedArea)) {
            owner.warningToast(R.string.downloads_item_not_available);
            return;
        }
        // Unchecked: entries are taken as Entry, and the one found is checked for PodCast before
        // use.
        final AbstractBasicFeedArea<Entry> feedArea = (AbstractBasicFeedArea<Entry>) itemArea;
        Runnable run = () -> {
            // The area may finish loading after the fragment is gone, so then nothing runs.
            if (!isLiveFragment()) return;
            Entry entry = feedArea.getEntryById(item.getItemId());
            if (entry instanceof PodCast) {
                action.run(feedArea, (PodCast) entry);
            } else {
                // An entry that is missing or is not a PodCast gets the same toast as a missing
                // area.
                owner.warningToast(R.string.downloads_item_not_available);
            }
        };
        // A loaded area runs the lookup at once, on the calling thread.
        if (feedArea.isLoaded()) {
            run.run();
        } else {
            // Otherwise the lookup waits for the first load and runs on the main thread when the
            // future completes, whether the load succeeded or not.
            ListenableFuture<List<Entry>> future = feedArea.loadInitialAsync();
            future.addListener(run, ContextCompat.getMainExecutor(requireContext()));
        }
    }

    /**
     * Rows are the same item when their URLs, the table's primary key, match; they redraw only
     * when status, byte counts, size or title change, so a change in playback state alone leaves a
     * row untouched.
     */
    private class DownloadsAdapter extends ListAdapter<DownloadItem, DownloadHolder> {
        DownloadsAdapter() {
            super(new DiffUtil.ItemCallback<DownloadItem>() {
                @Override
                public boolean areItemsTheSame(@NonNull DownloadItem oldItem, @NonNull DownloadItem newItem) {
                    return oldItem.getUrl().equals(newItem.getUrl());
                }

                @Override
                public boolean areContentsTheSame(@NonNull DownloadItem oldItem, @NonNull DownloadItem newItem) {
                    return oldItem.getDownloadStatus() == newItem.getDownloadStatus()
                            && oldItem.getDownloadedBytes() == newItem.getDownloadedBytes()
                            && oldItem.getSize() == newItem.getSize()
                            && oldItem.getTitle().equals(newItem.getTitle());
                }
            });
        }

        @NonNull
        @Override
        public DownloadHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DownloadHolder(DownloadItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DownloadHolder holder, int position) {
            holder.bind(getItem(position));
        }
    }

    /**
     * Holders are reused for other items, so bind rewrites every view and listener.
     */
    private class DownloadHolder extends RecyclerView.ViewHolder {
        private final DownloadItemBinding binding;

        DownloadHolder(DownloadItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(DownloadItem item) {
            binding.title.setText(item.getTitle());
            binding.subtitle.setText(describe(item));
            boolean downloading = item.getDownloadStatus() == Status.DOWNLOADING.getValue();
            // Other statuses hide the bar, so a reused holder never shows a stale one.
            binding.downloadProgressBar.setVisibility(downloading ? View.VISIBLE : View.GONE);
            if (downloading) {
                // An unknown size (0 or less) gives an indeterminate bar and skips the progress
                // below.
                binding.downloadProgressBar.setIndeterminate(item.getSize() <= 0);
                if (item.getSize() > 0) {
                    // Progress in thousandths, as byte counts may not fit an int.
                    int progress = (int) ((item.getDownloadedBytes() * 1000) / item.getSize());
                    binding.downloadProgressBar.setMax(1000);
                    // The animated setProgress exists from API 24; older devices jump to the
                    // value.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        binding.downloadProgressBar.setProgress(progress, true);
                    } else {
                        binding.downloadProgressBar.setProgress(progress);
                    }
                }
            }
            // Downloading forces stop and completed forces delete; other statuses take the item's
            // own icon (clock, pause or download), matching onActionClick.
            DownloadItem.StatusData status = downloading ? DownloadItem.getStopStatusIconAndLabel()
                    : (item.getDownloadStatus() == Status.COMPLETED.getValue() ? DownloadItem.getDeleteStatusIconAndLabel() : item.getStatusIconAndLabel());
            // Drawn in the church's theme color, so binding needs a church.
            binding.actionButton.setImageDrawable(new Icon(Icon.TYPE.FONTAWESOME_FONT, status.iconCode)
                    .getDrawable(Icon.SIZE.PLAYER_BUTTON, getChurch().getThemeColor()));
            // The label names the action a tap takes, for accessibility services.
            binding.actionButton.setContentDescription(getString(status.status));
            // Set on every bind so the listeners capture the item shown now, not one the holder
            // showed before.
            binding.actionButton.setOnClickListener(v -> onActionClick(item));
            itemView.setOnClickListener(v -> onItemClick(item));
        }
    }
}
