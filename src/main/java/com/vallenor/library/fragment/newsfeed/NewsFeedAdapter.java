/*
 * Recycler adapter for news feed entries that builds item holders and keeps a per-URL cache of
 * banner sizes, which the holders read and write. An unknown URL returns {-1, -1}, meaning not yet
 * measured. A stored width of 0 marks a failed load, and a positive width is the measured size.
 * The fragment clears the cache after each load.
 */
package com.vallenor.library.fragment.newsfeed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.area.HomeArea;
import com.vallenor.library.databinding.NewsFeedItemBinding;
import com.vallenor.library.fragment.common.AbstractAreaItemsAdapter;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.util.BannerHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Recyclerview adapter for the News Feed
 */
public class NewsFeedAdapter extends AbstractAreaItemsAdapter<RecentEntry, HomeArea, NewsFeedItemHolder, NewsFeedFragment> {

    private static final String TAG = NewsFeedAdapter.class.getSimpleName();
    private static final boolean DEBUG = false;

    protected BannerHelper bannerHelper;
    /**
     * One shared array is returned for every unknown URL, so callers must only read it.
     */
    private static final int[] NO_SET = new int[]{-1, -1};
    /**
     * Keyed by image URL, each value is {width, height}.
     */
    private final Map<String, int[]> imagesSizeCache = new HashMap<>();

    public NewsFeedAdapter(final NewsFeedFragment fragment, Church church) {
        super(fragment);
        // The cast requires the fragment to be attached to a LibAbstractActivity when the adapter
        // is built.
        this.bannerHelper = new BannerHelper((LibAbstractActivity) fragment.getActivity());
        setHasStableIds(true);
    }

    public void flushImageHeightSize() {
        imagesSizeCache.clear();
    }

    public int[] getCachedImageSize(String imageUrl) {
        final int[] imgSize = imagesSizeCache.get(imageUrl);
        return ((imgSize != null) ? imgSize : NO_SET);
    }

    @NonNull
    @Override
    public NewsFeedItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final NewsFeedItemBinding binding = NewsFeedItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        // The holder gets this adapter so it can reach the size cache and bannerHelper.
        return new NewsFeedItemHolder(binding, fragment, this);
    }

    /**
     * Holders store (0, 0) here on a load error, which hides the banner on later binds.
     */
    public void setCachedImageSize(String url, int width, int height) {
        imagesSizeCache.put(url, new int[]{width, height});
    }

}
