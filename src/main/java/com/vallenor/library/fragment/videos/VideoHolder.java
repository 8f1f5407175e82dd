/*
 * Binds one video to an image list row: its image, title, author and formatted date.
 */
package com.vallenor.library.fragment.videos;

import android.view.View;

import com.vallenor.library.databinding.ItemImageBinding;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.model.Video;
import com.vallenor.library.util.DateUtils;

public class VideoHolder extends AreaItemHolder<Video, ItemImageBinding, VideoAdapter, VideosFragment> {

    /**
     * Two constructors: one from an inflated view with its adapter, one from a binding.
     */
    public VideoHolder (View view, VideosFragment fragment, VideoAdapter adapter) {
        super (view, fragment, adapter);
    }

    public VideoHolder (ItemImageBinding binding, VideosFragment fragment) {
        super (binding, fragment);
    }


    @Override
    public void bindViewEntry() {
        binding.itemImage.setVisibility (View.VISIBLE);
        loadImage (fragment, entry.getImageURL(), binding.itemImage);
        binding.itemTitle.setText(entry.getTitle());
        // A null author gives empty text and a GONE line; an empty but non-null author stays
        // visible.
        binding.itemDescription1.setText (entry.getAuthor() != null ? entry.getAuthor() : "");
        binding.itemDescription1.setVisibility (entry.getAuthor() != null ? View.VISIBLE : View.GONE);
        // The date is formatted in the medium style using the holder's activity.
        binding.itemDescription2.setText(DateUtils.formatMediumDate(activity, entry.getDate()));
    }
}
