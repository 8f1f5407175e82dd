/*
 * Builds the rows of the video list: each row inflates the image item layout and is bound by a
 * VideoHolder that is given the owning VideosFragment.
 */
package com.vallenor.library.fragment.videos;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.area.VideosArea;
import com.vallenor.library.databinding.ItemImageBinding;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.fragment.common.StylableAreaItemsAdapter;
import com.vallenor.library.model.Video;

/**
 * Rows of the video list, one {@link VideoHolder} per video: image, title, author and date.
 */
public class VideoAdapter extends StylableAreaItemsAdapter<Video, VideosArea, AreaItemHolder<Video, ? extends ViewDataBinding, VideoAdapter, VideosFragment>, VideosFragment> {

    public VideoAdapter(VideosFragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public AreaItemHolder<Video, ? extends ViewDataBinding, VideoAdapter, VideosFragment> onCreateListViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, since the
        // RecyclerView attaches the row itself.
        ItemImageBinding binding = ItemImageBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        // fragment is the one passed to the constructor, so the holder can reach the screen that
        // owns the list.
        return new VideoHolder(binding, fragment);
    }
}
