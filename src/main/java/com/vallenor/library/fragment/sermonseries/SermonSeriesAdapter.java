package com.vallenor.library.fragment.sermonseries;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.area.SermonSeriesArea;
import com.vallenor.library.databinding.SermonSerieItemBinding;
import com.vallenor.library.fragment.common.AbstractAreaItemsAdapter;
import com.vallenor.library.model.PodCast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The sermons of one series, one SermonSeriesPodcastHolder row each. With the downloads filter,
 * only the sermons whose audio is downloaded are listed.
 */
public class SermonSeriesAdapter extends AbstractAreaItemsAdapter<PodCast, SermonSeriesArea, SermonSeriesPodcastHolder, SermonSeriesFragment> {
    private static final String TAG = SermonSeriesAdapter.class.getSimpleName();
    private static final boolean DEBUG = false;

    private boolean onlyDownloaded;
    /**
     * Audio URLs of the downloaded sermons; read only with the downloads filter.
     */
    private Set<String> downloadedUrls = Collections.emptySet();
    /**
     * Every sermon, before the filter.
     */
    private List<PodCast> allItems;

    public SermonSeriesAdapter(SermonSeriesFragment fragment, boolean onlyDownloaded) {
        super(fragment);
        this.onlyDownloaded = onlyDownloaded;
        setItems(allItems);
    }

    @NonNull
    @Override
    public SermonSeriesPodcastHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SermonSerieItemBinding binding = SermonSerieItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new SermonSeriesPodcastHolder(binding, fragment);
    }

    public boolean isOnlyDownloaded() {
        return onlyDownloaded;
    }

    /**
     * Lists the sermons again, keeping only those of these URLs when filtering.
     */
    public void setDownloadedUrls(Set<String> downloadedUrls) {
        this.downloadedUrls = downloadedUrls;
        if (onlyDownloaded) {
            setItems(allItems);
            notifyDataSetChanged();
        }
    }

    @Override
    public void setItems(List<PodCast> items) {
        // Called by the base constructor before this class's fields are set.
        allItems = items;
        if (!onlyDownloaded || items == null) {
            super.setItems(items);
            return;
        }
        List<PodCast> result = new ArrayList<>();
        for (PodCast podCast : items) {
            if (podCast.hasAudioURL() && downloadedUrls != null && downloadedUrls.contains(podCast.getAudioURL())) {
                result.add(podCast);
            }
        }
        super.setItems(result);
    }
}
