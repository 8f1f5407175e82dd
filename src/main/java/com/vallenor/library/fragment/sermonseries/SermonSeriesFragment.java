/*
 * Shows the sermons of one series in a pull-to-refresh list and, when opened with
 * FILTER_BY_DOWNLOAD, narrows them to the completed downloads of that series. The download view
 * model is made in onCreate. onCreateView then observes the church's download records, and each
 * change is reduced to the set of this area's completed download URLs and handed to the adapter.
 * The filter choice is read from the arguments once, when the adapter is made. cancelDownload
 * deletes records through the same view model.
 */
package com.vallenor.library.fragment.sermonseries;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.vallenor.library.area.SermonSeriesArea;
import com.vallenor.library.downloadManager.DownloadItemViewModel;
import com.vallenor.library.downloadManager.db.DownloadItem;
import com.vallenor.library.fragment.common.AbstractPullToRefreshListAreaFragment;
import com.vallenor.library.fragment.common.AbstractAreaItemsAdapter;
import com.vallenor.library.model.PodCast;
import com.tonyodev.fetch2.Status;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The sermons of one sermon series, each with its play, download and progress state. Opened from
 * the sermon series list with XTRA_FILTER: FILTER_BY_DOWNLOAD lists only the downloaded sermons,
 * FILTER_BY_ALL (or none) every sermon.
 *
 * @see SermonSeriesArea
 */
public class SermonSeriesFragment extends AbstractPullToRefreshListAreaFragment<PodCast, SermonSeriesArea, SermonSeriesFragment, SermonSeriesPodcastHolder> {
    private static final String TAG = SermonSeriesFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    public static final String XTRA_FILTER = "com.vallenor.library.fragment.sermonseries.SermonSerieFragment.XTRA_FILTER";
    public static final String FILTER_BY_DOWNLOAD = "FILTER_BY_DOWNLOAD";
    public static final String FILTER_BY_ALL = "FILTER_BY_ALL";

    /**
     * The download records of the rows.
     */
    public DownloadItemViewModel downloadViewModel;

    public static SermonSeriesFragment newInstance(Bundle args) {
        SermonSeriesFragment fragment = new SermonSeriesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the fragment, so the same instance outlives a configuration change; it must
        // exist before onCreateView, which observes it.
        downloadViewModel = new ViewModelProvider(this).get(DownloadItemViewModel.class);
    }

    /**
     * False when there are no arguments, no filter, or any value other than FILTER_BY_DOWNLOAD, so
     * the list then shows every sermon.
     */
    private boolean isFilterByDownload() {
        Bundle args = getArguments();
        return args != null && FILTER_BY_DOWNLOAD.equals(args.getString(XTRA_FILTER));
    }

    @Override
    protected AbstractAreaItemsAdapter<PodCast, SermonSeriesArea, SermonSeriesPodcastHolder, SermonSeriesFragment> createAdapter(Bundle savedInstanceState) {
        return new SermonSeriesAdapter(this, isFilterByDownload());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Only the downloaded-only list needs the download records; without an area there is no
        // series id to match them against.
        if (area != null && adapter instanceof SermonSeriesAdapter && ((SermonSeriesAdapter) adapter).isOnlyDownloaded()) {
            // Observed with the view's lifecycle owner rather than the fragment's, so the
            // registration ends with this view and the next onCreateView makes a new one. The
            // records are those of the whole church; the match to this series happens in
            // onDownloadItemsChanged.
            downloadViewModel.getDownloadItems(getChurch().getId()).observe(getViewLifecycleOwner(), this::onDownloadItemsChanged);
        }
        return view;
    }

    /**
     * Passes the audio URLs of this series' completed downloads to the adapter's filter.
     */
    private void onDownloadItemsChanged(List<DownloadItem> downloadItems) {
        // A null list, or no area, still produces a call with an empty set; a URL recorded twice
        // appears once.
        Set<String> urls = new HashSet<>();
        if (downloadItems != null && area != null) {
            for (DownloadItem item : downloadItems) {
                // Example: a record of another series is skipped, and so is a record of this
                // series that is still downloading or has failed; only a record with this area id
                // and COMPLETED status adds its URL.
                if (area.getId().equals(item.getAreaId()) && item.getDownloadStatus() == Status.COMPLETED.getValue()) {
                    urls.add(item.getUrl());
                }
            }
        }
        if (adapter instanceof SermonSeriesAdapter) {
            ((SermonSeriesAdapter) adapter).setDownloadedUrls(urls);
        }
    }

    /**
     * Stops the download of a sermon and deletes what it downloaded.
     */
    public void cancelDownload(DownloadItem downloadItem) {
        // With no item or no area there is nothing to delete, so the call does nothing.
        if (downloadItem != null && area != null) {
            downloadViewModel.deleteDownloadItemsFromArea(getChurch(), area.getId(), downloadItem);
        }
    }
}
